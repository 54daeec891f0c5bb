/*
 * Builds the view for a question that has only a title and a mandatory-answer marker, using the
 * twocodetask layout, and reads no options. The title is parsed as HTML before it is shown.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TwoCodeQuestion implements QuestionInterface{
	private Question question;
	private Context context;
	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		View v = LayoutInflater.from(context).inflate(R.layout.twocodetask, null);
		TextView title = (TextView) v.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) v.findViewById(R.id.taskPhoto);
		ImageView answerImage = (ImageView) v.findViewById(R.id.iv_answer);
		// Requires a non-null getMustAnswer; the marker is shown only for the exact string 1.
		if (question.getMustAnswer().equals("1")) {
			answerImage.setVisibility(View.VISIBLE);
		}
		
		title.setText(Html.fromHtml(""+question.getTitle()));
		v.setTag(16);
		return v;
	}
	/**
	 * Leaves both fields null, so getView works only on instances made with the two-argument
	 * constructor.
	 */
	public TwoCodeQuestion() {
	}
	public TwoCodeQuestion(Question question,Context context) {
		super();
		this.question = question;
		this.context = context;
	}
	



}
