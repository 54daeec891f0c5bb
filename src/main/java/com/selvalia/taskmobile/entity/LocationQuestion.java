/*
 * Builds the view for a location question. It inflates the locationtask layout, shows the title
 * parsed as HTML, reveals the must-answer marker when mustAnswer is "1", and tags the view with
 * 23. Unlike the fill-in question views, it never changes the answered icon.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class LocationQuestion implements QuestionInterface {
private Question question;
private Context context;
	/**
	 * Leaves question and context null, so getView needs an instance from the two-argument
	 * constructor.
	 */
	public LocationQuestion(){
		super();
	}
	public LocationQuestion(Question question,Context context){
		this.question=question;
		this.context=context;
	}
	@Override
	public View getView() {
		LayoutInflater inflate = LayoutInflater.from(context);
		View view = inflate.inflate(R.layout.locationtask, null);
	
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		taskTitle.setText(Html.fromHtml(question.getTitle()+""));
		
		final ImageView iv_answer=(ImageView)view.findViewById(R.id.iv_answer);
		if(question.getMustAnswer().equals("1")){//题目是否必答
			iv_answer.setVisibility(View.VISIBLE);
		}
		
		// Tag 23 marks this layout kind, alongside the 2 and 3 used by the fill-in question views.
		view.setTag(23);
		
		return view;
	}

}
