/*
 * Resets the password for the phone number passed in the starting Intent, then logs in with it.
 * findPsw posts the phone to the reset endpoint with request code 3. When the handler's branch 3
 * sees retCode "100", it clears cached login data and posts a login request with code 0. Branch 0
 * stores the returned uid and the credentials in the "login" preferences and opens
 * TabActivityGroupNew. The handler, loadingDialog, phone and registerResult are shared across both
 * steps, and the dialog stays up across the whole chain until a branch dismisses it.
 */
package com.selvalia.taskmobile.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.NetRequestHelper;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

public class ResetPswActivity extends BaseActivity {
    private Context context;

    /**
     * Shown by findPsw and dismissed only inside handler branches, so it stays visible between the
     * reset reply and the login reply.
     */
    private ProgressDialog loadingDialog;

    /**
     * Taken from the "phone" extra and sent unchanged in both the reset and the login request; it
     * is null when the extra is absent.
     */
    private String phone;

    private MyHandler handler;
    private RegisterJSON registerResult;

    /**
     * Opened in onCreate and used only by clearUserInfoByType.
     */
    public FinalDb db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpsw);

        context = this;

        db = FinalDb.create(this, "afinal.db",
                true, CommonUtils.getDbVersion(this), null);

        loadingDialog = CommonUtils.createProgressDialog(context, getString(R.string.activity37));

        phone = getIntent().getStringExtra("phone");

        // Switches on msg.what; codes 3 and 0 are the ones passed to NetRequestHelper.request in
        // findPsw and in branch 3, so a successful reset reply leads into a login request whose
        // reply is handled by branch 0.
        handler = new MyHandler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                switch (msg.what) {
                    // This code only dismisses the dialog and shows a toast; nothing is retried.
                    case -100:
                        loadingDialog.dismiss();
                        CommonUtils.makeToast(context, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        //登录结果
                        registerResult = new RegisterJSON();
                        // Replaces the empty RegisterJSON made on the line before with the one
                        // parsed from the text of msg.obj.
                        registerResult = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
                        if (registerResult.getRetStatus().getRetCode().equals("100")) {
                            UserInfo USER_INFO = UserInfo.getUniqueInstance();
                            SharedPreferences mySharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                            USER_INFO.setuId(registerResult.getRetData().getUid());

                            // The uid goes through the BaseActivity helper and also into the
                            // "login" preferences below.
                            savePreferenceString("uid", registerResult.getRetData().getUid());

                            SharedPreferences.Editor myeditor;
                            myeditor = mySharedPreferences.edit();
                            myeditor.putString("phone", phone);
                            myeditor.putString("uid", registerResult.getRetData().getUid());
                            myeditor.putString("recommendCode", registerResult.getRetData().getRecommendCode());
                            // Stores the same fixed password that branch 3 sends in its login
                            // request, so the saved credentials match the ones that just logged
                            // in.
                            myeditor.putString("passWord", "000000");
                            myeditor.putString("auto", "1");//下次进入应用是否自动登录
                            // commit writes synchronously, so the preferences are saved before
                            // TabActivityGroupNew starts.
                            myeditor.commit();

                            Intent intent = new Intent(context, TabActivityGroupNew.class);
                            startActivity(intent);
                            // RESULT_OK tells the caller that both the reset and the login
                            // succeeded; back and findPsw1 report RESULT_CANCELED instead.
                            setResult(RESULT_OK);
                            finish();
                            loadingDialog.dismiss();

                        } else {
                            CommonUtils.makeToast(context, getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                        break;
                    case 3:
                        registerResult = new RegisterJSON();
                        registerResult = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
                        if (registerResult.getRetStatus().getRetCode().equals("100")) {
                            // On success the server's errMsg text is what the user sees.
                            CommonUtils.makeToast(context, registerResult.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("phone", phone);
                            requestParams.put("passWord", "000000");
                            // Cached login data is cleared in the preferences helper and in the
                            // "login" database rows before the new login request, so branch 0
                            // writes into an emptied cache.
                            CommonUtils.clearLoginCache(ResetPswActivity.this);
                            clearUserInfoByType("login");
                            // Reuses this same handler, so the login reply arrives here as code 0.
                            NetRequestHelper.request(AppConstants.loginUrl, 0, requestParams, handler);
                        } else if (registerResult.getRetStatus().getRetCode().equals("101")) {
                            CommonUtils.makeToast(context, getString(R.string.activity9), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        } else {
                            CommonUtils.makeToast(context, getString(R.string.activity9), Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every case, including default.
                super.handleMessage(msg);
            }
        };
    }

    public void back(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void findPsw(View v) {
        loadingDialog.show();
        RequestParams params = new RequestParams("phone", phone);
        NetRequestHelper.request(AppConstants.resetPwdUrl, 3, params, handler);
    }

    /**
     * Behaves exactly like back: RESULT_CANCELED, then finish.
     */
    public void findPsw1(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Deletes every UserInfoToDB row whose mytype equals type; any exception is swallowed, so a
     * failed delete passes silently.
     */
    public void clearUserInfoByType(String type) {
        try {
            db.deleteByWhere(UserInfoToDB.class, "mytype='" + type + "'");
        } catch (Exception e) {

        }
    }
}
