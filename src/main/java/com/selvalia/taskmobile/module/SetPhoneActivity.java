/*
 * Sets or changes the phone number of the sub-account named by the "subID" extra. The user enters
 * a phone number and asks for an SMS code, which disables the get-code view for a 60-second
 * countdown. The user then types the code and confirms from the title-bar button, which validates
 * the input and posts uid, subId, phone and code. On retCode 100 the new phone goes back to the
 * caller in the result Intent with RESULT_OK. uid is read from the "login" preferences and is "0"
 * when none is stored.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置或编辑子帐号手机号
 */
public class SetPhoneActivity extends BaseActivity {

    /**
     * These four views are filled by ButterKnife.bind in onCreate through
     * SetPhoneActivity_ViewBinding; they are null before binding.
     */
    @BindView(R.id.activity_set_phone_title)
    TitleLayout mTitleLayout;

    @BindView(R.id.activity_set_phone_phone)
    EditText mEtPhone;

    @BindView(R.id.activity_set_phone_code)
    EditText mEtCode;

    @BindView(R.id.activity_set_phone_getcode)
    TextView mTvGetCode;

    /**
     * Built in code in initViews and placed in the title layout's right slot instead of coming
     * from the layout file.
     */
    private TextView confirmButton;

    /**
     * Created once in initViews, started on each code request and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private String uid;
    /**
     * Must be non-empty: isInputValid rejects the confirm click otherwise.
     */
    private String subId;
    /**
     * Used only to prefill the phone field; later reads come from mEtPhone.
     */
    private String phone;

