/*
 * Builds the Android view for one question: a title, a marker shown for mandatory questions, and
 * one non-clickable checkbox per option parsed from the backtick-separated option string. Options
 * are either shuffled, or placed in order with a thumbnail under each one when the media string
 * has exactly one entry per option. Tapping a thumbnail opens QuestionImageActivity. The question
 * and context come from the two-argument constructor and must be set before getView is called.
 */
package com.selvalia.taskmobile.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.module.task.QuestionImageActivity;

import net.tsz.afinal.FinalBitmap;

public class TwoCodeNewQuestion implements QuestionInterface{
	private Question question;
	private Context context;
	@SuppressWarnings("unused")
	@SuppressLint("InflateParams")
	@Override
	public View getView() {
		View v = LayoutInflater.from(context).inflate(R.layout.twocodenewtask, null);
		TextView title = (TextView) v.findViewById(R.id.taskTitle);
		ImageView taskPhoto = (ImageView) v.findViewById(R.id.taskPhoto);
		final ImageView answerImage = (ImageView) v.findViewById(R.id.iv_answer);
		// getMustAnswer must not return null here, because equals is called on its result
		// directly.
		if (question.getMustAnswer().equals("1")) {
			answerImage.setVisibility(View.VISIBLE);
		}
		
		// String concatenation turns a null title into the literal text null instead of throwing;
		// Html.fromHtml then renders any markup in the title.
		title.setText(Html.fromHtml(""+question.getTitle()));
		
		LinearLayout contentLinear = (LinearLayout) v.findViewById(R.id.sevenTaskContent);
		String[] content = question.getOptionValue().split("`");
		boolean isNeedShowSmallPhoto;
		String[] smallImage = null;
		// If getOptionMedia returns null, split throws and the catch turns thumbnails off.
		// Thumbnails also need one media entry per option: options A`B`C with media a`b`c give 3
		// and 3, so images show, while media a`b gives 2 against 3 and no images show.
		try {
			smallImage = question.getOptionMedia().split("`");
			isNeedShowSmallPhoto = !CommonUtils.isEmpty(question.getOptionMedia())&&content.length==smallImage.length;
		} catch (Exception e) {
			isNeedShowSmallPhoto = false;
		}
		for (int i = 0; i < content.length; i++) {
			final CheckBox checkBox  = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
			checkBox.setText(content[i]);
			// Each checkbox id is its option index, so even after shuffling the id still tells
			// which option a box holds.
			checkBox.setId(i);
			// The box is not clickable, so a touch on the box itself does not toggle it.
			checkBox.setClickable(false);
			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						answerImage.setImageResource(R.drawable.unanswer);
					}
				}
			});

			// (int)(Math.random()*(i+1)) lies in 0..i. For example, i=3 gives 0, 1, 2 or 3. Each box is
			// therefore inserted before one already placed or last, shuffling the order.
			// This branch adds bare checkboxes and no images.
			if (question.getRandom()!=null&&question.getRandom().equals("1")) {
				contentLinear.addView(checkBox, (int)(Math.random()*(i+1)));
			}else {
				if (isNeedShowSmallPhoto) {
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(500, 300 ));
					FinalBitmap finalBitmap = FinalBitmap.create(context);
					final String imageBaseUri = QuestionActivity_new.webImagePath;
					// These are copied into final locals because the anonymous click listener can
					// capture only effectively final variables, and neither i nor smallImage is
					// one.
					final String[] finalImg = smallImage;
					final int finalI = i;
					// The image is loaded from the base path in QuestionActivity_new.webImagePath
					// joined with this option's file name. The click intent passes these two parts
					// separately, as uri and name.
					finalBitmap.display(imageView, imageBaseUri+smallImage[i]);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, QuestionImageActivity.class);
							intent.putExtra("uri", imageBaseUri);
							intent.putExtra("name", finalImg[finalI]);
							context.startActivity(intent);
						}
					});
					linearLayout.addView(checkBox);
					linearLayout.addView(imageView);
					// The checkbox and its thumbnail share one vertical LinearLayout, which is
					// inserted at the option's index.
					contentLinear.addView(linearLayout, i);
				}else {
					contentLinear.addView(checkBox, i);
				}
			}
		}
		
		// This view is tagged 24, while TwoCodeQuestion and TwoCodeQuestion_pinlei tag theirs 16.
		v.setTag(24);
		return v;
	}
	/**
	 * Leaves question and context null, so getView on such an instance throws.
	 */
	public TwoCodeNewQuestion() {
	}
	public TwoCodeNewQuestion(Question question,Context context) {
		super();
		this.question = question;
		this.context = context;
	}
	



}
