/*
 * Lets a user set a password for the uid given in the "uId" extra, or skip straight to
 * TabActivityGroupNew. The register button checks that the length is 6 to 20 and posts uId and the
 * password. On retCode "100" the password and auto-login flag go into the "login" preferences, the
 * stored "login" database rows are replaced by one holding the raw response, and the main screen
 * opens. Any other code shows the server's errMsg, and a network failure shows the timeout text.
 */
package com.selvalia.taskmobile.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.ModifyPasswordRetData;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;

import net.tsz.afinal.FinalDb;

public class SettingAccountPassword extends BaseActivity {

    private Button registerButton;
    private EditText passwordInput;
    private Button skipButton;

    public FinalDb db;

   private Context context;

    private SharedPreferences loginPrefs;

    private String uId;

    /**
     * Dismissed in both request callbacks.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password);
        context = this;

        db = FinalDb.create(this, "afinal.db",
                true, CommonUtils.getDbVersion(this), null);

        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        passwordInput = (EditText) findViewById(R.id.register_password);
        loadingDialog = CommonUtils.createProgressDialog(context, getResources().getText(R.string.dataloading).toString());

        Intent intent = getIntent();
        // The starting Intent must carry an extras bundle; getExtras returns null without one, and
        // this line would then throw.
        uId = intent.getExtras().getString("uId");

        registerButton = (Button) findViewById(R.id.register);
        skipButton = (Button) findViewById(R.id.skip);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts 6 to 20 characters inclusive, counted on the raw text without trimming:
                // 5 is rejected and 20 is accepted.
                if(passwordInput.getText().toString().length() >= 6 && passwordInput.getText().toString().length() <=20){
                    modifyPassword(AppConstants.settingPasswordUrl, uId, passwordInput.getText().toString());
                } else {
                    CommonUtils.makeToast(context,getString(R.string.activity138),Toast.LENGTH_LONG).show();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping opens the main screen without sending any request or touching stored
                // credentials.
                Intent intent = new Intent(context, TabActivityGroupNew.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void modifyPassword(String url, final String uId, final String passWord) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uId", uId);
        requestParams.put("passWord", passWord);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                ModifyPasswordRetData result = new ModifyPasswordRetData();
                // Replaces the empty instance from the line before with the parsed reply.
                result = gson.fromJson(t, ModifyPasswordRetData.class);
                loadingDialog.dismiss();
                if (result.getRetStatus().getRetCode().equals("100")) {
                    //修改密码
                    SharedPreferences.Editor myeditor;
                    myeditor = loginPrefs.edit();
                    // The chosen password and auto-login flag are kept in the same "login"
                    // preferences that ResetPswActivity writes.
                    myeditor.putString("passWord",passWord);
                    myeditor.putString("auto", "1");//下次进入应用是否自动登录
                    myeditor.commit();

                    //存入新的登录信息
                    clearUserInfoByType("login");
                    UserInfoToDB userInfo = new UserInfoToDB();
                    userInfo.setUid(result.getRetData().getUid());
                    // The whole raw response text is stored as myinfo, and its uid as the row's
                    // uid.
                    userInfo.setMyinfo(t);
                    userInfo.setMytype("login");
                    db.save(userInfo);
                    Intent intent = new Intent(context, TabActivityGroupNew.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack after the main screen
                    // opens.
                    finish();
                } else {
                    CommonUtils.makeToast(context,result.getRetStatus().getErrMsg(),Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onFailure(Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.makeToast(context,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes every UserInfoToDB row whose mytype equals type, swallowing any exception.
     */
    public void clearUserInfoByType(String type) {
        try {
            db.deleteByWhere(UserInfoToDB.class, "mytype='" + type + "'");
        } catch (Exception e) {

        }
    }
}
