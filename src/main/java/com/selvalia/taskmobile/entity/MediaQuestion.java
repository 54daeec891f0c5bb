/*
 * Builds the form row for a media-type Question. It inflates the mediatask layout, shows the
 * required-answer marker when mustAnswer is "1", renders the title as HTML and tags the view with
 * 18.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MediaQuestion implements QuestionInterface{
    private Question question;
    private Context context;

    public MediaQuestion(Question question, Context context) {
        super();
        this.question = question;
        this.context = context;
    }


    @Override
    public View getView() {
        // With a null root, the layout's root layout parameters only take effect once the caller
        // adds the view to a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.mediatask, null);
        TextView querstionTitle = (TextView)view.findViewById(R.id.taskTitle);
        ImageView iv_answer = (ImageView)view.findViewById(R.id.iv_answer);
        // "1".equals tolerates a null mustAnswer; for any other value the marker is left as the
        // layout sets it.
        if ("1".equals(question.getMustAnswer())){
            iv_answer.setVisibility(View.VISIBLE);
        }
        // Appending "" turns a null title into the text "null" before it reaches Html.fromHtml.
        querstionTitle.setText(Html.fromHtml(question.getTitle()+""));
        view.setTag(18);
        return view;
    }
}
