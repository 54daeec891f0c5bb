/*
 * Shows a change-password form whose save method checks three fields and then posts the user id,
 * old and new password to the password-update URL. A reply whose status code is "100" clears the
 * login state, deletes the locally stored user rows of type "login" and closes the screen; any
 * other reply or a transport failure shows a toast and leaves the form open. onCreate must run
 * first, because it opens the database and fills the context, dialog and field references that
 * save and the callbacks read.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import net.tsz.afinal.FinalDb;

public class ChangepsdActivity extends BaseActivity {

	/**
	 * Taken from the process-wide singleton; its uId is the account whose password is changed.
	 */
	private UserInfo userInfo;

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	private Context context;

	private ProgressDialog progressDialog;

	String language = Locale.getDefault().getLanguage();
	 public FinalDb database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsd);
		// Opened once per screen; deleteUserInfoByType is the only code here that reads it.
		database = FinalDb.create(this, "afinal.db", true,
				CommonUtils.getDbVersion(this), null);
		initViews();
	}

	private void initViews() {
		// Set here rather than in a field initializer, so onResume and the HTTP callbacks depend
		// on initViews having run in onCreate.
		context = this;
		userInfo = UserInfo.getUniqueInstance();
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.dataloading));

		oldPasswordInput = (EditText) findViewById(R.id.modifyPSWOld);
		newPasswordInput = (EditText) findViewById(R.id.modifyPSWNew);
		confirmPasswordInput = (EditText) findViewById(R.id.modifyPSWConfirm);
	}

	/**
	 * Lengths are accepted from 6 to 20 characters inclusive: a 5-character password is rejected
	 * and a 20-character one passes. The old and new fields share one message, so the user is not
	 * told which field failed.
	 */
	public void save(View view) {
		if (oldPasswordInput.getText().toString().length() < 6||oldPasswordInput.getText().toString().length() > 20) {
			Toast.makeText(context, getString(R.string.activity4),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (newPasswordInput.getText().toString().length() < 6||newPasswordInput.getText().toString().length() > 20) {
			Toast.makeText(context, getString(R.string.activity4),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isSame(confirmPasswordInput.getText().toString(), newPasswordInput.getText().toString())) {
			Toast.makeText(context, getString(R.string.activity7),
					Toast.LENGTH_SHORT).show();
		} else {
			// Shown before the request; each branch of both callbacks dismisses it.
			progressDialog.show();
		
				changePassword(AppConstants.updateUserPwdAltUrl, userInfo.getuId(),
						oldPasswordInput.getText().toString(), newPasswordInput
								.getText().toString());
		}

	}	

	private void changePassword(String changepasswordurl, String uId,
			String passWord, String newPassWord) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		params.put("uId",uId);
		params.put("passWord", passWord);
		params.put("newPassWord", newPassWord);
		httpClient.post(changepasswordurl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
			
				Gson gson = new Gson();
				RegisterJSON registerJson = new RegisterJSON();
				// A body that Gson cannot parse becomes null and falls through to the failure
				// toast instead of throwing.
				try {
					registerJson = gson.fromJson(result, RegisterJSON.class);
				} catch (JsonParseException e) {
					registerJson = null;
				}
				
				// Success needs both a status object and the exact code "100"; a missing status is
				// treated as a failure.
				if (registerJson != null && registerJson.getRetStatus() != null
						&& "100".equals(registerJson.getRetStatus().getRetCode())) {
					progressDialog.dismiss();
					Toast.makeText(context, context.getString(R.string.activity8), Toast.LENGTH_SHORT).show();
					// On success the login state is cleared and the stored "login" rows are
					// removed before finish, so no cached login from before the change is left.
					CommonUtils.clearLoginState(ChangepsdActivity.this);
					
					deleteUserInfoByType("login");
					finish();

				} else {
					progressDialog.dismiss();
					Toast.makeText(context, context.getString(R.string.activity9), Toast.LENGTH_SHORT).show();
				}

				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String s) {
				progressDialog.dismiss();
				// Every transport failure shows the timeout string, whatever the actual cause.
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, s);
			}

		});

	}

	public void back(View view) {
		finish();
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
	
	
	/**
	 * Deletes every UserInfoToDB row whose mytype column equals type. Any exception is swallowed,
	 * so a failed delete leaves the rows and the caller is not told.
	 */
	public void deleteUserInfoByType(String type)
	{
		try {
			database.deleteByWhere(UserInfoToDB.class,"mytype='"+type+"'");
		} catch (Exception e) {
		}
	}

}
