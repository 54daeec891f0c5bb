/*
 * Builds the view for a single-choice question from a Question_Pinlei, using a plain RadioGroup
 * and a plain-text title. It adds a larger top margin unless the folder name is "0", and it can
 * shuffle the options as they are added. Buttons keep their original option index as id even when
 * shuffled. An optional extra option labelled with the other text is always appended last.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

@SuppressWarnings("deprecation")
public class SingleChoiceQuestion_pinlei implements QuestionInterface {
	private Question_Pinlei question_pinlei;
	private Context context;
	private RadioGroup fiveTaskRadioGroup;
	private WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(android.view.View view,
				WebChromeClient.CustomViewCallback callback) {
		}

	};

	@Override
	public View getView() {

		View view = LayoutInflater.from(context).inflate(R.layout.fivetask,
				null);
		TextView title = (TextView) view.findViewById(R.id.taskTitle);
		final EditText editText = (EditText) view.findViewById(R.id.otherAnswer);
		final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		final LinearLayout ll_title = (LinearLayout) view
				.findViewById(R.id.ll_title);
		fiveTaskRadioGroup = (RadioGroup) view
				.findViewById(R.id.fiveTaskRadioGroup);



		if (question_pinlei.getMustAnswer().equals("1")) {
			iv_answer.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams QuestionLayoutParams = null;

		// Comparing from the literal keeps a null folder name from throwing; null falls into the
		// else branch and gets the 40-pixel top margin.
		if ("0".equals(question_pinlei.getFolderName())) {
			QuestionLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			QuestionLayoutParams.setMargins(10, 10, 10, 10);
			ll_title.setLayoutParams(QuestionLayoutParams);
		} else {
			QuestionLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			QuestionLayoutParams.setMargins(10, 40, 10, 10);
			ll_title.setLayoutParams(QuestionLayoutParams);

		}

		// Set as plain text, so any HTML in the title is shown literally.
		title.setText(question_pinlei.getTitle());

		// 添加RadioGroup选项
		String[] options = question_pinlei.getOptionValue().split("`");
		for (int i = 0; i < options.length; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater
					.from(context).inflate(R.layout.radiobutton, null);
			radioButton.setText(options[i]);
			radioButton.setId(i);

			if (question_pinlei.getRandom() != null
					&& question_pinlei.getRandom().equals("1")) {
				// Insert at a random position among the options already added
				int index = (int) (Math.random() * (i + 1));
				// Picks an index from 0 to i inclusive; for example, the third option (i = 2)
				// lands at position 0, 1 or 2. Repeating this for every option yields a random
				// order, while the ids set above still identify the original options.
				fiveTaskRadioGroup.addView(radioButton, index);
			} else {
				fiveTaskRadioGroup.addView(radioButton, i);
			}

		}
		// 添加编辑框选项
		if (question_pinlei.getOtherText() != null
				&& !question_pinlei.getOtherText().equals("")) {

			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					context).inflate(R.layout.radiobutton, null);
			// The other option is labelled with the other text itself, and its id options.length
			// follows the last option index.
			radioButton.setText(question_pinlei.getOtherText());
			radioButton.setId(options.length);
			editText.setVisibility(View.VISIBLE);
			if (question_pinlei.getInputNum() != null
					&& question_pinlei.getInputNum().equals("1")) {
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			// Added without an index, so it goes after all the options even when they were
			// shuffled.
			fiveTaskRadioGroup.addView(radioButton);
		}

		fiveTaskRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {

						// Any change of selection sets the marker to the unanswer drawable.
						iv_answer.setImageResource(R.drawable.unanswer);

					}
				});

		view.setTag(5);
		return view;
	}

	/**
	 * Leaves question_pinlei and context null, so calling getView on such an instance throws
	 * NullPointerException.
	 */
	public SingleChoiceQuestion_pinlei() {
		super();
	}

	public SingleChoiceQuestion_pinlei(
			Question_Pinlei question_pinlei, Context context) {
		super();

		this.question_pinlei = question_pinlei;
		this.context = context;
	}

}
