/*
 * Edits the user's zFBName, real name and nickname. The form is prefilled from the UserInfo
 * singleton. Pressing complete posts the filled fields to the update URL. On retCode "100" the
 * same fields are copied into the singleton, the server's message is shown and the screen closes.
 * onResume and onPause report the screen's session to MobclickAgent.
 */
package com.selvalia.taskmobile.module.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置个人账户
 */
public class SettingCounterActivity extends BaseActivity {
	/**
	 * Set in initViews during onCreate, so it is ready before onResume hands it to MobclickAgent.
	 */
	private Context context;
	private UserInfo userInfo;
	private EditText zfbIdEdit;
	private EditText realNameEdit;
	private EditText nickNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingcounter);
		initViews();
		// Must run after initViews, which sets both the views and userInfo.
		showUserInfo();
	}

	private void initViews() {
		context = this;
		userInfo = UserInfo.getUniqueInstance();
		zfbIdEdit = (EditText) findViewById(R.id.settingCounter_zfbId);
		realNameEdit = (EditText) findViewById(R.id.settingCounter_name);
		nickNameEdit = (EditText) findViewById(R.id.settingCounter_nickname);
	}

	private void showUserInfo() {
		zfbIdEdit.setText(userInfo.getzFBname());
		realNameEdit.setText(userInfo.getRealName());
		nickNameEdit.setText(userInfo.getNickName());
	}

	/**
	 * The singleton is updated after the server accepts the request, with the non-empty fields
	 * that were sent. Only the zFBname field is trimmed.
	 */
	private void saveUserInfo() {
		// The fields are read again when the response arrives, so edits made while the request is
		// pending are the values that get saved.
		if (!zfbIdEdit.getText().toString().trim().equals("")) {
			userInfo.setzFBname(zfbIdEdit.getText().toString().trim());
		}
		if (!realNameEdit.getText().toString().equals("")) {
			userInfo.setRealName(realNameEdit.getText().toString());
		}
		if (!nickNameEdit.getText().toString().equals("")) {
			userInfo.setNickName(nickNameEdit.getText().toString());
		}
	}

	private void submitUserInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		// Only the singleton's uId is sent here; there is no fallback to the stored preferences.
		params.put("uId", userInfo.getuId());
		// Empty fields are left out of the request. Only zFBName is trimmed first, so a real name
		// of "  " is sent while a zFBName of "  " is not.
		if (!zfbIdEdit.getText().toString().trim().equals("")) {
			params.put("zFBName", zfbIdEdit.getText().toString().trim());
		}
		if (!realNameEdit.getText().toString().equals("")) {
			params.put("realName", realNameEdit.getText().toString());
		}
		if (!nickNameEdit.getText().toString().equals("")) {
			params.put("nickName", nickNameEdit.getText().toString());
		}
		client.post(AppConstants.updateAlipayNameUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				RegisterJSON updateAlipayNameJSON = new RegisterJSON();
				updateAlipayNameJSON = gson.fromJson(t, RegisterJSON.class);
				// Any other code saves nothing, shows nothing and leaves the screen open.
				if (updateAlipayNameJSON.getRetStatus().getRetCode()
						.equals("100")) {
					// The singleton is updated before finish(), so earlier screens see the new
					// values as soon as they resume.
					saveUserInfo();
					Toast.makeText(context,
							updateAlipayNameJSON.getRetData().getMessage(),
							Toast.LENGTH_LONG).show();
					finish();
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Leaves the screen without sending or saving anything.
	 */
	public void settingCounter_tv(View v) {
		finish();
	}

	public void settingCounter_complete(View v) {
		// Values are submitted and saved locally once the server accepts them.
		submitUserInfo();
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
