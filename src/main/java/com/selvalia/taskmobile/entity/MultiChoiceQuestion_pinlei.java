/*
 * Builds the multiple-choice view for a Question_Pinlei when optionMedia is empty, and returns
 * null otherwise. Each backtick-separated part of optionValue becomes a checkbox, stored in the
 * boxes array and optionally placed in random order. A search field re-filters the layout by
 * re-adding those same box instances. One row per otherText part follows the options, and every
 * checkbox listener refreshes the iv_answer icon from isChecked over the layout. The finished view
 * is tagged with 7.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceQuestion_pinlei implements QuestionInterface {
    private Question_Pinlei question_pinlei;
    private Context context;

    public MultiChoiceQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
        super();
        this.question_pinlei = question_pinlei;
        this.context = context;
    }

    /**
     * Leaves question_pinlei and context null, so getView needs an instance built with the other
     * constructor.
     */
    public MultiChoiceQuestion_pinlei() {

    }

    @Override
    public View getView() {
        // equals is called on optionMedia directly, so it must be non-null. Any non-empty value
        // skips the whole build and makes getView return null.
        if (question_pinlei.getOptionMedia().equals("")) {
            View view = LayoutInflater.from(context).inflate(R.layout.seventask, null);
            TextView querstionTitle = (TextView) view.findViewById(R.id.taskTitle);
            LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            final EditText search_text1 = (EditText) view.findViewById(R.id.search_text1);
            final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
            if (question_pinlei.getMustAnswer().equals("1")) {
                iv_answer.setVisibility(View.VISIBLE);
            }
            // A folderName of "0" gives 10-pixel margins and hides the search box. Any other
            // value, null included, gives a 40-pixel top margin and shows the box.
            if ("0".equals(question_pinlei.getFolderName())) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                ll_title.setLayoutParams(layoutParams);
                search_text1.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 40, 10, 10);
                ll_title.setLayoutParams(layoutParams);
                search_text1.setVisibility(View.VISIBLE);
            }

            querstionTitle.setText(question_pinlei.getTitle());
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
            String[] optionArr = question_pinlei.getOptionValue().split("`");
            // Holds each checkbox at its option index, so the filter can re-add the same instance
            // with its state; the on-screen order can differ when options are shuffled.
            final CheckBox[] boxes = new CheckBox[optionArr.length];
            for (int i = 0; i < optionArr.length; i++) {
                final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
                checkBox.setText(optionArr[i]);
                checkBox.setId(i);
                boxes[i] = checkBox;
                // Checking a box always sets the unanswer icon. Unchecking rescans the layout with
                // isChecked and sets answer when it returns true, unanswer otherwise.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            iv_answer.setImageResource(R.drawable.unanswer);
                        } else {
                            if (isChecked(layout)) {
                                iv_answer.setImageResource(R.drawable.answer);
                            } else {
                                iv_answer.setImageResource(R.drawable.unanswer);
                            }
                        }
                    }
                });
                // With random set to "1", each box is inserted at a random slot from 0 to i, the end
                // included.
                if (question_pinlei.getRandom() != null && question_pinlei.getRandom().equals("1")) {
                    // For example, at i = 2 Math.random() lies in [0, 1), so n = (int)(r * 3) is
                    // 0, 1 or 2, and slot 2 appends after the two boxes already present.
                    int n = (int) (Math.random() * (i + 1));
                    layout.addView(checkBox, n);
                } else {
                    // Inserting at slot i keeps optionValue order.
                    layout.addView(checkBox, i);
                }
            }

            search_text1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clears the layout and re-adds the original boxes that match, then the other rows.
                    // The random slot is at most index, the number re-added so far, so it always fits
                    // the current child count. Boxes keep their listener and checked state.
                    String[] optionArr = question_pinlei.getOptionValue().split("`");
                    int index = 0;
                    // Other rows are recognised only by not being a CheckBox, since option boxes
                    // are added as direct CheckBox children.
                    List<View> others = new ArrayList<View>();
                    for (int c = 0; c < layout.getChildCount(); c++) {
                        if (!(layout.getChildAt(c) instanceof CheckBox)) {
                            others.add(layout.getChildAt(c));
                        }
                    }
                    layout.removeAllViews();
                    for (int i = 0; i < optionArr.length; i++) {
                        // contains accepts the Editable as a CharSequence, and an empty search
                        // matches every option, so all boxes come back. For example, "an" against
                        // "Banana`Apple`Mango" keeps Banana and Mango.
                        if (optionArr[i].contains(editable)) {
                            CheckBox checkBox = boxes[i];
                            if (question_pinlei.getRandom() != null && question_pinlei.getRandom().equals("1")) {
                                int n = (int) (Math.random() * (index + 1));
                                layout.addView(checkBox, n);
                            } else {
                                layout.addView(checkBox, index);
                            }
                            index++;
                        }
                    }
                    for (View other : others) {
                        layout.addView(other);
                    }
                }
            });

            if (question_pinlei.getOtherText() != null && !question_pinlei.getOtherText().equals("")) {
                String[] otherTexts = question_pinlei.getOtherText().split("`");
                for (int i = 0; i < otherTexts.length; i++) {
                    View checkBoxPlus = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
                    CheckBox box = (CheckBox) checkBoxPlus.findViewById(R.id.checkBoxPlus);
                    // Each other row is labelled with its own otherText part.
                    box.setText(otherTexts[i]);
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                iv_answer.setImageResource(R.drawable.unanswer);
                            } else {
                                if (isChecked(layout)) {
                                    iv_answer.setImageResource(R.drawable.answer);
                                } else {
                                    iv_answer.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }
                    });
                    EditText editTextPlus = (EditText) checkBoxPlus.findViewById(R.id.editTextPlus);
                    // When inputNum is "1", the row's text field takes digits only.
                    if (question_pinlei.getInputNum() != null && question_pinlei.getInputNum().equals("1")) {
                        editTextPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    // Appended after the options. The search filter keeps these rows at the end as
                    // long as their root view is not a CheckBox.
                    layout.addView(checkBoxPlus);
                }

            }

            view.setTag(7);
            return view;
        }
        // Reached only when optionMedia is non-empty.
        return null;

    }

    /**
     * Returns false as soon as a direct CheckBox child, or the checkBoxPlus inside any other
     * child, is checked, and true otherwise. It reads layout's current children, so a checked box
     * hidden by the search filter is not counted.
     */
    private Boolean isChecked(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox check = (CheckBox) view;
                if (check.isChecked()) {
                    return false;
                }
            } else {
                CheckBox checkBoxPlus = (CheckBox) view.findViewById(R.id.checkBoxPlus);
                if (checkBoxPlus.isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }
}
