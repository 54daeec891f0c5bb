/*
 * Asks the user to confirm leaving the current task. The quit button sends a GET to the
 * delete-apply URL with the user id and subtask id read from the UserInfo and TaskInfo singletons.
 * When the JSON reply's return code is "100", the raw text goes to the handler as a message, and
 * the handler parses it into deleteResult; other codes produce no message. The back button just
 * closes the screen, and Umeng analytics is told of each resume and pause.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.DeleteApplyRetData;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class QuitTaskActivity extends BaseActivity {

	private AsyncHttpClient httpClient=new AsyncHttpClient();
	private Context context;

	private Button quitButton;
	private Button backButton;

	private Handler handler;
	private DeleteApplyRetData deleteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quit_task);
		context=this;
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		quitButton=(Button)findViewById(R.id.quit_task);
		backButton=(Button)findViewById(R.id.quit_task_back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message type 1 is the only one the handler parses.
				sendQuitRequest(1);
			}
		});

		// Created on the main thread in onCreate, before any click can send a request, so it is
		// set when a reply arrives.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Gson gson=new Gson();

				switch (msg.what) {
					case 1:


						deleteResult=new DeleteApplyRetData();
						deleteResult=gson.fromJson((String)msg.obj, DeleteApplyRetData.class);

						// 解析返回数据
						break;


					default:
						break;
				}
				super.handleMessage(msg);
			}

		};

	}

	public void sendQuitRequest(final int messageType){

		String uId=UserInfo.getUniqueInstance().getuId();
		String subtaskId=TaskInfo.getUniqueInstance().getTaskId();

		RequestParams params=new RequestParams();
		params.put("uId", uId);
		params.put("subTaskId", subtaskId);

		httpClient.get(AppConstants.deleteApplyTaskUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				Gson gson=new Gson();
				DeleteApplyRetData retData=new DeleteApplyRetData();
				retData=gson.fromJson(t, DeleteApplyRetData.class);
				// Only code "100" forwards the reply, and the handler then parses the same text a
				// second time.
				if(retData.getRetStatus().getRetCode().equals("100")){
					Message message=new Message();
					message.obj=t;
					message.what=messageType;
					handler.sendMessage(message);
				}

			}
		});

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
