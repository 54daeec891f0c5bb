/*
 * Shows an About screen with a back button and the app's version name, and reports each resume and
 * pause of the page to the analytics agent.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	private ImageView backButton;		// 返回按钮
    private TextView versionText;		// 显示版本号的文本
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aboutus);
        context = this;
        versionText = (TextView)findViewById(R.id.version);
        backButton = (ImageView)findViewById(R.id.aboutus_back);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
        try {
			// The version name is read from the installed package info for this app's own package
			// name; if the lookup throws, the text stays as the layout sets it.
			String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionText.setText("PPZ " + version);			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause reports are paired, so each visit to this page is opened and then
        // closed.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
    
}
