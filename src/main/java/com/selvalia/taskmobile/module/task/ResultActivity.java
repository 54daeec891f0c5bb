/*
 * Shows the images passed in the "imageChose" extra as a grid through ImageAdapter, using an empty
 * list when the extra is missing, and reports resume and pause to Umeng analytics.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity {

	private Context context;
	private List<ChosenImage> images=new ArrayList<ChosenImage>();
	private GridView gridView;
	private ImageAdapter resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		context=this;
		Intent intent=getIntent();
		// The cast assumes the extra holds a list of ChosenImage.
		if(intent.hasExtra("imageChose"))
			images=(List<ChosenImage>)intent.getSerializableExtra("imageChose");

		setupGrid();
	}

	/**
	 * Must run after setContentView, since it looks up the grid in that layout.
	 */
	public void setupGrid(){
		gridView=(GridView)findViewById(R.id.chose_picture_grid);
		resultAdapter=new ImageAdapter(this, images);

		gridView.setAdapter(resultAdapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
