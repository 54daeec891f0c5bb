/*
 * Builds the Android view for one single-choice question from the Question and Context given to
 * the constructor, which getView reads on every call. getView inflates the question layout, fills
 * the title, and turns the backtick-separated option values into radio buttons whose ids are their
 * indexes. It can pair each option with a tappable image, and it appends an extra option with a
 * visible text field when other text is set. The radio group is kept in a field, and any selection
 * swaps the answer marker's image.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.module.task.QuestionImageActivity;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class SingleChoiceQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	private MyRadioGroup fiveTaskRadioGroup;
	/**
	 * Overrides onShowCustomView with an empty body, so a request to show a custom view does
	 * nothing.
	 */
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
		fiveTaskRadioGroup = (MyRadioGroup) view
				.findViewById(R.id.fiveTaskRadioGroup);

		// A "1" marks the question as required and reveals the marker image; a null
		// getMustAnswer() throws NullPointerException here.
		if (question.getMustAnswer().equals("1")) {
			iv_answer.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams QuestionLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixel values, 10 on every side, not density-scaled units.
		QuestionLayoutParams.setMargins(10, 10, 10, 10);

		ll_title.setLayoutParams(QuestionLayoutParams);

		// The empty-string concatenation turns a null title into the text "null" instead of
		// throwing, and Html.fromHtml renders any markup in the title.
		title.setText(Html.fromHtml("" + question.getTitle()));

		// 添加RadioGroup选项
		String[] options = question.getOptionValue().split("`");

		// Option images are shown only when there is one image per option
		String[] picsName = null;
		// A null getOptionMedia() makes split throw before the isEmpty check runs, and the catch
		// then leaves pics false. For example, options "A`B`C" with media "a.jpg`b.jpg`c.jpg"
		// gives 3 == 3 and shows images, while media "a.jpg`b.jpg" shows none.
		boolean pics = false;
		try {
			picsName = question.getOptionMedia().split("`");
			if (!CommonUtils.isEmpty(question.getOptionMedia()) && options.length == picsName.length) {
				pics = true;
			}
		} catch (Exception e) {
			pics = false;
		}

		for (int i = 0; i < options.length; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater
					.from(context).inflate(R.layout.radiobutton, null);
			radioButton.setText(options[i]);
			// The id equals the option index, so the checkedId reported by the group maps straight
			// back to options[i].
			radioButton.setId(i);


			if(pics){
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ImageView imageView = new ImageView(context);
				// Each option image gets a fixed 500 by 300 pixel size.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(500, 300));
				final FinalBitmap finalBitmap = FinalBitmap.create(context);
				final String value = QuestionActivity_new.webImagePath;

				// The image URL is the static base path from QuestionActivity_new joined directly
				// to the file name, with no separator added.
				finalBitmap.display(imageView, value +picsName[i]);

				// Copies into final locals so the anonymous click listener can capture the array
				// and the loop index.
				final String[] finalImg = picsName;
				final int finalI = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, QuestionImageActivity.class);

						// The base path and the file name travel as separate extras, "uri" and
						// "name".
						intent.putExtra("uri", value);
						intent.putExtra("name",finalImg[finalI]);
						context.startActivity(intent);

					}
				});
				ll.addView(radioButton);
				ll.addView(imageView);
				// With images, the radio button and its image sit in a vertical LinearLayout, and
				// that wrapper is what goes into the group at index i.
				fiveTaskRadioGroup.addView(ll, i);
			}else{
				fiveTaskRadioGroup.addView(radioButton, i);
			}

		}


			// 添加编辑框选项
			if (question.getOtherText() != null
					&& !question.getOtherText().equals("")) {

				// The label is always the fixed text "其它选项"; otherText only decides whether the
				// option exists. Its id is options.length, so with 3 options it gets id 3, one
				// past the last option index.
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						context).inflate(R.layout.radiobutton, null);
				radioButton.setText("其它选项");
				radioButton.setId(options.length);
				editText.setVisibility(View.VISIBLE);
				if (question.getInputNum() != null
						&& question.getInputNum().equals("1")) {
					// An inputNum of "1" switches the text field to a numeric keyboard.
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				fiveTaskRadioGroup.addView(radioButton);
			}
		

		fiveTaskRadioGroup
				.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeCallback() {

					@Override
					public void onCheckedChanged(MyRadioGroup group,
												 int checkedId) {

						// Every selection change, whatever the checkedId, sets the marker to the
						// unanswer drawable.
						iv_answer.setImageResource(R.drawable.unanswer);

					}
				});

		// Tags the root view with the integer 5.
		view.setTag(5);
		return view;
	}

	public SingleChoiceQuestion( Question question,
			Context context) {
		super();

		this.question = question;
		this.context = context;
	}

}
