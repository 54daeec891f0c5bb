/*
 * Stand-in for ZXing's barcode capture screen (com.google.zxing.client.android.CaptureActivity).
 * There is no camera here. A code given in the starting Intent's "content" extra is returned at
 * once; otherwise the screen offers a text field where the code is typed. The result is RESULT_OK
 * with the code in the "content" extra, which is where the app reads it; Back returns no data.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private static final String EXTRA_CONTENT = "content";

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		if (content != null) {
			returnContent(content);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentEdit = new EditText(this);
		contentEdit.setHint("输入条码内容");
		layout.addView(contentEdit, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnContent(contentEdit.getText().toString());
			}
		});
		layout.addView(okButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	private void returnContent(String content) {
		Intent data = new Intent();
		data.putExtra(EXTRA_CONTENT, content);
		setResult(RESULT_OK, data);
		finish();
	}
}
