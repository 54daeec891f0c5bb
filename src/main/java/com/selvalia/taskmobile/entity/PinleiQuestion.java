/*
 * Builds the answer-screen view of a category question from the Question and Context given at
 * construction. It inflates pinleitask, sets the title as HTML, and shows the required mark only
 * when mustAnswer is "1".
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
 * 品类题：只显示题目和必答标记，品类列表(sort_listview)由答题页按题目id填充。
 */
public class PinleiQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	public PinleiQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		// The layout is inflated with a null parent, so the root's layout_* attributes are not
		// applied. Each call builds a new view.
		View view = LayoutInflater.from(context).inflate(R.layout.pinleitask, null);
		TextView taskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// Appending "" turns a null title into the text "null" instead of passing null to
		// Html.fromHtml.
		taskTitle.setText(Html.fromHtml(question.getTitle() + ""));

		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// The mark is only ever made visible here. Any other value of mustAnswer, including null,
		// leaves the layout's own visibility.
		if ("1".equals(question.getMustAnswer())) {// 题目是否必答
			iv_answer.setVisibility(View.VISIBLE);
		}

		// The tag is the boxed Integer 20, so code that reads it must compare it with an Integer,
		// not a String.
		view.setTag(20);
		return view;
	}

}
