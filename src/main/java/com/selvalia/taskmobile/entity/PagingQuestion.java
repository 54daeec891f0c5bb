/*
 * Builds the header view for a paging question, showing only the title and a required-answer
 * marker. Each getView call inflates a new view, so nothing is shared between calls.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 分页题：只显示题目和必答标记，子题目(fenyeLayoutPinlei)由答题页按题目id填充。
 */
public class PagingQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	public PagingQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		// Inflating with a null root drops the layout params of the XML root element.
		View view = LayoutInflater.from(context).inflate(R.layout.fenyetask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// The title is rendered as HTML; the + "" turns a null title into the text "null".
		taskTitle.setText(Html.fromHtml(question.getTitle() + ""));

		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// The marker is only ever made visible here, so when the answer is optional it keeps the
		// visibility set in the layout.
		if ("1".equals(question.getMustAnswer())) {// 题目是否必答
			iv_answer.setVisibility(View.VISIBLE);
		}

		view.setTag(21);
		return view;
	}

}
