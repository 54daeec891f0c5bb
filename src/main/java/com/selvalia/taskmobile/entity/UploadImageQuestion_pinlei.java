/*
 * Builds the same endtask row as UploadImageQuestion, but from a Question_Pinlei. The title is set
 * as plain text, and the text box appears only when explainMedia is "1", with no prefill. A
 * numeric keyboard is used when inputNum is "1", the required marker follows mustAnswer, and the
 * view is tagged 15.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class UploadImageQuestion_pinlei implements  QuestionInterface{

	private Question_Pinlei question_pinlei;
	private Context context;
	/**
	 * This constructor leaves both fields null, and getView needs both, so views must come from an
	 * instance built with the two-argument constructor.
	 */
	public UploadImageQuestion_pinlei(){
		
	}
	
	public UploadImageQuestion_pinlei(Question_Pinlei question_pinlei, Context context){
		this.question_pinlei = question_pinlei;
		this.context = context;
	}
	
	@Override
	public View getView() {
		
		View view = LayoutInflater.from(context).inflate(R.layout.endtask, null);
		TextView title = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
		// The title is set without Html.fromHtml, so any HTML tags in it show up literally.
		title.setText(question_pinlei.getTitle());
		
		EditText endTaskContent = (EditText) view
				.findViewById(R.id.endTaskContent);
		
		if (question_pinlei.getInputNum() != null) {
			if (question_pinlei.getInputNum().equals("1")) {
				endTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
		
		if (question_pinlei.getExplainMedia() != null) {
			if (question_pinlei.getExplainMedia().equals("1")) {
				endTaskContent.setVisibility(View.VISIBLE);
			}
		}
		
		ImageView taskAnswer = (ImageView) view.findViewById(R.id.iv_answer);
		
		// equals is called on the value itself, so mustAnswer must be non-null here.
		if(question_pinlei.getMustAnswer().equals("1")){
			taskAnswer.setVisibility(View.VISIBLE);
		}
		
		view.setTag(15);

		return view;
	}

}
