/*
 * Builds the same mediatask row as MediaQuestion, but for a Question_Pinlei. The title is set as
 * plain text rather than HTML, and the view is tagged with 18.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MediaQuestion_pinlei implements QuestionInterface{
    private Question_Pinlei question_pinlei;
    private Context context;

    /**
     * Leaves question_pinlei and context null, so getView needs an instance built with the other
     * constructor.
     */
    public MediaQuestion_pinlei() {
    }

    public MediaQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
        super();
        this.question_pinlei = question_pinlei;
        this.context = context;
    }


    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.mediatask, null);
        TextView querstionTitle = (TextView)view.findViewById(R.id.taskTitle);
        ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);
        // equals is called on getMustAnswer() directly, so mustAnswer must be non-null here.
        if (question_pinlei.getMustAnswer().equals("1")){
            iv_answer.setVisibility(View.VISIBLE);
        }
        querstionTitle.setText(question_pinlei.getTitle());
        view.setTag(18);
        return view;
    }
}