    private Activity activity;

    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        // Must run before initViews, which dereferences every bound view.
        ButterKnife.bind(this);
        SharedPreferences sharedPreferences = getSharedPreferences("login",
                Context.MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "0");
        Intent intent = getIntent();
        subId = intent.getStringExtra("subID");
        phone = intent.getStringExtra("phone");
        activity = this;
        initViews();

    }

    private void initViews() {
        // Shown by updateSubAccountPhone and dismissed in both of its callbacks.
        loadingDialog = CommonUtils.createLoadingDialog(activity, getResources().getString(R.string.activity98));

        confirmButton = new TextView(this);
        confirmButton.setText("确定");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setTextColor(Color.parseColor("#6E717E"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens only at click time; the colour change from updateConfirmState
                // checks only that the fields are non-empty.
                if (isInputValid()) {
                    updateSubAccountPhone();
                } else {
                    ToastUtil.show(activity, "输入信息有误，请重新输入");
                }
            }
        });
        mTitleLayout.setRightLayout(confirmButton);
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // 60000 ms total with a tick every 1000 ms; onTick shows whole seconds left by integer
        // division, for example l = 42500 gives "(42s)".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                mTvGetCode.setTextColor(Color.parseColor("#9B9EAE"));
                mTvGetCode.setText("(" + l / 1000 + "s" + ")");
            }

            @Override
            public void onFinish() {
                // The only place that re-enables mTvGetCode after a click disabled it.
                mTvGetCode.setEnabled(true);
                mTvGetCode.setTextColor(Color.parseColor("#3F91FD"));
                mTvGetCode.setText("重新获取");
            }
        };
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneValid()) {
                    // The countdown starts before the SMS request returns and keeps running
                    // whatever the result, so another code can be asked for only after onFinish.
                    mTvGetCode.setEnabled(false);
                    countDownTimer.start();
                    sendSmsCode();
                } else {
                    ToastUtil.show(activity, "手机号码输入有误");
                }
            }
        });
        //根据传递的手机号显示
        mEtPhone.setText(phone);
        // Puts the cursor after the prefilled text; with no phone extra the field is empty and the
        // selection is 0.
        mEtPhone.setSelection(mEtPhone.getText().length());

        confirmButton.setTextColor(Color.parseColor("#6E717E"));
        // This must come after setOnClickListener above, because registering a click listener
        // makes a View clickable again; the button stays inert until updateConfirmState enables
        // it.
        confirmButton.setClickable(false);

        //设置监听
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmState();
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmState();
            }
        });
    }

    /**
     * 发送验证码请求体
     */
    private String buildSmsRequestBody() {
        // Reads the live field, shadowing the phone field taken from the Intent.
        String phone = mEtPhone.getText().toString();
        // An empty phone yields an empty body; in practice sendSmsCode is reached only after
        // isPhoneValid passes.
        if (!TextUtils.isEmpty(phone)) {
            JSONObject requestBody = new JSONObject();
            JSONObject deviceJO = new JSONObject();
            JSONObject reqobj = new JSONObject();
            try {
                reqobj.put("phone", phone);
                // The body has the shape {"device":{},"reqobj":{"phone":"..."}}, with device
                // always an empty object.
                requestBody.put("device", deviceJO);
                requestBody.put("reqobj", reqobj);
                return requestBody.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 请求发送验证码
     */
    private void sendSmsCode() {
        String body = buildSmsRequestBody();
        ByteArrayEntity entity = null;
        try {
            // If UTF-8 encoding throws, entity stays null and the post is still made with it.
            entity = new ByteArrayEntity(body.getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        // Sends a JSON body, unlike updateSubAccountPhone, which sends form parameters.
        httpClient.post(this, "http://203.0.113.10:10091/sms/sendSms", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (!CommonUtils.isEmpty(t)) {
                    AppLog.debug("content=" + t);
                    JSONObject jsonObject = parseJsonObject(t);
                    // A body that is not JSON or has no retStatus object gets the generic
                    // activity151 toast and leaves early; super.onSuccess is still called.
                    JSONObject retStatus = jsonObject == null ? null : jsonObject.optJSONObject("retStatus");
                    if (retStatus == null) {
                        ToastUtil.show(activity, getString(R.string.activity151));
                        super.onSuccess(t);
                        return;
                    }

                    String retCode = retStatus.optString("retCode");
                    String errorMsg = retStatus.optString("errMsg");
                    // Success here is the string "0" inside retStatus, whereas the update endpoint
                    // is judged by a top-level integer retCode of 100.
                    if (TextUtils.equals(retCode, "0")) {
                        //发送验证码成功
                        ToastUtil.show(activity, "验证码已经发送至你的手机");
                    } else {
                        //发送验证码失败
                        ToastUtil.show(activity, errorMsg);
                    }

                } else {
                    ToastUtil.show(activity, getString(R.string.activity151));
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                ToastUtil.show(activity, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 判断手机号是否有效
     */
    private boolean isPhoneValid() {
        String phone = mEtPhone.getText().toString();
        // Format rules come from CommonUtils.isMobileNumber; the empty check runs first.
        return !TextUtils.isEmpty(phone) && CommonUtils.isMobileNumber(phone);
    }

    /**
     * 更新确定按钮样式
     */
    private boolean updateConfirmState() {
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        // Only checks for non-empty text; the phone format and subId are checked in isInputValid
        // on click.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            confirmButton.setTextColor(Color.parseColor("#222222"));
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(Color.parseColor("#6E717E"));
            confirmButton.setClickable(false);
        }
        return true;
    }

    /**
     * 输入信息是否有效
     */
    private boolean isInputValid() {
        // Checks in order that phone is non-empty, code is non-empty, phone matches the mobile
        // format and subId is non-empty; the first failure returns false and the caller shows one
        // generic toast.
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        //判断手机号是否为空
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        //判断验证码是否为空
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        //判断手机号是否有效
        if (!CommonUtils.isMobileNumber(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(subId)) {
            return false;
        }
        return true;
    }

    /**
     * 字符串转json
     */
    private JSONObject parseJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求更新子帐号手机号码
     */
    private void updateSubAccountPhone() {
        loadingDialog.show();

        AsyncHttpClient httpClient = new AsyncHttpClient();

        httpClient.setTimeout(AppConstants.connectTimeoutMillis);

        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("idNumber", subId);
        requestParams.put("phone", mEtPhone.getText().toString());
        requestParams.put("verificationCode", mEtCode.getText().toString());

        String url = "https://mobile.example/task_mobile/mobile/AccountInfoController/updateSubAccountPhone.do";
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                loadingDialog.dismiss();
                if (!CommonUtils.isEmpty(t)) {
                    AppLog.debug("content=" + t);
                    JSONObject jsonObject = parseJsonObject(t);
                    if (jsonObject == null) {
                        ToastUtil.show(activity, getString(R.string.activity151));
                        super.onSuccess(t);
                        return;
                    }
                    // optInt gives 0 when retCode is missing or not numeric, so such replies count
                    // as failures.
                    int retCode = jsonObject.optInt("retCode");
                    String errMsg = jsonObject.optString("errMsg");
                    if (retCode == 100) {
                        // Reuses the starting Intent as the result, putting the new phone under
                        // the same "phone" key it was read from.
                        Intent intent = getIntent();
                        intent.putExtra("phone", mEtPhone.getText().toString());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                    // errMsg is shown on both success and failure; optString gives "" when it is
                    // absent.
                    ToastUtil.show(activity, errMsg);
                } else {
                    ToastUtil.show(activity, getString(R.string.activity151));
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(activity, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating mTvGetCode after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
