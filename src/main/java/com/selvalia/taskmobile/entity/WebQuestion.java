/*
 * Builds the web-question row by inflating the webtask layout. The title is rendered through
 * Html.fromHtml, and the view is tagged 22. Unlike the other question rows here, it shows no
 * required marker.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class WebQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	/**
	 * getView needs both fields, so views must come from an instance made with the two-argument
	 * constructor.
	 */
	public WebQuestion() {
	}
	
	
	public WebQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;

	}
	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.webtask, null);
		TextView textTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// Appending "" turns a null title into the text "null".
		textTaskTitle.setText(Html.fromHtml(question.getTitle()+""));

		view.setTag(22);
		return view;
	}

}
