/*
 * Builds a view that shows a question's title, parsed as HTML, to satisfy the QuestionInterface
 * contract.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TextDescriptionQuestion implements QuestionInterface {

	private Question question;
	private Context context;
	
    public TextDescriptionQuestion() {
	}
	
	
	public TextDescriptionQuestion(Question question, Context context) {
		super();
		this.question = question;
		this.context = context;
	}


	
	@Override
	public View getView() {
		// Needs the two-argument constructor, since with the empty one both context and question
		// are null and this throws. The view is inflated with no parent and gets the Integer tag
		// 19 through autoboxing.
		View view = LayoutInflater.from(context).inflate(R.layout.textdescriptiontask, null);
		((TextView)view.findViewById(R.id.taskTitle)).setText(Html.fromHtml(question.getTitle()));
		view.setTag(19);
		return view;
	}



}
