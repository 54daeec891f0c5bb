/*
 * Changes the signed-in user's phone number with two requests: a JSON post asks the SMS service to
 * send a code to the new number, then a form post sends the user id, the new number and the code.
 * The user data comes from the UserInfo singleton, whose phone field is updated only after the
 * second call succeeds. A 60-second countdown disables the get-code button between requests, and a
 * loading dialog covers the submit call.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改本人手机号：显示原手机号，新手机号收验证码后提交
 */
public class ModifyPhoneOldActivity extends BaseActivity {

    private TextView mTvOldPhone;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;

    /**
     * One timer is reused for every code request, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shown in updatePhone and dismissed in both of its callbacks.
     */
    private ProgressDialog loadingDialog;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_old);
        // Shared singleton: the page reads the current phone and uid from it and writes the new
        // phone back to it.
        userInfo = UserInfo.getUniqueInstance();
        loadingDialog = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.activity98));

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.activity_modify_phone_old_title);
        titleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        mTvOldPhone = (TextView) findViewById(R.id.activity_modify_phone_old_phone);
        mTvOldPhone.setText(userInfo.getPhone());
        mEtPhone = (EditText) findViewById(R.id.activity_modify_phone_old_new_phone);
        mEtCode = (EditText) findViewById(R.id.activity_modify_phone_old_code);
        mTvGetCode = (TextView) findViewById(R.id.activity_modify_phone_old_getcode);

        // Counts down 60 s in 1 s steps; onTick gets the milliseconds left, which integer division
        // turns into whole seconds, so 42700 ms shows (42s).
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                mTvGetCode.setText("(" + l / 1000 + "s" + ")");
            }

            @Override
            public void onFinish() {
                // The button is enabled again only after the full countdown has run.
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("重新获取");
            }
        };
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the countdown started before the request goes out,
                // whatever the request's outcome; an invalid number only shows a toast and leaves
                // the button enabled.
                if (CommonUtils.isMobileNumber(mEtPhone.getText().toString())) {
                    mTvGetCode.setEnabled(false);
                    countDownTimer.start();
                    sendSmsCode();
                } else {
                    ToastUtil.show(ModifyPhoneOldActivity.this, "手机号码输入有误");
                }
            }
        });
        findViewById(R.id.activity_modify_phone_old_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a well-formed new number and a non-empty code; anything else
                // only shows a toast.
                if (CommonUtils.isMobileNumber(mEtPhone.getText().toString())
                        && !TextUtils.isEmpty(mEtCode.getText().toString())) {
                    updatePhone();
                } else {
                    ToastUtil.show(ModifyPhoneOldActivity.this, "输入信息有误，请重新输入");
                }
            }
        });
    }

    /**
     * 请求向新手机号发送验证码（与SetPhoneActivity同一短信服务）
     */
    private void sendSmsCode() {
        ByteArrayEntity entity = null;
        try {
            // The body is {"device":{},"reqobj":{"phone":...}}, encoded as UTF-8 bytes and marked
            // as JSON.
            JSONObject reqobj = new JSONObject();
            reqobj.put("phone", mEtPhone.getText().toString());
            JSONObject requestBody = new JSONObject();
            requestBody.put("device", new JSONObject());
            requestBody.put("reqobj", reqobj);
            entity = new ByteArrayEntity(requestBody.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        httpClient.post(this, "http://203.0.113.10:10091/sms/sendSms", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                AppLog.debug("content=" + t);
                JSONObject retStatus = null;
                try {
                    // A body that isn't JSON leaves retStatus null, which leads to the generic
                    // error message.
                    retStatus = new JSONObject(t).optJSONObject("retStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only retCode "0" counts as sent; any other code shows the server's errMsg, which
                // optString returns as empty when it is absent.
                if (retStatus != null && TextUtils.equals(retStatus.optString("retCode"), "0")) {
                    ToastUtil.show(ModifyPhoneOldActivity.this, "验证码已经发送至你的手机");
                } else {
                    ToastUtil.show(ModifyPhoneOldActivity.this, retStatus != null
                            ? retStatus.optString("errMsg") : getString(R.string.activity151));
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                ToastUtil.show(ModifyPhoneOldActivity.this, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 提交新手机号和验证码
     */
    private void updatePhone() {
        loadingDialog.show();
        // Captured at submit time, so the number saved on success is the one that was sent, even
        // if the field changes in the meantime.
        final String phone = mEtPhone.getText().toString();
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("phone", phone);
        params.put("verificationCode", mEtCode.getText().toString());

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        httpClient.post(AppConstants.updateUserPhoneUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                loadingDialog.dismiss();
                AppLog.debug("content=" + t);
                RegisterJSON registerJson = null;
                try {
                    // Any parse error is caught and treated like a missing status.
                    registerJson = new Gson().fromJson(t, RegisterJSON.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result or status means the reply couldn't be read; the code treats
                // retCode "100" as success, and any other code shows the server's errMsg.
                if (registerJson == null || registerJson.getRetStatus() == null) {
                    ToastUtil.show(ModifyPhoneOldActivity.this, getString(R.string.activity151));
                } else if ("100".equals(registerJson.getRetStatus().getRetCode())) {
                    // Updates the shared singleton, so later reads of UserInfo get the new number.
                    userInfo.setPhone(phone);
                    ToastUtil.show(ModifyPhoneOldActivity.this, "手机号修改成功");
                    finish();
                } else {
                    ToastUtil.show(ModifyPhoneOldActivity.this, registerJson.getRetStatus().getErrMsg());
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // The dialog is dismissed on network failure too, so it does not stay up after
                // either callback.
                loadingDialog.dismiss();
                ToastUtil.show(ModifyPhoneOldActivity.this, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any pending ticks from touching the button after the page is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
