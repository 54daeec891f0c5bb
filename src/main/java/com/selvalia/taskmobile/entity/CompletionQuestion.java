/*
 * Builds the answer view for a fill-in question described by a Question, choosing a multi-line or
 * single-line layout from its multiText flag. The single-line form can add a slider that writes a
 * scaled value into a disabled text field, a phone keypad, or a date picker whose chosen date is
 * written back as text. Each form swaps an answered icon as the text changes and tags the view
 * with its layout kind. getView must run before DateSet fires, since it creates the calendar and
 * the text field that listener uses.
 */
package com.selvalia.taskmobile.entity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;

import java.util.Calendar;

public class CompletionQuestion implements QuestionInterface {
	private Question question;
	private Context context;
	SeekBar mSeekBarSelf;// 滑动选择
	TextView minZhi, maxZhi;
	/**
	 * Slider bounds parsed from the question's min and max strings; an empty string leaves the
	 * bound at 0.0 while its label shows "0".
	 */
	float minInt = 0.0f, maxInt = 0.0f;
	EditText secondTaskEdit;
	RelativeLayout seekBarLayout;
	/**
	 * Created again on each single-line getView and updated by DateSet, so a reopened picker
	 * starts at the last date chosen.
	 */
	Calendar calendar ;
	/**
	 * Both arguments are stored as given, and getView reads them, so neither may be null.
	 */
	public CompletionQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		View view = null;
		// A multiText of "1" picks the multi-line layout; any other value picks the single-line
		// one. getMultiText and getMustAnswer must not return null, since equals is called on
		// them.
		if (question.getMultiText().equals("1")) {// 多行文本填空题

			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.thirdtask, null);

			TextView titleView = (TextView) view.findViewById(R.id.taskTitle);

			final EditText thirdTaskContent = (EditText) view
					.findViewById(R.id.thirdTaskContent);

			final ImageView iv_answer = (ImageView) view
					.findViewById(R.id.iv_answer);

