/*
 * Shows the breakdown of one withdrawal. onCreate reads the "id" extra, sets up the list and
 * progress dialog, then posts that id as transId. A reply whose retCode is the string "100" fills
 * the adapter with its rows and passes the same rows to showReasons, which sets the time label and
 * lists rejection reasons in red. Any other code shows the server's errMsg, while a null body or a
 * network failure only dismisses the dialog and shows a toast. The views, dialog and adapter are
 * shared fields, so initView must run before loadDetail.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.WithdrawDetailAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.PPZDividerItemDecoration;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.WithdrawRecordDetail;
import com.selvalia.taskmobile.entity.WithdrawRecordDetailRetData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailActivity extends FragmentActivity {
    @BindView(R.id.activity_withdraw_detail_title)
    TitleLayout mTitleLayout;
    @BindView(R.id.activity_withdraw_detail_time)
    TextView mTvTime;
    @BindView(R.id.activity_withdraw_detail_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_withdraw_detail_reason_layout)
    LinearLayout mReasonLayout;
    ProgressDialog progressDialog;
    private Activity activity;
    private String withdrawId;
    WithdrawDetailAdapter adapter;
    /**
     * Reused across replies; showReasons clears it before refilling it, so repeated loads don't
     * stack old reasons.
     */
    private List<String> reasons = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        activity = this;
        // Binding must come before initView, which dereferences the bound views. initView in turn
        // must come before loadDetail, which shows the dialog created there.
        ButterKnife.bind(this);
        withdrawId = getIntent().getStringExtra("id");
        initView();
        loadDetail();
    }

    private void initView() {
        progressDialog = CommonUtils.createProgressDialog(activity,
                getResources().getString(R.string.activity98));
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a one-unit divider in the border color between detail rows.
        mRecyclerView.addItemDecoration(new PPZDividerItemDecoration(this, 1, 1, R.color.border_color));
        adapter = new WithdrawDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void addReasonView(String reason) {
        // Null or empty strings add no view, so a blank reason leaves no blank line in the layout.
        if (!TextUtils.isEmpty(reason)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final TextView textView = new TextView(this);
            textView.setTextColor(Color.RED);
            textView.setText(reason);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mReasonLayout.addView(textView, layoutParams);
        }
    }

    private void loadDetail() {
        // Without an id nothing is requested, so the dialog is never shown and the screen stays
        // empty.
        if (TextUtils.isEmpty(withdrawId)) {
            return;
        }
        progressDialog.show();
        AsyncHttpClient http = new AsyncHttpClient();
        http.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("transId", withdrawId);
        http.post("https://mobile.app.example/task_mobile/mobile/AccountInfoController/getGlodExchangeDetailLog.do",
                params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                AppLog.debug("content = " + content);
                if (content != null) {
                    Gson gson = new Gson();
                    WithdrawRecordDetailRetData data = gson.fromJson(content,
                            WithdrawRecordDetailRetData.class);
                    if (data != null && data.getRetCode() != null) {
                        // The code is compared as a string here, while the record list reads its
                        // code as an int.
                        if ("100".equals(data.getRetCode())) {
                            List<WithdrawRecordDetail> details = data.getRows();
                            // An empty or missing row list leaves the adapter and the reason area
                            // as they were.
                            if (details != null && details.size() > 0) {
                                adapter.setRecords(details);
                                showReasons(details);
                            }
                        } else {
                            CommonUtils.getSafeToast(activity, data.getErrMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    CommonUtils.getSafeToast(activity, getResources().getString(R.string.activity151),
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                CommonUtils.getSafeToast(activity, getResources().getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    private void showReasons(List<WithdrawRecordDetail> details) {
        // Clearing both the views and the list first means a later reply replaces the reasons
        // instead of appending to them.
        mReasonLayout.removeAllViews();
        reasons.clear();
        for (WithdrawRecordDetail detail : details) {
            // Only rows whose status is the string "2" contribute, each as the alipay value and
            // reson joined by a space.
            if (TextUtils.equals(detail.getWithdrawStatus(), "2")) {
                reasons.add(detail.getAlipay() + " " + detail.getReson());
            }
            // This is set on every pass, so the label ends up with the last row's time.
            mTvTime.setText("提现时间:" + detail.getTime());
        }
        if (reasons.size() > 0) {
            // Runs size+1 times: index 0 adds the fixed heading and index i adds reasons[i-1]. For
            // example, two rejected rows give three views, heading first.
            for (int i = 0; i < reasons.size() + 1; i++) {
                if (i == 0) {
                    addReasonView("驳回原因：");
                } else {
                    addReasonView(reasons.get(i - 1));
                }
            }
        }
    }
}
