/*
 * Builds the voice-question row by inflating the voicetask layout. The question title is rendered
 * as HTML, the required marker shows when mustAnswer is "1", and the view is tagged 17.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class VoiceQuestion implements QuestionInterface {

	private Question question;
	private Context context;
	/**
	 * This constructor leaves question and context null, so getView needs an instance built with
	 * the two-argument constructor.
	 */
	public VoiceQuestion(){
		
	}
	
	public VoiceQuestion(Question question, Context context){
		this.question = question;
		this.context = context;
	}
	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.voicetask, null);
		TextView title = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskAnswer = (ImageView) view.findViewById(R.id.iv_answer);
		// Appending "" makes a null title display as "null" instead of failing inside
		// Html.fromHtml.
		title.setText(Html.fromHtml(question.getTitle()+ ""));
		
		// equals is called on mustAnswer itself, so it must be non-null.
		if(question.getMustAnswer().equals("1")){
			taskAnswer.setVisibility(View.VISIBLE);
		}
		
		view.setTag(17);
		return view;
	}

}
