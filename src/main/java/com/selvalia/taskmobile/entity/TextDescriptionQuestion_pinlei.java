/*
 * Builds a view that shows a Question_Pinlei title to satisfy the QuestionInterface contract,
 * using the same layout and tag as TextDescriptionQuestion.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TextDescriptionQuestion_pinlei implements QuestionInterface {

	private Question_Pinlei question_pinlei;
	private Context context;
	
    public TextDescriptionQuestion_pinlei() {
	}
	
	
	public TextDescriptionQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		super();
		this.question_pinlei = question_pinlei;
		this.context = context;
	}


	
	@Override
	public View getView() {
		// Unlike TextDescriptionQuestion, the title is set as plain text, so any HTML markup in it
		// is shown literally. context and question_pinlei must come from the two-argument
		// constructor.
		View view = LayoutInflater.from(context).inflate(R.layout.textdescriptiontask, null);
		((TextView)view.findViewById(R.id.taskTitle)).setText(question_pinlei.getTitle());
		view.setTag(19);
		return view;
	}

}