			// Only inputNum "1" switches this multi-line field to the phone keypad; the null check
			// guards the equals call.
			if (question.getInputNum() != null
					&& question.getInputNum().equals("1")) {
				thirdTaskContent.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			if (question.getMustAnswer().equals("1")) {// 题目是否必答
				iv_answer.setVisibility(View.VISIBLE);
			}

			thirdTaskContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The icon follows every edit: filled text shows the answered image, and
					// cleared text brings back the unanswered one. Unlike the single-line field,
					// the text is not trimmed first.
					if (CommonUtils.isFilled(thirdTaskContent.getText()
							.toString())) {
						iv_answer.setImageResource(R.drawable.answer);
					} else {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
				}
			});

			titleView.setText(Html.fromHtml(question.getTitle() + ""));

			// The tag records the layout used: 3 for multi-line here, and 2 for single-line below.
			view.setTag(3);

		} else {// 单行文本填空题

			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.secondtask, null);
			TextView titleView = (TextView) view.findViewById(R.id.taskTitle);

			secondTaskEdit = (EditText) view
					.findViewById(R.id.secondTaskEdit);

			final ImageView iv_answer = (ImageView) view
					.findViewById(R.id.iv_answer);
			//是否是滑动填空题
			if ("1".equals(question.getFillMode())) {
				// Slider mode shows the seek bar and disables typing, so the field holds only
				// values produced by the slider listener.
				seekBarLayout = (RelativeLayout) view
						.findViewById(R.id.seekBarLayout);
				seekBarLayout.setVisibility(View.VISIBLE);

				mSeekBarSelf = (SeekBar) view.findViewById(R.id.seekbar_self);
				minZhi = (TextView) view.findViewById(R.id.minZhi);
				maxZhi = (TextView) view.findViewById(R.id.maxZhi);

				secondTaskEdit.setEnabled(false);

				if (question != null && !"".equals(question.getMaxValue())) {
					maxZhi.setText(question.getMaxValue());
					// Float.valueOf throws NumberFormatException when the bound text is not a
					// number.
					maxInt = Float.valueOf(question.getMaxValue());
				} else {
					maxZhi.setText("0");
				}
				if (question != null && !"".equals(question.getMinValue())) {
					minZhi.setText(question.getMinValue());
					minInt = Float.valueOf(question.getMinValue());
				} else {
					minZhi.setText("0");
				}
				AppLog.debug("minInt = " + minInt);
				AppLog.debug("maxInt = " + maxInt);

				mSeekBarSelf
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								// Maps progress linearly from 0..100 onto minInt..maxInt: with min
								// 10, max 60 and progress 40, the value is 40 * (50 / 100) + 10 =
								// 30.
								float fin = mSeekBarSelf.getProgress()
										* ((maxInt - minInt) / 100) + (minInt - 0);// 按进度在最小值和最大值之间换算

								// The number of decimal places comes from
								// CommonUtils.getDecimalDigits of the max value string; if that
								// gives 1, the example above is written as "30.0".
								String str = String
										.format("%."
												+ CommonUtils
														.getDecimalDigits(question
																.getMaxValue())
												+ "f", fin);

								secondTaskEdit.setText(str);
							}
						});
			}

			// Codes 1, 90, 91 and 92 all bring up the phone keypad for the single-line field.
			if (question.getInputNum() != null
					&& ("1".equals(question.getInputNum())
							|| "90".equals(question.getInputNum())
							|| "91".equals(question.getInputNum()) || "92"
							.equals(question.getInputNum()))) {
				secondTaskEdit.setInputType(InputType.TYPE_CLASS_PHONE);

			}

			if (question.getMustAnswer().equals("1")) {// 题目是否必答
				iv_answer.setVisibility(View.VISIBLE);
			}

			// The calendar starts at the current time. Codes 10, 11 and 12 open a date picker,
			// seeded from this calendar, each time the field gains focus.
			calendar = Calendar.getInstance();  
			//日期选择器
			if("10".equals(question.getInputNum())
					|| "11".equals(question.getInputNum())
					|| "12".equals(question.getInputNum())){
				secondTaskEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							// The dialog reports back through DateSet, which formats the date
							// according to the same code.
							new DatePickerDialog(
									context,
									AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
									DateSet,
									calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH))
									.show();
						}
					}
				});
				
				
	
			}
			
			//监听输入框内容变化
			secondTaskEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Trimming first means text made only of spaces leaves the unanswered icon in
					// place.
					if (CommonUtils.isFilled(secondTaskEdit.getText()
							.toString().trim())) {
						iv_answer.setImageResource(R.drawable.answer);
					} else {
						iv_answer.setImageResource(R.drawable.unanswer);
					}
				}
			});

			titleView.setText(Html.fromHtml(question.getTitle() + ""));

			view.setTag(2);

		}
		return view;
	}

	/**
	 * Stores the picked date in calendar, then formats it by inputNum: 10 gives year/month/day, 11
	 * gives year/month, and 12 gives month/day. Any other code falls back to year/month/day.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);		
			String set;
			if ("10".equals(question.getInputNum())) {
				// Calendar months count from 0, hence the + 1: a monthOfYear of 2 is written as 3.
				set = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;	
			}else if ("11".equals(question.getInputNum())) {
				set = year + "/" + (monthOfYear + 1);	
			}else if ("12".equals(question.getInputNum())) {
				 set = (monthOfYear + 1) + "/" + dayOfMonth;	
			}else {
				set = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;	
			}
			AppLog.debug("set is " + set);
			// The text is written only while the field still has focus; if focus moved during the
			// dialog, the pick updates the calendar but not the field.
			if(secondTaskEdit!=null && secondTaskEdit.isFocused()){//当前聚焦的才设置
				secondTaskEdit.setText(set);
			}
			
		}
	};

}
