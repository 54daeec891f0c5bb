/*
 * Inflates the view for an audio-recording question from the Question and Context given to its
 * constructor.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class AudioQuestion implements QuestionInterface {

    private Question question;
    private Context context;

    /**
     * Leaves question and context null; getView needs the two-argument constructor first.
     */
    public AudioQuestion() {
    }

    public AudioQuestion(final Question q, final Context con) {
        this.question = q;
        this.context = con;
    }

    @Override
    public View getView() {
        final View v = LayoutInflater.from(context).inflate(R.layout.view_question_record_audio, null);
        final TextView titleView = (TextView) v.findViewById(R.id.view_question_record_audio_title);
        final ImageView mustView = (ImageView) v.findViewById(R.id.view_question_record_audio_must);

        // Appending an empty string makes a null title display as "null" instead of throwing.
        titleView.setText(Html.fromHtml(question.getTitle() + ""));
        // Only the exact string "1" shows the required marker; getMustAnswer must be non-null
        // here.
        if (question.getMustAnswer().equals("1")) {
            mustView.setVisibility(View.VISIBLE);
        }
        v.setTag(17);
        return v;
    }

}
