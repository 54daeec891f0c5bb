/*
 * Shows the tax ID cards loaded for the stored uid, lets the user tick rows with status "2", enter
 * an amount per person in a pop-up list, and submit them together as one withdrawal. The main
 * list, the pop-up list, the select-all box and the box counter all work from personList. After
 * any check, delete or load, refreshCheckState repaints both adapters and then re-derives the
 * select-all box, the counter and the confirm button. The confirm button is enabled only when
 * updateConfirmButton accepts every entered amount against exchangeableBalance, which initViews
 * reads once from preferences. loadTaxIdCards runs on every onResume and after each successful
 * delete, so the list is replaced and the selection reset to its first row each time.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.IDCardAdapter;
import com.selvalia.taskmobile.adapter.WithdrawChoiceAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.FuckSlideRecyclerView;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.TaxIDCardInfo;
import com.selvalia.taskmobile.entity.WithdrawPerson;
import com.selvalia.taskmobile.entity.WithdrawPersonRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.CommonWebViewActivity;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.util.EventTracker;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawChoiceActivity extends BaseActivity {

    @BindView(R.id.activity_withdraw_choice_title)
    TitleLayout mTitleLayout;
    @BindView(R.id.activity_withdraw_choice_recycler)
    FuckSlideRecyclerView mRecyclerView;
    @BindView(R.id.activity_withdraw_choice_checkedall)
    CheckBox mCheckedAll;
    @BindView(R.id.activity_withdraw_choice_available_balance)
    TextView mTvAvailableBalance;
    @BindView(R.id.activity_withdraw_choice_confirm)
    TextView mTvConfirm;
    @BindView(R.id.activity_withdraw_choice_clear_all_money)
    TextView mTvClearAllMoney;
    @BindView(R.id.activity_withdraw_choice_clear_all_money_ic)
    ImageView mIvClearAllMoney;
    @BindView(R.id.activity_withdraw_choice_withdraw_all)
    TextView mTvWithdrawAll;
    @BindView(R.id.activity_withdraw_choice_box_btn)
    FrameLayout mBtnBox;
    @BindView(R.id.activity_withdraw_choice_arrow_up)
    ImageView mIvArrowUp;
    @BindView(R.id.activity_withdraw_choice_box_count)
    TextView mTvBoxCount;
    @BindView(R.id.activity_withdraw_choice_pop)
    RelativeLayout mChoicePopWindow;
    @BindView(R.id.activity_withdraw_choice_box_recycler)
    RecyclerView mChoiceRecyclerView;
    @BindView(R.id.activity_withdraw_choice_addcard)
    TextView mTvAddCard;
    @BindView(R.id.activity_withdraw_choice_search)
    TextView mTvSearch;
    @BindView(R.id.activity_withdraw_choice_bottom)
    RelativeLayout bottomLayout;

    /**
     * Shows the rows that amounts are typed into inside the pop-up. buildTransJson, the confirm
     * check, withdraw-all and clear-all all walk it through getItemCount and getCheckedPerson.
     */
    WithdrawChoiceAdapter withdrawChoiceAdapter;
    LinearLayoutManager choiceLayoutManager;

    /**
     * Backs the main list and reports check changes and delete requests back through
     * IDCardFunctionListener.
     */
    IDCardAdapter idCardAdapter;

    private Context context;
    /**
     * Read from the "login" preferences, and "0" when no uid is stored. The delete and load
     * requests send it as "uid"; submitWithdraw sends it as "uId".
     */
    private String uid;
    /**
     * Upper limit for the sum of entered amounts in updateConfirmButton, and the amount spread
     * over the rows by withdraw-all.
     */
    private double exchangeableBalance;
    /**
     * Mirrors whether mChoicePopWindow is visible. Every place that shows or hides the pop-up
     * updates it too, or the box button's toggle in onClick would close when it should open.
     */
    private boolean boxPopShown = false;

    /**
     * Starts empty so the loops over it work before the first load finishes. loadTaxIdCards
     * replaces the whole object rather than editing it.
     */
    private List<WithdrawPerson> personList = new ArrayList<>();
    /**
     * Shared by the three requests: shown before each post and dismissed in both of its callbacks.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_choice);
        context = this;
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "0");

        // bind must run before initViews, which uses the bound fields. bind also sets click
        // listeners, which mark the views clickable, so the setClickable(false) at the end of
        // initViews has to come after it.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Builds the blue tappable text placed on the right of the title bar. A tap logs an event and
     * opens the common web view screen, passing the title and page address as extras.
     */
    private TextView createTaxTipView() {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_tax_tip = new TextView(this);
        tv_tax_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_tax_tip.setTextColor(Color.parseColor("#3F91FD"));
        tv_tax_tip.setText("缴税提醒");
        tv_tax_tip.setLayoutParams(layoutParams);
        tv_tax_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("10023");
                Intent intent = new Intent(WithdrawChoiceActivity.this, CommonWebViewActivity.class);
                intent.putExtra("COMMON_WEBVIEW_TITLE", getString(R.string.myaccount_withdrawal_tax_tips));
                intent.putExtra("COMMON_WEBVIEW_URL", "http://app.company.example/cdn/account/#/withdrawAttentions");
                startActivity(intent);
            }
        });

        return tv_tax_tip;
    }

    private void initViews() {
        // Created once here and reused by every request; the message comes from a string resource.
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

        mTitleLayout.setRightLayout(createTaxTipView());
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // Auto-measure lets the list measure to its content height. Nested scrolling is switched
        // off so it takes no part in a parent's nested scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);

        idCardAdapter = new IDCardAdapter(this);
        mRecyclerView.setAdapter(idCardAdapter);
        idCardAdapter.setOnItemFunctionListener(new IDCardAdapter.IDCardFunctionListener() {
            @Override
            public void onCheckChanged() {
                // A tick in the main list changes a row's checked flag, so the counter, select-all
                // box and confirm button must all be recomputed.
                refreshCheckState();
            }

            @Override
            public void onDelete(String id) {
                //执行删除动作
                deleteTaxIdCard(id);
                mRecyclerView.resetSlide();
            }
        });

        choiceLayoutManager = new LinearLayoutManager(this);
        mChoiceRecyclerView.setLayoutManager(choiceLayoutManager);
        withdrawChoiceAdapter = new WithdrawChoiceAdapter(this);
        mChoiceRecyclerView.setAdapter(withdrawChoiceAdapter);

        withdrawChoiceAdapter.setOnDeleteListener(new WithdrawChoiceAdapter.DeleteListener() {
            @Override
            public void onDelete(int count) {
                // count is the number of rows left in the pop-up. At zero the pop-up is hidden and
                // boxPopShown cleared, so the next box tap opens it instead of trying to close it.
                if (count == 0) {
                    mChoicePopWindow.setVisibility(View.GONE);
                    boxPopShown = false;
                }
                refreshCheckState();
            }
        });

        withdrawChoiceAdapter.setOnWithdrawInputListener(new WithdrawChoiceAdapter.WithdrawInputListener() {
            @Override
            public void onInputChanged(String inputText) {
                // Each change in an amount field rechecks the limits, so the button follows
                // typing.
                updateConfirmButton();
            }
        });

        // Posted so it runs once the box is attached. setCompoundDrawables uses the drawable's
        // bounds as given, so setBounds must come first; here the bounds are a 30dp square.
        mCheckedAll.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = getResources().getDrawable(R.drawable.selector_check_box);
                int size = DisplayUtils.dip2px(context, 30);
                drawable.setBounds(0, 0, size, size);
                mCheckedAll.setCompoundDrawables(drawable, null, null, null);
            }
        });

        mCheckedAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // refreshCheckState calls setChecked itself. Without the isPressed test that call
                // would come back here and re-run check or uncheck with no tap by the user.
                if (!compoundButton.isPressed()) {
                    return;
                }
                EventTracker.onEvent("10025");

                // Ticking selects only unchecked rows with status "2". Unticking clears every row,
                // whatever its status.
                if (checked) {
                    checkAllEligible();
                } else {
                    uncheckAll();
                }
                refreshCheckState();
            }
        });

        mTvClearAllMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllMoney();
            }
        });

        mIvClearAllMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("10027");
                clearAllMoney();
            }
        });

        mTvWithdrawAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("10027");
                // Fills the pop-up amounts from the whole balance; the split is worked through at
                // distributeWithdrawAll.
                distributeWithdrawAll(exchangeableBalance);
            }
        });
        //可用余额
        exchangeableBalance = Double.parseDouble(getPreferenceString("WITHDRAWAL_EXCHANGEABLE"));
        // The display uses the default locale's decimal sign, unlike the Locale.ROOT formats used
        // for amounts that are parsed back later.
        DecimalFormat format = new DecimalFormat("0.00");
        String marker_text = context.getString(R.string.marker_money_new);
        String money_text = format.format(exchangeableBalance);
        String exchangeable_balance = "可用余额" + marker_text + money_text;
        mTvAvailableBalance.setText(exchangeable_balance);
        // Starts disabled and grey until updateConfirmButton finds valid amounts.
        mTvConfirm.setClickable(false);
        mTvConfirm.setBackgroundColor(Color.parseColor("#9B9EAE"));
    }

    /**
     * Enables confirm only when the pop-up has a row, every amount is at least 5 and below 20000,
     * and the running total stays within the balance. Empty or unparsable input counts as 0 and so
     * fails the lower limit. Totals are compared in rounded cents: with balance 10.3 and amounts
     * 5.1 and 5.2, the double sum may differ from 10.3 in its last bits, but both sides round to
     * 1030 and the check passes.
     */
    private void updateConfirmButton() {
        if (withdrawChoiceAdapter == null) {
            return;
        }
        final int itemCount = withdrawChoiceAdapter.getItemCount();
        // With no rows the loop does not run and condition stays false, so confirm stays disabled.
        boolean condition = itemCount > 0;
        double totalWithdraw = 0;
        for (int index = 0; index < itemCount; index++) {
            WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(index);
            String inputWithdraw = withdrawPerson.getInputWithdraw();
            if (TextUtils.isEmpty(inputWithdraw)) {
                inputWithdraw = "0";
            }
            double inputWithdrawValue = 0;
            try {
                inputWithdrawValue = Double.parseDouble(inputWithdraw);
            } catch (Exception e) {
                //非法输入按0处理
            }
            totalWithdraw += inputWithdrawValue;
            // The total is checked after each addition, so the loop stops at the first row that
            // pushes the sum past the balance, as well as at the first amount out of range.
            if (inputWithdrawValue < 5 || inputWithdrawValue >= 20000 || Math.round(totalWithdraw * 100) > Math.round(exchangeableBalance * 100)) {
                condition = false;
                break;
            }
        }

        if (condition) {
            mTvConfirm.setClickable(true);
            mTvConfirm.setBackgroundColor(Color.parseColor("#3F91FD"));
        } else {
            mTvConfirm.setClickable(false);
            mTvConfirm.setBackgroundColor(Color.parseColor("#9B9EAE"));
        }
    }

    /**
     * Blanks every amount in the pop-up and repaints. Blank counts as 0, below the minimum of 5,
     * and no rows also fails, so updateConfirmButton always leaves confirm disabled afterwards.
     */
    private void clearAllMoney() {
        if (withdrawChoiceAdapter == null) {
            return;
        }
        int itemCount = withdrawChoiceAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(i);
            withdrawPerson.setInputWithdraw("");
        }
        withdrawChoiceAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * With one row, that row gets the whole balance. With several, rows are filled in order, each
     * up to its credits, until the balance runs out, and later rows get 0.00. Any balance left
     * once every row is full is added to the first row. Example: balance 100 with credits 30 and
     * 50 gives 30.00 and 50.00, then the leftover 20 makes the first row 50.00. Balance 40 gives
     * 30.00 and 10.00.
     */
    private void distributeWithdrawAll(double withdrawAll) {
        if (withdrawChoiceAdapter == null) {
            return;
        }
        int itemCount = withdrawChoiceAdapter.getItemCount();
        if (itemCount == 1) {
            WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(0);
            // Locale.ROOT keeps a dot as the decimal sign, so the text parses again with
            // Double.parseDouble in updateConfirmButton and below.
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            String withdrawAllText = decimalFormat.format(withdrawAll);
            withdrawPerson.setInputWithdraw(withdrawAllText);
        } else {
            for (int i = 0; i < itemCount; i++) {
                WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(i);
                String creditsText = withdrawPerson.getCredits();
                // Each row's credits text must be numeric, or parseDouble throws here.
                double credits = Double.parseDouble(creditsText);
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                if (withdrawAll >= credits) {
                    String inputWithdraw = decimalFormat.format(credits);
                    withdrawPerson.setInputWithdraw(inputWithdraw);
                    withdrawAll = withdrawAll - credits;
                } else {
                    String inputWithdraw = decimalFormat.format(withdrawAll);
                    withdrawPerson.setInputWithdraw(inputWithdraw);
                    // Sets the remainder to 0, so every later row gets 0.00.
                    withdrawAll = withdrawAll - withdrawAll;
                }
            }
            //算完之后还有余额，塞给第一个
            if (withdrawAll != 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(0);
                String inputWithdraw = withdrawPerson.getInputWithdraw();
                // The loop has already set the first row's amount, so it is read back and the
                // leftover is added on top of it rather than replacing it.
                if (!TextUtils.isEmpty(inputWithdraw)) {
                    double value = Double.parseDouble(inputWithdraw);
                    withdrawAll = withdrawAll + value;
                }
                String withdrawAllText = decimalFormat.format(withdrawAll);
                withdrawPerson.setInputWithdraw(withdrawAllText);
            }
        }
        withdrawChoiceAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * Counts checked rows across the whole personList. At zero the counter is made INVISIBLE, so
     * it keeps its layout space.
     */
    private void updateBoxCount() {
        int checkedCount = 0;
        int count = personList.size();
        for (int index = 0; index < count; index++) {
            WithdrawPerson withdrawPerson = personList.get(index);
            if (withdrawPerson.isChecked()) {
                checkedCount += 1;
            }
        }
        if (checkedCount == 0) {
            mTvBoxCount.setVisibility(View.INVISIBLE);
        } else {
            mTvBoxCount.setVisibility(View.VISIBLE);
        }
        mTvBoxCount.setText(String.valueOf(checkedCount));
    }

    /**
     * Common repaint after check, delete and load. The select-all box is set without re-entering
     * its listener (see the isPressed test); both lists are then redrawn, and last the counter and
     * confirm button read the updated state.
     */
    private void refreshCheckState() {
        if (isAllChecked()) {
            mCheckedAll.setChecked(true);
        } else {
            mCheckedAll.setChecked(false);
        }

        idCardAdapter.notifyDataSetChanged();
        withdrawChoiceAdapter.notifyDataSetChanged();

        updateBoxCount();
        updateConfirmButton();
    }

    /**
     * 代表所有状态为2的数据是否已被全部选中
     */
    private boolean isAllChecked() {
        // Only an unchecked row with status "2" makes this false; other statuses are ignored. So
        // an empty list, or one with no status "2" rows, counts as all checked and ticks the
        // select-all box.
        boolean allChecked = true;
        int count = personList.size();
        for (int index = 0; index < count; index++) {
            WithdrawPerson withdrawPerson = personList.get(index);

            if (withdrawPerson.isChecked()) {
                continue;
            }
            if (TextUtils.equals(withdrawPerson.getStatus(), "2")) {
                allChecked = false;
            }
        }
        return allChecked;
    }

    /**
     * 代表将所有状态为2的数据选中
     */
    private void checkAllEligible() {
        // Rows with other statuses are left alone, so a row already checked another way stays
        // checked, for example the first row after a load.
        int count = personList.size();
        for (int index = 0; index < count; index++) {
            WithdrawPerson withdrawPerson = personList.get(index);

            if (withdrawPerson.isChecked()) {
                continue;
            }
            if (TextUtils.equals(withdrawPerson.getStatus(), "2")) {
                withdrawPerson.setChecked(true);
            }
        }
    }

    /**
     * 代表不选择任何数据
     */
    private void uncheckAll() {
        // The isChecked test only skips needless setter calls; every row ends unchecked.
        int count = personList.size();
        for (int index = 0; index < count; index++) {
            WithdrawPerson withdrawPerson = personList.get(index);

            if (withdrawPerson.isChecked()) {
                withdrawPerson.setChecked(false);
            }
        }
    }

    /**
     * 加载用户税卡
     */
    public void loadTaxIdCards() {
        // Also called after a successful delete, which has just dismissed the same dialog.
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", uid);

        httpClient.post("https://mobile.company.example/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfoV1.do",
                params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (!CommonUtils.isEmpty(content)) {
                    AppLog.debug("getIDCardInfo=" + content);
                    Gson gson = new Gson();
                    WithdrawPersonRetData withdrawPersonRetData =
                            gson.fromJson(content, WithdrawPersonRetData.class);
                    // A body that Gson maps to null, or any retCode other than 100, shows the
                    // generic error and leaves personList as it was.
                    if (withdrawPersonRetData == null || 100 != withdrawPersonRetData.getRetCode()) {
                        ToastUtil.show(context, getString(R.string.activity151));
                    } else {
                        List<WithdrawPerson> list = withdrawPersonRetData.getList();
                        // A non-empty list replaces personList and its first row is checked,
                        // whatever its status. An empty or absent list becomes a new empty list.
                        if (list != null && list.size() > 0) {
                            personList = list;
                            //第一个选择
                            personList.get(0).setChecked(true);
                        } else {
                            personList = new ArrayList<>();
                        }
                        // Both adapters are handed personList before refreshCheckState redraws
                        // them.
                        idCardAdapter.setPersons(personList);
                        withdrawChoiceAdapter.setPersons(personList);
                        refreshCheckState();
                    }
                } else {
                    ToastUtil.show(context, getString(R.string.activity151));
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                ToastUtil.show(context, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 构建对接口有用的数据
     */
    private String buildTransJson() {
        // Builds a JSON array with one object per pop-up row, pairing the row id as idNumber with
        // its amount text as transAmount. The amount is sent as typed or as written by
        // withdraw-all, for example "30.00".
        JSONArray jsonArray = new JSONArray();
        int size = withdrawChoiceAdapter.getItemCount();
        for (int index = 0; index < size; index++) {
            JSONObject jsonObject = new JSONObject();
            WithdrawPerson withdrawPerson = withdrawChoiceAdapter.getCheckedPerson(index);
            try {
                jsonObject.put("idNumber", withdrawPerson.getId());
                jsonObject.put("transAmount", withdrawPerson.getInputWithdraw());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Success with retCode 100 reloads the list through loadTaxIdCards. Any other result shows the
     * generic error and keeps the current list.
     */
    private void deleteTaxIdCard(String idnum) {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("idnum", idnum);
        httpClient.post("https://mobile.company.example/task_mobile/mobile/AccountInfoController/delTaxIDCard.do", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        progressDialog.dismiss();
                        AppLog.debug("content=" + content);
                        if (!CommonUtils.isEmpty(content)) {
                            Gson gson = new Gson();
                            TaxIDCardInfo taxIDCardInfo = gson.fromJson(content, TaxIDCardInfo.class);
                            if (taxIDCardInfo == null || 100 != taxIDCardInfo.getRetCode()) {
                                showToast(getString(R.string.activity151));
                            } else {
                                loadTaxIdCards();
                            }
                        } else {
                            showToast(getString(R.string.activity151));
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorMsg) {
                        AppLog.debug(throwable + "========content=" + errorMsg);
                        progressDialog.dismiss();
                        ToastUtil.show(context, getString(R.string.activity151));
                        super.onFailure(throwable, errorMsg);
                    }
                });
    }

    /**
     * The amounts come from buildTransJson. It is reached only through the confirm button, which
     * is clickable only once updateConfirmButton has passed.
     */
    private void submitWithdraw() {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uId", uid);
        params.put("taxTransInfo", buildTransJson());

        httpClient.post("https://mobile.company.example/task_mobile/getExchangeStatusV1.json", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (!CommonUtils.isEmpty(content)) {
                    AppLog.debug("content=" + content);
                    // null here means the body was not JSON or had no retStatus object; both show
                    // the generic error.
                    JSONObject retStatus = parseRetStatus(content);
                    if (retStatus == null) {
                        ToastUtil.show(context, getString(R.string.activity151));
                    } else {
                        final int retCode = retStatus.optInt("retCode");
                        final String resultMsg = retStatus.optString("errMsg");
                        // On 100 the screen finishes and a success toast is shown. Otherwise the
                        // server's errMsg is shown as it is, or an empty string if it is absent.
                        if (retCode == 100) {
                            finish();
                            ToastUtil.show(context, "提现成功");
                        } else {
                            ToastUtil.show(context, resultMsg);
                        }
                    }
                } else {
                    ToastUtil.show(context, getString(R.string.activity151));
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                ToastUtil.show(context, getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * Returns the nested retStatus object. It returns null when the body is not JSON, because
     * jsonObject is still null when the constructor throws, or when retStatus is missing or not an
     * object.
     */
    private JSONObject parseRetStatus(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            return jsonObject.optJSONObject("retStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and the return from the
        // add-card screen, so the list and selection are rebuilt each time.
        loadTaxIdCards();
    }

    /**
     * Request code passed when starting the add-card screen.
     */
    private static final int RQ_ADD_IDCARD = 1001;

    /**
     * Receives the clicks the binding wires up for confirm, box button, arrow, pop-up, add card
     * and search. The pop-up's own id has no case and falls to default.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_withdraw_choice_confirm:
                //提现确定
                submitWithdraw();
                break;
            case R.id.activity_withdraw_choice_box_btn:
                // Closing through the box button also clears all amounts; closing with the arrow
                // keeps them.
                if (boxPopShown) {
                    clearAllMoney();
                    mChoicePopWindow.setVisibility(View.GONE);
                } else if (withdrawChoiceAdapter.getItemCount() == 0) {
                    // This break leaves the switch before the toggle, so with no rows boxPopShown
                    // stays false and nothing opens.
                    break;
                } else {
                    mChoicePopWindow.setVisibility(View.VISIBLE);
                }
                boxPopShown = !boxPopShown;
                break;
            case R.id.activity_withdraw_choice_addcard:
                //增加人员
                startActivityForResult(new Intent(this, TeamWithdrawalAddIdCardActivity.class), RQ_ADD_IDCARD);
                break;
            case R.id.activity_withdraw_choice_arrow_up:
                mChoicePopWindow.setVisibility(View.GONE);
                boxPopShown = false;
                break;
            case R.id.activity_withdraw_choice_search:
                // Logs the same event code as the tax-tip view, then opens the common web view
                // with a different title and page.
                EventTracker.onEvent("10023");
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("COMMON_WEBVIEW_TITLE", getString(R.string.myaccount_withdrawal_tax_search_tips));
                intent.putExtra("COMMON_WEBVIEW_URL", "http://app.company.example/cdn/account/#/taxGuidance");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
