/*
 * Lets the user write a Weibo post capped at 140 weighted characters, then either publish it or
 * pick friends to mention. Both action buttons first record pendingAction. They then check the
 * "login" preferences for a stored token that belongs to the current uid and has not expired. If
 * one is found they act at once; otherwise they start SSO authorization, and WeiboAuthCallback
 * saves the new token and resumes the recorded action. A post attaches a locally cached image
 * named after the "url" extra when that file exists. Request results reach ShareRequestListener,
 * which dismisses the progress dialog on the UI thread.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SinaContentActivity extends BaseActivity {
	private Button sendButton;
	private TextView countView;
	private int ACTION_SEND = 0;// 动作，send
	private int ACTION_SELECT_FRIEND = 1;// 动作，选择好友
	/**
	 * Holds ACTION_SEND or ACTION_SELECT_FRIEND and is set before any authorization starts, so
	 * WeiboAuthCallback.onComplete knows which action to resume.
	 */
	private int pendingAction;// 待动作
	private Button selectFriendButton;
	private Context context;
	private String url;
	private EditText contentEditText;
	/** 进度，提示用户 */
	private ProgressDialog progressDialog;
	private String inviteNum;
	/**
	 * 登录认证类
	 */
	private SsoHandler ssoHandler;
	private Button backButton;
	private Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_content);
		context = this;
		progressDialog = CommonUtils.createProgressDialog(context,
				getString(R.string.activity37));

		sendButton = (Button) findViewById(R.id.rec_send);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingAction = ACTION_SEND;
				// 获取sharePreference
				SharedPreferences preferences = getSharedPreferences("login",
						MODE_PRIVATE);
				// "exchange" holds the app uid that was current when the Weibo token was last
				// saved. A match means the stored token belongs to this user. If neither key was
				// ever written, both default to "" and match, so the empty-token check below
				// decides.
				String uid = preferences.getString("uid", "");
				String exchange = preferences.getString("exchange", "");
				// 判断啊登录用户是否是已经认证的用户
				if (exchange.equals(uid)) {
					// 获取token和过期时间
					String token = preferences.getString("token", "");
					String expires_in = preferences.getString("expires_in", "");
					// 判断token和过期时间
					if (!token.equals("") && !expires_in.equals("")) {
						accessToken = new Oauth2AccessToken(token, expires_in);
						// Replaces the expiry derived from expires_in with the absolute time saved
						// at authorization, so the lifetime is not counted again from now; 0 is
						// used when nothing was saved.
						accessToken.setExpiresTime(preferences.getLong("expires_time", 0));
						if (accessToken.isSessionValid()) {
							StatusesAPI statusesAPI = new StatusesAPI(
									accessToken);
							// Shown before the request; only ShareRequestListener dismisses it.
							progressDialog.show();
							String saveDir = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							// The file name is the last path segment of url, for example
							// ".../img/a.jpg" gives "a.jpg" under external storage plus
							// titleImageDir. If url has no "/", lastIndexOf returns -1 and the
							// whole url is used.
							File file = new File(saveDir
									+ AppConstants.titleImageDir
									+ url.substring(url.lastIndexOf("/") + 1));
							// Posts with the image when it is cached locally; otherwise sends a
							// text-only status.
							if (file.exists()) {
								statusesAPI.upload(
										contentEditText.getText().toString(),
										saveDir
												+ AppConstants.titleImageDir
												+ url.substring(url
														.lastIndexOf("/") + 1),
										"",
										"",
										new ShareRequestListener());
							} else {
								statusesAPI.update(contentEditText.getText()
										.toString(), "", "",
										new ShareRequestListener());
							}

						} else {
							// 判断token是否有效
							startWeiboAuth();
						}
					}else{
						// 判断token是否为空
						startWeiboAuth();
					}
				} else {
					// 判断用户是否是认证用户
					startWeiboAuth();
				}

			}
		});
		selectFriendButton = (Button) findViewById(R.id.select_friend);
		selectFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same ownership and expiry checks as the send button; only the action taken on a
				// valid token differs.
				pendingAction = ACTION_SELECT_FRIEND;
				SharedPreferences preferences = getSharedPreferences("login",
						MODE_PRIVATE);
				String uid = preferences.getString("uid", "");
				String exchange = preferences.getString("exchange", "");
				if (exchange.equals(uid)) {
					String token = preferences.getString("token", "");
					String expires_in = preferences.getString("expires_in", "");
					if (!token.equals("") && !expires_in.equals("")) {
						accessToken = new Oauth2AccessToken(token, expires_in);
						accessToken.setExpiresTime(preferences.getLong("expires_time", 0));
						if (accessToken.isSessionValid()) {
							// The chosen names come back through onActivityResult with request
							// code 100.
							openFriendSelection();
						} else {
							startWeiboAuth();
							// 判断token是否有效
						}
					}else{
						startWeiboAuth();
					}
				} else {
					startWeiboAuth();
					// 判断用户是否是认证用户

				}
			}
		});
		backButton = (Button) findViewById(R.id.rec_sina_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEditText = (EditText) findViewById(R.id.content);
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this line throws. The "invateNum" key is read as spelled.
		url = getIntent().getExtras().getString("url");
		inviteNum = getIntent().getExtras().getString("invateNum");
		countView = (TextView) findViewById(R.id.count);
		// The watcher is attached before the preset text is set, so that text is also trimmed to
		// 140 and the counter is updated.
		contentEditText.addTextChangedListener(textWatcher);
		contentEditText
				.setSelection(contentEditText.length());
		contentEditText.setText(inviteNum);

	}

	private void updateCount() {
		// Shows the remaining weighted length; for example, ten ASCII letters weigh 5, so the
		// counter reads "135  x".
		countView.setText(String.valueOf(140 - getContentLength())+"  x");
	}

	// 计算字数
	private long getContentLength() {
		return calculateWeiboLength(contentEditText.getText().toString());
	}

	// 转换成微博计算标准的长度
	private long calculateWeiboLength(CharSequence s) {
		// ASCII characters 1 to 126 count half and everything else counts one, rounded half up:
		// "abc" gives 1.5, rounded to 2, and "ab中" gives 0.5+0.5+1=2.
		double len = 0;
		for (int i = 0; i < s.length(); i++) {
			char tmp = s.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	// 实现TextWatcher接口中的方法 限制微博的字数
	private TextWatcher textWatcher = new TextWatcher() {

		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor is captured before trimming, so deletions start just behind where the
			// user was typing.
			selectionStart = contentEditText.getSelectionStart();
			selectionEnd = contentEditText.getSelectionEnd();
			// Delete listener to avoid infinite loop
			contentEditText.removeTextChangedListener(textWatcher);
			// Limit the input to 140 characters; the
			// selectionStart indicates the position of the cursor
			while (calculateWeiboLength(s.toString()) > 140) {
				// When the cursor has reached the start, deletion moves to the end of the text so
				// the loop can still shrink it.
				if (selectionStart <= 0) {
					selectionStart = selectionEnd = s.length();
				}
				// Removes the character before the cursor together with any selected range, then
				// moves both ends back one, repeating until the weight is at most 140.
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			// Setting the text moves the cursor, so the trimmed position is restored next; the
			// watcher is re-attached only after both steps so neither call re-enters this method.
			contentEditText.setText(s);
			contentEditText.setSelection(selectionStart);
			contentEditText.addTextChangedListener(textWatcher);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, before afterTextChanged trims the text.
			updateCount();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the friend picker's request code. Names under "als" are appended as "@name ", so
		// ["a","b"] adds "@a @b ". The append passes through the watcher, which trims any
		// overflow.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			ArrayList<String> screenNames = data.getStringArrayListExtra("als");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < screenNames.size(); i++) {
				sb.append("@" + screenNames.get(i) + " ");
			}
			contentEditText.setText(contentEditText.getText().toString()
					+ sb.toString());
		}
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		if (ssoHandler != null) {
			// Forwarded for every request code so the SSO login started by startWeiboAuth can
			// finish.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void openFriendSelection() {
		Intent intent = new Intent(context, RecSinaweiboActivity.class);
		startActivityForResult(intent, 100);
	}

	public void startWeiboAuth() {
		// On success WeiboAuthCallback stores the token; cancellation or an error only shows a
		// toast.
		WeiboAuth weiboAuth = new WeiboAuth(context,
				"YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Kept in a field so onActivityResult can hand the SSO result back to it.
		ssoHandler = new SsoHandler(SinaContentActivity.this, weiboAuth);
		ssoHandler.authorize(new WeiboAuthCallback());
	}

	/** 接口回调 */
	class WeiboAuthCallback implements WeiboAuthListener {

		/**
		 * Saves the granted token, then repeats whichever action pendingAction records, as if the
		 * button had been pressed with a valid token.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			SharedPreferences preferences = getSharedPreferences("login",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Stores the app uid current at authorization so the buttons can later tell whether
			// the token belongs to the logged-in user; the Weibo account id is stored separately
			// as uid_weibo.
			editor.putString("exchange", preferences.getString("uid", ""));
			editor.putString("token", token);
			editor.putString("expires_in", expires_in);
			editor.putString("uid_weibo", uid);
			editor.commit();
			accessToken = new Oauth2AccessToken(token, expires_in);
			// The absolute expiry is persisted so later presses can restore it through
			// setExpiresTime.
			preferences.edit().putLong("expires_time", accessToken.getExpiresTime()).commit();
			// Mirrors the send button's valid-token path.
			if (pendingAction == ACTION_SEND) {
				StatusesAPI statusesAPI = new StatusesAPI(accessToken);
				String saveDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				progressDialog.show();
				File file = new File(saveDir + AppConstants.titleImageDir
						+ url.substring(url.lastIndexOf("/") + 1));
				if (file.exists()) {
					statusesAPI.upload(contentEditText.getText().toString(),
							saveDir
									+ AppConstants.titleImageDir
									+ url.substring(url.lastIndexOf("/") + 1),
							"", "", new ShareRequestListener());
				} else {
					statusesAPI.update(
							contentEditText.getText().toString(), "", "",
							new ShareRequestListener());
				}

			} else if (pendingAction == ACTION_SELECT_FRIEND) {
				openFriendSelection();

			}
		}

		@Override
		public void onCancel() {
			// The pending action is simply dropped; the user must press the button again.
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + arg0.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 微博API回调 */
	class ShareRequestListener implements RequestListener {

		/**
		 * Binary responses are ignored; these requests report through onComplete.
		 */
		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {
		}

		@Override
		public void onComplete(String arg0) {
			// The dialog and toast are updated through runOnUiThread because this callback may
			// arrive off the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(
							context, getString(R.string.activity52), Toast.LENGTH_LONG)
							.show();
				}
			});
			// Success closes the screen, while the error paths keep it open so the user can retry.
			finish();
		}

		@Override
		public void onError(WeiboException arg0) {
			showShareError(arg0.getMessage());
		}

		@Override
		public void onIOException(IOException e) {
			showShareError(e.getMessage());
		}

		/**
		 * Both failure kinds end here: the dialog is closed and the message is shown, but the text
		 * is kept.
		 */
		private void showShareError(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(context, "Share error : " + message,
							Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
