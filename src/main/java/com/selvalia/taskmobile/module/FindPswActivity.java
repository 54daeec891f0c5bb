/*
 * Validates the typed phone number before launching the reset step for a result; only a RESULT_OK
 * reply to REQUEST_RESET is passed on, and any other result leaves this page open for another try.
 */
package com.selvalia.taskmobile.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;

/**
 * 找回密码：输入手机号后进入ResetPswActivity（extra "phone"）重置密码。
 * 重置并登录成功时ResetPswActivity返回RESULT_OK，本页也以RESULT_OK关闭，LoginActivity随之关闭。
 */
public class FindPswActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult to recognise the reset page's reply.
     */
    private static final int REQUEST_RESET = 1;

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpsw);
        phoneEdit = (EditText) findViewById(R.id.findpsw_phone);
    }

    public void back(View v) {
        finish();
    }

    public void next(View v) {
        // Surrounding spaces are trimmed before the format check, and the trimmed number is the
        // one passed on.
        String phone = phoneEdit.getText().toString().trim();
        if (!CommonUtils.isMobileNumber(phone)) {
            CommonUtils.makeToast(this, getString(R.string.phoneavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ResetPswActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, REQUEST_RESET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed reset returns another result code, so the page stays and the
        // number can be edited.
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
