/*
 * Builds the on-screen row for a photo-upload question from a Question, using the endtask layout.
 * getView sets the title as HTML and adds a red note when inputNum is "1". It shows the text box,
 * and may prefill it, only in the cases tested below, and reveals the required marker when
 * mustAnswer is "1". Both fields come from the constructor, and getView reads them on every call,
 * so each call returns a new view tagged 15.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;

public class UploadImageQuestion implements QuestionInterface {
	private Question question;
	private Context context;


	@Override
	public View getView() {

		// With a null root, the layout_* attributes on the XML root are ignored until the caller
		// adds the view to a parent.
		View view = LayoutInflater.from(context).inflate(R.layout.endtask,
				null);
		TextView title = (TextView) view.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);

		// 问卷中的整体拍题目所拍摄的图片系统不上传，只作用于后面的图片题要拍摄的图片可直接从整体拍所拍摄的图片中选择上传，不用再进行拍照
		if ("1".equals(question.getInputNum())) {
			title.setText(Html.fromHtml(question.getTitle()
					+ "<br>" + "<font color=\"#FF0000\">" + "整体拍：问卷中的整体拍题目所拍摄的图片系统不上传，只作用于后面的图片题要拍摄的图片可直接从整体拍所拍摄的图片中选择上传，不用再进行拍照" + "</font>"));

		} else {
			// Concatenating with "" turns a null title into the text "null" before Html.fromHtml
			// sees it.
			title.setText(Html.fromHtml("" + question.getTitle()
					));
		}
		
		EditText endTaskContent = (EditText) view
				.findViewById(R.id.endTaskContent);

		// The same inputNum value "1" that adds the red note also limits the text box to a
		// digits-only keyboard.
		if (question.getInputNum() != null) {
			if ("1".equals(question.getInputNum())) {
				endTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}

		// Two conditions show the text box: a title containing 补填理由, or explainMedia equal to "1".
		// A non-empty logic value is then prefilled, so a question with explainMedia "1" and logic
		// "abc" opens showing "abc".
		if (question.getTitle().contains("补填理由")
				|| (question.getExplainMedia() != null && "1".equals(question.getExplainMedia()))) {
			endTaskContent.setVisibility(View.VISIBLE);
			if (!CommonUtils.isEmpty(question.getLogic())) {
				endTaskContent.setText(question.getLogic());
			}
		}

		ImageView taskAnswer = (ImageView) view.findViewById(R.id.iv_answer);

		// "1".equals(...) puts the literal first, so a null mustAnswer leaves the marker hidden
		// instead of throwing.
		if ("1".equals(question.getMustAnswer())) {
			taskAnswer.setVisibility(View.VISIBLE);
		}

		// UploadImageQuestion_pinlei uses the same tag 15. The voice and web question views use 17
		// and 22.
		view.setTag(15);

		return view;

	}

	/**
	 * getView dereferences both arguments, so neither should be null.
	 */
	public UploadImageQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

}
