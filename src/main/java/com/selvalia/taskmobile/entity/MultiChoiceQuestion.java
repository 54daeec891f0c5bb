/*
 * Builds the view for a multiple-choice Question. Each backtick-separated part of optionValue
 * becomes a CheckBox in sevenTaskContent, and when optionMedia matches it, each box is paired with
 * an image that opens QuestionImageActivity on tap. After the options, one checkboxplus row with
 * its own text field is appended for each part of otherText. Every checkbox listener updates the
 * shared iv_answer icon from isChecked over layout's children, so the child structure built here
 * must match what isChecked reads. The finished view is tagged with 7.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.module.task.QuestionImageActivity;

import net.tsz.afinal.FinalBitmap;

public class MultiChoiceQuestion implements QuestionInterface {
    private Question question;
    private Context context;

    public MultiChoiceQuestion(Question question, Context context) {
        super();
        this.question = question;
        this.context = context;
    }

    /**
     * Leaves question and context null, so getView needs an instance built with the other
     * constructor.
     */
    public MultiChoiceQuestion() {
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.seventask, null);
        TextView querstionTitle = (TextView) view.findViewById(R.id.taskTitle);
        LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        final EditText search_text1 = (EditText) view.findViewById(R.id.search_text1);
        final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
        if ("1".equals(question.getMustAnswer())) {
            iv_answer.setVisibility(View.VISIBLE);
        }

        // For this question type, the title row gets 10-pixel margins on every side and the search
        // box is hidden.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        ll_title.setLayoutParams(layoutParams);
        search_text1.setVisibility(View.GONE);

        querstionTitle.setText(Html.fromHtml(question.getTitle() + ""));
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
        // For example, "Red`Green`Blue" gives three checkboxes with ids 0, 1 and 2. String.split
        // drops trailing empty parts, so "A`B`" gives two options.
        String[] optionArr = question.getOptionValue().split("`");
        String[] optionMedia = null;
        boolean isOptionImg;
        // Images are used only when optionMedia is non-empty and splits into exactly as many parts
        // as the options; for example, three options with "a.jpg`b.jpg" give false. A null
        // optionMedia makes split throw, and the catch turns that into false too.
        try {
            optionMedia = question.getOptionMedia().split("`");
            if (CommonUtils.isEmpty(question.getOptionMedia()) || optionArr.length != optionMedia.length) {
                isOptionImg = false;
            } else {
                isOptionImg = true;
            }
        } catch (Exception e) {
            isOptionImg = false;
        }

        for (int i = 0; i < optionArr.length; i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
            checkBox.setText(optionArr[i]);
            checkBox.setId(i);
            // Copied into a final local so the anonymous listener can capture the value for its
            // isChecked call.
            final boolean finalIsOptionImg = isOptionImg;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box always sets the unanswer icon. Unchecking asks isChecked over
                    // the whole layout, setting answer when it returns true and unanswer when it
                    // returns false.
                    if (isChecked) {
                        iv_answer.setImageResource(R.drawable.unanswer);
                    } else {
                        if (isChecked(layout, finalIsOptionImg)) {
                            iv_answer.setImageResource(R.drawable.answer);
                        } else {
                            iv_answer.setImageResource(R.drawable.unanswer);
                        }
                    }

                }
            });

            // With images, the checkbox and a 500 by 300 image are stacked in a vertical wrapper,
            // and that wrapper becomes layout's child; isChecked depends on this because it reads
            // child 0 of each wrapper.
            if (isOptionImg) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                ImageView test_image = new ImageView(context);
                test_image.setLayoutParams(new ViewGroup.LayoutParams(500, 300));

                FinalBitmap fb = FinalBitmap.create(context);
                String uri = QuestionActivity_new.webImagePath;
                // The image address is QuestionActivity_new.webImagePath followed by this option's
                // media name, and FinalBitmap loads it into the view.
                fb.display(test_image, uri + optionMedia[i]);
                final String myURI = uri;
                final String[] finalOptionMedia = optionMedia;
                final int finalI = i;
                test_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The viewer receives the base path and the file name as separate extras,
                        // "uri" and "name".
                        Intent intent = new Intent(context, QuestionImageActivity.class);
                        intent.putExtra("uri", myURI);
                        intent.putExtra("name", finalOptionMedia[finalI]);
                        context.startActivity(intent);
                    }
                });

                linearLayout.addView(checkBox);
                linearLayout.addView(test_image);

                layout.addView(linearLayout, i);
            } else {
                // Inserting at index i keeps the options in optionValue order.
                layout.addView(checkBox, i);
            }
        }

        search_text1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-splits optionValue, clears layout and adds new checkboxes, in order, for the
                // options that contain the typed text. These boxes get only text and id, and the
                // clear also removes every other row. For example, typing "re" with
                // "Red`Green`Blue" leaves Red and Green at positions 0 and 1.
                String[] optionArr = question.getOptionValue().split("`");
                int index = 0;
                layout.removeAllViews();
                for (int i = 0; i < optionArr.length; i++) {
                    if (optionArr[i].contains(editable)){
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
                        checkBox.setText(optionArr[i]);
                        checkBox.setId(i);
                        layout.addView(checkBox, index);
                        index++;
                    }
                }
            }
        });

        // Other rows are added only for a non-null, non-empty otherText, one row per
        // backtick-separated part. Every row gets the fixed label "其它选项" rather than the text of
        // its own part.
        if (question.getOtherText() != null && !question.getOtherText().equals("")) {
            String[] otherTexts = question.getOtherText().split("`");
            for (int i = 0; i < otherTexts.length; i++) {
                View checkBoxPlus = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
                CheckBox box = (CheckBox) checkBoxPlus.findViewById(R.id.checkBoxPlus);
                box.setText("其它选项");
                // Final copy of the image flag so this listener calls isChecked with the same
                // wrapper assumption as the option boxes.
                final boolean otherIsOptionImg = isOptionImg;
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            iv_answer.setImageResource(R.drawable.unanswer);
                        } else {
                            if (isChecked(layout, otherIsOptionImg)) {
                                iv_answer.setImageResource(R.drawable.answer);
                            } else {
                                iv_answer.setImageResource(R.drawable.unanswer);
                            }
                        }
                    }
                });
                EditText editTextPlus = (EditText) checkBoxPlus.findViewById(R.id.editTextPlus);
                // When inputNum is "1", the row's text field takes digits only.
                if (question.getInputNum() != null && question.getInputNum().equals("1")) {
                    editTextPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // Added without an index, so these rows come after every option child.
                layout.addView(checkBoxPlus);
            }

        }

        view.setTag(7);
        return view;
    }

    /**
     * Walks every child of linearLayout. It returns false as soon as a checked box is found, and
     * true when none is checked or the layout has no children. With isOptionImg, each child is
     * cast to a wrapper whose first child is taken as the checkbox. A child that is not a CheckBox
     * is searched for the checkBoxPlus id.
     */
    private Boolean isChecked(LinearLayout linearLayout, boolean isOptionImg) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child;
            if (isOptionImg) {
                child =  ((LinearLayout) linearLayout.getChildAt(i)).getChildAt(0);
            } else {
                child = linearLayout.getChildAt(i);
            }
            if (child instanceof CheckBox) {
                CheckBox check = (CheckBox) child;
                if (check.isChecked()) {
                    return false;
                }
            } else {
                CheckBox checkBoxPlus = (CheckBox) child.findViewById(R.id.checkBoxPlus);
                if (checkBoxPlus.isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }
}
