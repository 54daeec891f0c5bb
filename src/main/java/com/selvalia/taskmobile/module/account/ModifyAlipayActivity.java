/*
 * Lets the user edit the payment account tied to their profile and sends the change to the server.
 * onCreate binds the views, reads the uid from the "login" preferences and the "subID" and account
 * extras, and then setupViews puts a confirm button in the TitleLayout. That button stays
 * unclickable while the field is empty. A confirm click runs validateInput and, only if it passes,
 * submit posts the uid, the subID as "idNumber" and the trimmed text. A retCode of 100 returns the
 * new value to the caller with RESULT_OK.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAlipayActivity extends FragmentActivity {

    private Activity activity;
    private String uid;
    ProgressDialog progressDialog;
    @BindView(R.id.activity_modify_alipay_title)
    TitleLayout mTitleLayout;
    @BindView(R.id.activity_modify_alipay_account)
    EditText mEtAlipay;
    private TextView rightButton;
    private String subId;
    private String alipayAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_alipay);
        // Binding must come before setupViews, which uses mTitleLayout and mEtAlipay.
        ButterKnife.bind(this);
        SharedPreferences share = getSharedPreferences("login", Activity.MODE_PRIVATE);
        // Falls back to "0" when no login id has been stored.
        uid = share.getString("uid", "0");
        activity = this;
        subId = getIntent().getStringExtra("subID");
        // Either extra may be absent. A null account leaves the field empty and the button
        // disabled, because TextUtils.isEmpty treats null as empty.
        alipayAccount = getIntent().getStringExtra("alipay");
        setupViews();

    }

    private void setupViews() {
        progressDialog = CommonUtils.createProgressDialog((Context) this, getResources().getString(R.string.activity98));
        //定义右上角按钮
        rightButton = new TextView(this);
        rightButton.setText("确定");
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.setTextColor(Color.parseColor("#6E717E"));
        // The clickable state is set after this listener is attached because setOnClickListener
        // makes the view clickable again.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }
                submit();
            }
        });
        mTitleLayout.setRightLayout(rightButton);
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The initial state mirrors the prefilled account. With no account the button is grey and
        // unclickable; with one it is dark and clickable, and the cursor sits after the existing
        // text.
        if (TextUtils.isEmpty(alipayAccount)) {
            rightButton.setTextColor(Color.parseColor("#6E717E"));
            rightButton.setClickable(false);
        } else {
            rightButton.setTextColor(Color.parseColor("#222222"));
            rightButton.setClickable(true);
            mEtAlipay.setText(alipayAccount);
            mEtAlipay.setSelection(mEtAlipay.getText().length());
        }
        mEtAlipay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the button enables as soon as one character is typed and
                // disables when the field is cleared. Text made only of spaces still counts as
                // non-empty here.
                if (TextUtils.isEmpty(editable.toString())) {
                    rightButton.setTextColor(Color.parseColor("#6E717E"));
                    rightButton.setClickable(false);
                } else {
                    rightButton.setTextColor(Color.parseColor("#222222"));
                    rightButton.setClickable(true);
                }
            }
        });
    }

    /**
     * 验证输入框
     */
    public boolean validateInput() {
        boolean flag = true;
        String alipay_str = mEtAlipay.getText().toString();
        if (CommonUtils.isEmpty(mEtAlipay.getText().toString())) {
            flag = false;
        }
        if (CommonUtils.isEmpty(mEtAlipay.getText().toString())) {
            flag = false;
        }
        // The pattern checks only run on non-empty text, and the text passes if either CommonUtils
        // pattern accepts it.
        if (flag && !CommonUtils.matchesAccountPattern(alipay_str) && !CommonUtils.matchesAlternateAccountPattern(alipay_str)) {
            flag = false;
        }
        // On failure the toast tells an empty field apart from a badly formatted one.
        if (!flag) {
            if (CommonUtils.isEmpty(alipay_str)) {
                ToastUtil.showToast(this, getString(R.string.myaccount_verify_alipay_not_null_tips));
            } else {
                ToastUtil.showToast(this, getString(R.string.myaccount_verify_alipay_tips));
            }
        }
        return flag;

    }

    /**
     * 提交数据
     */
    private void submit() {
        // The dialog is dismissed in both onSuccess and onFailure, so it closes once the request
        // completes either way.
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        //uid,idnumber,alipaynumber
        params.put("uid", uid);
        // Trimmed before posting, so spaces typed at either end are not sent.
        String alipayStr = mEtAlipay.getText().toString().trim();
        params.put("idNumber", subId);
        params.put("alipayNumber", alipayStr);
        httpClient.post("http://mobile.service.example/task_mobile/mobile/AccountInfoController/updateAlipayNumber.do", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String t) {
                        AppLog.debug("content=" + t);
                        progressDialog.dismiss();
                        // An empty body and any retCode other than 100 both show the same failure
                        // toast and keep the screen open for another try.
                        if (CommonUtils.isEmpty(t)) {
                            ToastUtil.showToast(activity,
                                    getString(R.string.activity151));
                        } else {
                            int retCode = parseRetCode(t);
                            if (retCode == 100) {
                                ToastUtil.showToast(activity, "修改成功");
                                // Reuses the intent that started this activity as the result, with
                                // the account extra overwritten by the field text, so the caller
                                // reads the new value in onActivityResult.
                                Intent intent = getIntent();
                                intent.putExtra("alipay", mEtAlipay.getText().toString());
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            } else {
                                ToastUtil.showToast(activity, getString(R.string.activity151));
                            }
                        }
                        super.onSuccess(t);
                    }


                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // A transport failure or timeout shows the timeout message and leaves the
                        // typed text in place.
                        super.onFailure(t, strMsg);
                        CommonUtils.makeToast(activity, getResources()
                                .getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Returns -1 when the body is not a JSON object. Otherwise optInt gives the retCode value, or
     * 0 if that key is absent or not a number. For example, {"retCode":100} gives 100, {} gives 0,
     * and plain text gives -1.
     */
    private int parseRetCode(String result) {
        int retCode = -1;
        JSONObject json;
        try {
            json = new JSONObject(result);
            retCode = json.optInt("retCode");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return retCode;
    }
}
