/*
 * Produces the same view as TwoCodeQuestion, with the same layout and tag, but builds it from a
 * Question_Pinlei.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TwoCodeQuestion_pinlei implements QuestionInterface{
	private Question_Pinlei question_pinlei;
	private Context context;
	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		View v = LayoutInflater.from(context).inflate(R.layout.twocodetask, null);
		TextView title = (TextView) v.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) v.findViewById(R.id.taskPhoto);
		ImageView answerImage = (ImageView) v.findViewById(R.id.iv_answer);
		if (question_pinlei.getMustAnswer().equals("1")) {
			answerImage.setVisibility(View.VISIBLE);
		}
		
		// The title is set as plain text: unlike in TwoCodeQuestion it is not parsed as HTML, so
		// any tags show literally, and a null title is passed to setText unchanged.
		title.setText(question_pinlei.getTitle());
		v.setTag(16);
		return v;
	}
	/**
	 * Leaves both fields null, so getView throws unless the two-argument constructor was used.
	 */
	public TwoCodeQuestion_pinlei() {
	}
	public TwoCodeQuestion_pinlei(Question_Pinlei question_pinlei,Context context) {
		super();
		this.question_pinlei = question_pinlei;
		this.context = context;
	}
	



}
