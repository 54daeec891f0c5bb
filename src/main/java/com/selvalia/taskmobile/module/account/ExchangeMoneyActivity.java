/*
 * Lets the user turn part of their gold balance into an exchange request. initViews fills the
 * amount field from the shared UserInfo singleton. A button click checks the text against a number
 * pattern, showExchangeDialog checks the range and asks for confirmation, and submitExchange sends
 * the request. On a "100" reply, submitExchange moves the amount from the total balance to the
 * frozen balance in that same singleton, so later reads of it see the new figures without another
 * request.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExchangeMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity. initViews sets it during onCreate, before any click, response or
     * onResume can read it for dialogs, toasts or analytics.
     */
    private Context context;
    private Button exchangeButton;
    private EditText moneyInput;
    /**
     * Built once here. submitExchange shows it, and each response path, success or failure,
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * The process-wide UserInfo instance. Its total and frozen gold strings are both read for
     * validation and written back after a successful exchange.
     */
    private UserInfo userInfo;
    /**
     * Read once, when the activity object is built. showExchangeDialog uses it only to pick the
     * currency mark appended to the confirm title.
     */
    String language = Locale.getDefault().getLanguage();
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangemoney);

        initViews();
    }

    private void initViews() {
        context = this;
        userInfo = UserInfo.getUniqueInstance();
        progressDialog = CommonUtils.createProgressDialog(this, this.getResources().getString(R.string.dataloading));
        exchangeButton = (Button) findViewById(R.id.exchangeButton);
        exchangeButton.setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.exchangeMoney);
        // Pre-fills the stored balance string as is, so pressing the button without editing asks
        // to exchange the whole balance.
        moneyInput.setText(userInfo.getMyTotleGold());
        // Puts the cursor after the pre-filled text so the user can edit from the end.
        moneyInput.setSelection(moneyInput.getText().toString().length());
    }

    /**
     * The amount has already passed the pattern in onClick, so it has at most one decimal place.
     * Amounts below 5, or above the balance parsed from UserInfo at call time, get a plain notice.
     * Anything else gets a confirm dialog. For example, with a balance of "20", 3 and 25 are
     * refused and 12.5 is offered for confirmation.
     */
    private void showExchangeDialog(final Context context , final Float amount) {
        // All four language branches run the same checks and dialogs. "en" and "id" append "¥" to
        // the confirm title, while "th" and any other language append "元".
        if(language.equals("en")){
            // The upper bound is the balance as it is now, so a balance lowered by an earlier
            // exchange on this screen is respected.
            if(amount < 5 || amount > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity12))
                        .setMessage(getString(R.string.activity13))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }else {
                // In this dialog the positive button only closes it. The negative button is the
                // one that submits.
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity14) + amount + "¥")
                        .setMessage(getString(R.string.activity15))
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // String.valueOf turns the float back into text, for example 12.5f
                                // becomes "12.5". That text is sent to the server and also used in
                                // the BigDecimal balance update.
                                submitExchange(String.valueOf(amount));
                            }
                        })
                        .show();
            }

        }else if(language.equals("id")){
            if(amount < 5 || amount > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity12))
                        .setMessage(getString(R.string.activity13))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }else {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity14) + amount + "¥")
                        .setMessage(getString(R.string.activity15))
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitExchange(String.valueOf(amount));
                            }
                        })
                        .show();
            }

        }else if(language.equals("th")){
            if(amount < 5 || amount > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity12))
                        .setMessage(getString(R.string.activity13))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }else {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.activity14) + amount + "元")
                        .setMessage(getString(R.string.activity15))
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitExchange(String.valueOf(amount));
                            }
                        })
                        .show();
            }

        }else{
        if(amount < 5 || amount > Float.parseFloat(userInfo.getMyTotleGold())) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.activity12))
                    .setMessage(getString(R.string.activity13))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }else {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.activity14) + amount + "元")
                    .setMessage(getString(R.string.activity15))
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitExchange(String.valueOf(amount));
                        }
                    })
                    .show();
        }
        }
    }
    /**
     * Click handler for a view in the layout. It closes the screen without submitting anything.
     */
    public void back(View view) {
        this.finish();
    }
    /**
     * Sends the uId and the amount as GET parameters to the exchange URL, with the shared connect
     * timeout. The progress dialog stays up until one of the two callbacks dismisses it.
     */
    public void submitExchange(String amount) {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("exchangeNum", amount);

        httpClient.get(AppConstants.exchangeStatusUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( String content ) {
                Gson gson = new Gson();
                RegisterJSON pRet = new RegisterJSON();
                pRet = gson.fromJson(content, RegisterJSON.class);
                // The reply's retCode must equal "100" for the exchange to count as done. Any
                // other code leaves the local balances untouched and shows a toast.
                if(pRet.getRetStatus().getRetCode().equals("100")) {
                    progressDialog.dismiss();
                    // Both updates go through BigDecimal to avoid float drift, then floatValue and
                    // String.valueOf store the result as text. For example, a total of "20.0" and
                    // amount "12.5" give "7.5", and a frozen "0" becomes "12.5".
                    userInfo.setMyTotleGold(String.valueOf(new BigDecimal(userInfo.getMyTotleGold()).subtract(new BigDecimal(amount)).floatValue()));
                    userInfo.setMyFreezeGold(String.valueOf(new BigDecimal(userInfo.getMyFreezeGold()).add(new BigDecimal(amount)).floatValue()));
                    // The positive button just closes the dialog, so the user stays here for
                    // another exchange. The negative button finishes the activity.
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.activity14))
                            .setMessage(getString(R.string.activity16))
                            .setPositiveButton("继续兑换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.activity17), Toast.LENGTH_LONG).show();
                }
                // Passes the content on to the base handler after this screen's own handling.
                super.onSuccess( content );
            }

            @Override
            public void onFailure( Throwable t, String strMsg ) {
                progressDialog.dismiss();
                CommonUtils.makeToast(
                        ExchangeMoneyActivity.this
                        , ExchangeMoneyActivity.this.getResources().getString(R.string.timeout)
                        , Toast.LENGTH_SHORT
                ).show();
                super.onFailure( t, strMsg );
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the resume to MobclickAgent. It pairs with the onPause call so the analytics
        // session for this screen is timed.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    public void onClick( View view ) {
        if( view.getId() == R.id.exchangeButton ) {
            // The pattern accepts "0." followed by one digit, or a number with no leading zero,
            // optionally followed by one decimal digit. For example, "0.5", "7", "12" and "12.5"
            // pass, while "0", "05", "1.25", "-3" and an empty field are refused.
            Pattern pattern = Pattern.compile("(0\\.\\d{1,1})|([1-9]\\d+\\.\\d{1,1})|([1-9]\\d+)|([1-9])|([1-9]\\.\\d{1,1})");
            Matcher isNum = pattern.matcher(moneyInput.getText().toString());
            if (isNum.matches()) {
                // The text has matched the pattern, so parseFloat gets a plain decimal string
                // here.
                showExchangeDialog(context, Float.valueOf(Float.parseFloat(moneyInput.getText().toString())));
            } else {
                Toast.makeText(context, getString(R.string.activity18), Toast.LENGTH_SHORT).show();
           }

        }
    }

}
