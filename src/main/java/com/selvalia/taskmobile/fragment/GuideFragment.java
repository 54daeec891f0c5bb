/*
 * Shows one page of the beginner guide, picked by a 1-based position taken from the fragment
 * arguments. The text comes from the tiro_guide_pages array. Every page but the last shows a skip
 * link that calls finishGuide; the last shows a start button that calls finishWithResult. Both
 * calls go to the host, which must be a TiroGuideActivity.
 */
package com.selvalia.taskmobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TiroGuideActivity;

/**
 * 新手引导的一页，position从1开始；最后一页的按钮带结果关闭引导（回到任务页），其余页可跳过
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_POSITION = "position";

    private int position;

    /**
     * The position travels in the arguments Bundle, so it survives the system recreating the
     * fragment.
     */
    public static Fragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        position = getArguments().getInt(KEY_POSITION);
        String[] pages = getResources().getStringArray(R.array.tiro_guide_pages);

        TextView pageText = (TextView) rootView.findViewById(R.id.tv_guide_text);
        // The array is 0-based, so page 1 shows pages[0]. A position of 0 or above pages.length
        // throws ArrayIndexOutOfBoundsException.
        pageText.setText(pages[position - 1]);
        TextView indexText = (TextView) rootView.findViewById(R.id.tv_guide_index);
        // For example, position 2 with 4 pages shows "2/4".
        indexText.setText(position + "/" + pages.length);

        TextView skipText = (TextView) rootView.findViewById(R.id.tv_guide_skip);
        Button startButton = (Button) rootView.findViewById(R.id.btn_guide_start);
        // Only the page whose position equals the page count is the last. There the start button
        // replaces the skip link.
        if (position == pages.length) {
            skipText.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            skipText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
        // Both listeners are set on every page. The hidden view is GONE, so only the visible one
        // can be clicked.
        skipText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        TiroGuideActivity activity = (TiroGuideActivity) getActivity();
        switch (v.getId()) {
            case R.id.tv_guide_skip:
                activity.finishGuide();
                break;
            case R.id.btn_guide_start:
                activity.finishWithResult();
                break;
            default:
                break;
        }
    }
}
