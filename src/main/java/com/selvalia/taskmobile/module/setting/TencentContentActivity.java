/*
 * Reuses the Sina compose layout but wires only the back button; the friend button's click handler
 * is empty. Its result handler accepts an OAuthV2 object returned under request and result code 2,
 * and shows a toast only when that object's status is 0.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.umeng.analytics.MobclickAgent;

public class TencentContentActivity extends BaseActivity {
	private Button selectFriendButton;
	private Context context;
	private OAuthV2 oauth;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_content);
		context = this;
		selectFriendButton = (Button) findViewById(R.id.select_friend);
		backButton = (Button) findViewById(R.id.rec_sina_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other code pair is ignored; data and its "oauth" extra are assumed present.
		if (requestCode == 2 && resultCode == 2) {
			Bundle bundle = data.getExtras();
			oauth = (OAuthV2) bundle.getSerializable("oauth");
			// Non-zero statuses produce no feedback.
			if (oauth.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.activity53),
						Toast.LENGTH_SHORT).show();
			}
		}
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
