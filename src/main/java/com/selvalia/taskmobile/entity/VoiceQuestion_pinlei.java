/*
 * Builds the same voicetask row as VoiceQuestion, but for a Question_Pinlei. The title is shown as
 * plain text, the required marker follows mustAnswer "1", and the view is tagged 17.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class VoiceQuestion_pinlei implements QuestionInterface {
	private Question_Pinlei question_pinlei;
	private Context context;
	/**
	 * Fields stay null here, so getView works only on instances built with the two-argument
	 * constructor.
	 */
	public VoiceQuestion_pinlei(){
		
	}
	
	public VoiceQuestion_pinlei(Question_Pinlei question_pinlei, Context context){
		this.question_pinlei = question_pinlei;
		this.context = context;
	}
	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.voicetask, null);
		TextView title = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskAnswer = (ImageView) view.findViewById(R.id.iv_answer);
		// The text goes straight into the TextView, so markup in the title is shown literally,
		// unlike VoiceQuestion.
		title.setText(question_pinlei.getTitle());
		
		// mustAnswer must be non-null, because equals is invoked on it.
		if(question_pinlei.getMustAnswer().equals("1")){
			taskAnswer.setVisibility(View.VISIBLE);
		}
		
		view.setTag(17);
		return view;
	}

}
