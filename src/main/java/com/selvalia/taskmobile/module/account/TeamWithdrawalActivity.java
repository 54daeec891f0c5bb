/*
 * Shows the signed-in user's saved tax ID cards in a checkable list, estimates the extra tax on a
 * typed withdrawal amount, and submits the withdrawal for the checked cards. Each onResume runs
 * initViews, which creates the shared progress dialog and reads the user id and balance from
 * preferences, then loadIdCards, which posts the user id and rebuilds the adapter from the
 * returned rows. Row toggles, select-all and amount edits all end in updateTaxDisplay, which feeds
 * the amount and the checked rows' credits into calculateIncrementalTax. Deleting a card asks
 * first, posts the delete and reloads the list.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.TeamWithdrawalRecyclerViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.entity.ExchangeRetData;
import com.selvalia.taskmobile.entity.Person;
import com.selvalia.taskmobile.entity.TaxIDCardInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.CommonWebViewActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TeamWithdrawalActivity extends BaseActivity {
    @BindView(R.id.tv_common_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_myaccount_withdrawal_team_withdrawal_entrance)
    TextView tvMyaccountWithdrawalTeamWithdrawalEntrance;
    @BindView(R.id.tv_myaccount_withdrawal_tax_search_tips)
    TextView tvMyaccountWithdrawalTaxSearchTips;
    @BindView(R.id.lv_idcard_list)
    RecyclerView lvIdcardList;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.ll_withdrawal_submit_now)
    LinearLayout llWithdrawalSubmitNow;
    @BindView(R.id.tv_withdrawal_all)
    TextView tvWithdrawalAll;
    private List<Person> persons = new ArrayList<>();
    /**
     * Null until the first successful load; select-all returns early and the credit and id helpers
     * yield nothing while it is null.
     */
    TeamWithdrawalRecyclerViewAdapter adapter;
    private Context context;
    /**
     * Read from the login preferences in initViews, defaulting to "0", and sent with every
     * request.
     */
    String userId;
    @BindView(R.id.et_withdrawal_amount)
    EditText etWithdrawalAmount;
    @BindView(R.id.tv_tax_amount)
    TextView tvTaxAmount;
    @BindView(R.id.tv_canexchange)
    TextView tvCanExchange;
    @BindView(R.id.tv_withdrawal_submit_now)
    TextView tvWithdrawalSubmitNow;
    @BindView(R.id.ll_bottom_area)
    LinearLayout llBottomArea;
    @BindView(R.id.tv_yuan)
    TextView tvYuan;


    /**
     * Balance string cached from the WITHDRAWAL_EXCHANGEABLE preference; the withdraw-all button
     * copies it into the amount field.
     */
    String exchangeableAmount;
    /**
     * Rows from the last successful load. Their indexes match the adapter's check states, and row
     * 0 supplies the cumulative transferred amount used in the tax estimate.
     */
    List<TaxIDCardInfo.Rows> idCardRows = new ArrayList<>();
    /**
     * Created once in initViews and shown by every request method, so those methods must run after
     * initViews.
     */
    ProgressDialog progressDialog;
    /**
     * Kept in a field so that initViews, which runs on each resume, adds the text listener only
     * once.
     */
    TextWatcher amountWatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_activity_team_withdrawal);
        context = this;

        // Only binds views and the click handler here; titles, preferences and the list are filled
        // in onResume.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.iv_back, R.id.ll_withdrawal_submit_now, R.id.tv_myaccount_withdrawal_tax_search_tips, R.id.tv_myaccount_withdrawal_team_withdrawal_entrance,
            R.id.tv_tips, R.id.tv_withdrawal_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 加入团队
            case R.id.tv_myaccount_withdrawal_team_withdrawal_entrance:
                // A second tap within 1500 ms is ignored, keyed on the tv_exchange_record id. The
                // add-card screen gets the TEAM_WITHDRAWAL marker and this screen finishes.
                if (!RepeatClickFilter.isRepeat(R.id.tv_exchange_record, 1500L)) {
                    Intent intent = new Intent(this, TeamWithdrawalAddIdCardActivity.class);
                    intent.putExtra("WHICH_WITHDRAWAL", "TEAM_WITHDRAWAL");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_withdrawal_submit_now:
                // Collects the id numbers of checked rows and joins them with commas to form the
                // idNums parameter.
                List<String> idArray = getSelectedIdNumbers(idCardRows,adapter);
                String idNums = CommonUtils.join(idArray,',');

                // The card selection is checked before the amount, so the selection tip wins when
                // both are missing. An out-of-range or unparsable amount shows the combined min
                // and max tips.
                if (CommonUtils.isEmpty(idNums)){
                    showToast(getString(R.string.myaccount_withdrawal_team_submit_tips));
                }else if(isAmountValid()){
                    submitWithdrawal(idNums);
                }else {
                    showToast(getString(R.string.myaccount_withdrawal_min_tips)+","+getString(R.string.myaccount_withdrawal_max_tips));
                }

                break;
            // 税务指引页面
            case R.id.tv_myaccount_withdrawal_tax_search_tips:
                Intent intentWebView = new Intent(this, CommonWebViewActivity.class);
                intentWebView.putExtra("COMMON_WEBVIEW_TITLE", getString(R.string.myaccount_withdrawal_tax_search_tips));
                intentWebView.putExtra("COMMON_WEBVIEW_URL", "http://app.taskapp.example/cdn/account/#/taxGuidance");
                startActivity(intentWebView);

                break;
            case R.id.tv_tips:
                Intent intentCommonWebView = new Intent(this, CommonWebViewActivity.class);
                intentCommonWebView.putExtra("COMMON_WEBVIEW_TITLE", getString(R.string.myaccount_withdrawal_tax_tips));
                intentCommonWebView.putExtra("COMMON_WEBVIEW_URL", "http://app.taskapp.example/cdn/account/#/withdrawAttentions");
                startActivity(intentCommonWebView);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_withdrawal_all:
                // Setting the text fires amountWatcher, so the tax estimate and button color
                // update as if the amount had been typed.
                etWithdrawalAmount.setText(exchangeableAmount);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats on every resume: the dialog and the watcher are created only once, while the titles,
     * balance text and select-all listener are reapplied each time.
     */
    public void initViews() {
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        }
        SharedPreferences pre = getSharedPreferences("login", MODE_PRIVATE);
        userId = pre.getString("uid", "0");

        tvTips.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.myaccount_withdrawal_select));
        tvTips.setText(getString(R.string.myaccount_withdrawal_tax_tips));

        exchangeableAmount = getPreferenceString("WITHDRAWAL_EXCHANGEABLE");
        tvCanExchange.setText(getString(R.string.myaccount_withdrawal_balance_amount) + "¥" + exchangeableAmount);

        // Sets every row to the select-all state except row 0, which is forced checked either way,
        // then redraws the list and re-estimates the tax.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                boolean bool = cbSelectAll.isChecked();
                for (int i = 0; i < adapter.getCheckStates().size(); i++) {
                    if (i == 0) {
                        adapter.getCheckStates().set(i, true);
                    } else {
                        adapter.getCheckStates().set(i, bool);
                    }

                }
                adapter.notifyDataSetChanged();
                updateTaxDisplay();
            }
        });

        if (amountWatcher == null) {
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTaxDisplay();
            }
        };
        etWithdrawalAmount.addTextChangedListener(amountWatcher);
        }

    }

    /**
     * Needs initViews to have run, since it shows progressDialog and posts userId.
     */
    public void loadIdCards() {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", userId);

        httpClient.post("https://mobile.taskapp.example/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfo.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                if (!CommonUtils.isEmpty(response)) {
                    AppLog.debug("getIDCardInfo=" + response);
                    Gson gson = new Gson();
                    TaxIDCardInfo taxIDCardInfo = gson.fromJson(response, TaxIDCardInfo.class);
                    // Only retCode 100 counts as success. Anything else, an empty body or a
                    // network failure shows the activity151 message and keeps the previous list.
                    if (null != taxIDCardInfo && 100 == taxIDCardInfo.getRetCode()) {
                        idCardRows = taxIDCardInfo.getRows();
                        if (null == idCardRows) {
                            // A null rows list becomes an empty one, so the later size checks do
                            // not throw.
                            idCardRows = new ArrayList<>();
                        }
                        AppLog.debug("rowsList =" + idCardRows.size());
                        lvIdcardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        // A new adapter is built on every load, replacing the previous one and its
                        // check states; it also receives the select-all checkbox.
                        adapter = new TeamWithdrawalRecyclerViewAdapter(context, idCardRows, cbSelectAll);
                        lvIdcardList.setItemAnimator(new DefaultItemAnimator());
                        lvIdcardList.setAdapter(adapter);
                        setItemClickListener(adapter);

                        // Margins are adjusted only when there are more than two rows; shorter
                        // lists keep their existing layout params.
                        if (null != idCardRows && idCardRows.size() > 2) {
                            adjustListLayout();
                        }
                    } else {
                        showToast(getString(R.string.activity151));
                    }
                } else {
                    showToast(getString(R.string.activity151));
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                showToast(getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });
    }

    //拿到已被选中的taxId列表
    public List<String> getSelectedIdNumbers(List<TaxIDCardInfo.Rows> taxIDs, TeamWithdrawalRecyclerViewAdapter adapter) {
        List<String> idNumbers = new ArrayList<>();
        List<Boolean> checkStates = adapter != null ? adapter.getCheckStates() : null;
        if (checkStates != null && checkStates.size() == taxIDs.size()) {
            for (int i = 0; i < checkStates.size(); i++) {
                if (checkStates.get(i)) {
                    idNumbers.add(taxIDs.get(i).getIdNumber());
                }
            }
        }

        return idNumbers;
    }

    /**
     * Tax on row 0's cumulative transamount plus the new amount minus the selected credits, less
     * the tax already due on the cumulative amount alone. Example: cumulative 3000, amount 2000,
     * credits 500 gives calculateTax(4500) = 720 minus calculateTax(3000) = 440, so 280 before
     * rounding. An amount not above the credits gives 0. An empty row list throws
     * IndexOutOfBoundsException and unparsable text throws NumberFormatException; updateTaxDisplay
     * catches both.
     */
    public double calculateIncrementalTax(String amount, String summedCredits) {
        //累计提现金额
        double summedTransAmount = Double.valueOf(idCardRows.get(0).getTransamount());
        //已有积分对应的 扣税金额
        double taxReceived = calculateTax(summedTransAmount);
        //本次提现金额
        double transAmount = Double.valueOf(amount);
        //已选择积分
        double credits = Double.valueOf(summedCredits);
        //已选择积分 累计扣税金额
        double tax = calculateTax(summedTransAmount + transAmount - credits);
        //本次提现产生的扣税
        if (transAmount <= credits) {
            return 0.00D;
        } else {
            double increTax = tax - taxReceived;

            return CommonUtils.round(increTax);
        }

    }

    // 累加 选中的积分
    public double sumSelectedCredits(List<TaxIDCardInfo.Rows> taxIDs, TeamWithdrawalRecyclerViewAdapter adapter) {
        double summedCredit = 0;
        if (null != adapter) {
            List<Boolean> checkStates = adapter.getCheckStates();
            if (checkStates != null && checkStates.size() == taxIDs.size()) {
                for (int i = 0; i < checkStates.size(); i++) {
                    if (checkStates.get(i) && i != 0) {
                        summedCredit += Double.valueOf(taxIDs.get(i).getCredits());

                    }
                }
            }
        }
        return summedCredit;

    }

    //recyclerlist item 各按钮点击事件
    public void setItemClickListener(final TeamWithdrawalRecyclerViewAdapter adapter) {
        TeamWithdrawalActivity.this.adapter.setOnItemClickListener(new TeamWithdrawalRecyclerViewAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View v, int position) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.cb_team_withdrawal:
                        TeamWithdrawalActivity.this.adapter.getCheckStates().set(position, !TeamWithdrawalActivity.this.adapter.getCheckStates().get(position));
                        // Select-all stays checked only when no row is unchecked, so it follows
                        // the per-row states after each toggle.
                        if (TeamWithdrawalActivity.this.adapter.getCheckStates().contains(false)) {
                            cbSelectAll.setChecked(false);
                        } else {
                            cbSelectAll.setChecked(true);
                        }

                        updateTaxDisplay();
                        break;

                    case R.id.delete_button:
                        String idNumber = idCardRows.get(position).getIdNumber();
                        confirmDelete(idNumber);
                        break;

                    default:
                        break;

                }

            }
        });

    }

    /**
     * Posts uid and idnum. On retCode 100 it reloads the whole list instead of removing the row
     * locally, which rebuilds the adapter.
     */
    public void deleteIdCard(String idNumber) {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("idnum", idNumber);

        httpClient.post("https://mobile.taskapp.example/task_mobile/mobile/AccountInfoController/delTaxIDCard.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                if (!CommonUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    TaxIDCardInfo taxIDCardInfo = gson.fromJson(response, TaxIDCardInfo.class);
                    if (null != taxIDCardInfo && 100 == taxIDCardInfo.getRetCode()) {

                        loadIdCards();
                    } else {
                        showToast(getString(R.string.activity151));
                    }
                } else {
                    showToast(getString(R.string.activity151));
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                showToast(getString(R.string.activity151));
                super.onFailure(t, strMsg);
            }
        });

    }

    /**
     * Recomputes the tax label and button color from the trimmed amount. Non-empty text is
     * enlarged to 24 and the currency label is shown, and the button gets the enabled color only
     * from 5 to 20000, the same range isAmountValid accepts. Empty text goes back to size 14,
     * hides the label and shows ¥0.00.
     */
    public void updateTaxDisplay() {
        String transAmount = etWithdrawalAmount.getText().toString().trim();
        try {
            if (!CommonUtils.isEmpty(transAmount)) {
                tvYuan.setVisibility(View.VISIBLE);
                etWithdrawalAmount.setTextSize(24);
                double increTax = calculateIncrementalTax(transAmount, sumSelectedCredits(idCardRows, adapter) + "");
                tvTaxAmount.setText("¥" + CommonUtils.formatDecimal(increTax, 2));
                if (Double.valueOf(transAmount)>20000||Double.valueOf(transAmount)<5){
                    tvWithdrawalSubmitNow.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_disable_color));
                }else {
                    tvWithdrawalSubmitNow.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_color));

                }
                // Zero is already outside the range; this branch also shrinks the text and hides
                // the currency label, as for empty input.
                if (Double.valueOf(transAmount)==0){
                    tvWithdrawalSubmitNow.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_disable_color));
                    etWithdrawalAmount.setTextSize(14);
                    tvYuan.setVisibility(View.GONE);
                }

            } else {
                tvWithdrawalSubmitNow.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_disable_color));
                etWithdrawalAmount.setTextSize(14);
                tvYuan.setVisibility(View.GONE);
                tvTaxAmount.setText("¥0.00");
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            showToast(getString(R.string.myaccount_withdrawal_foamat_error_tips));
        }catch (Resources.NotFoundException  e){
            ThrowableExtension.printStackTrace(e);
        } catch (IndexOutOfBoundsException e) {
            ThrowableExtension.printStackTrace(e);
        }


    }

    /**
     * Cancel or dismissing does nothing; only the positive button calls deleteIdCard with the
     * captured id number.
     */
    public void confirmDelete(String idNumber) {
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.activity12))
                .setMessage(getResources().getString(R.string.myaccount_withdrawal_team_delete_tips))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteIdCard(idNumber);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                })
                .setCancelable(true).show();
    }

    /**
     * Posts uId, the amount and the comma-joined id numbers. The amount is sent untrimmed, and
     * empty text is sent as "0".
     */
    public void submitWithdrawal(String idNums) {
        progressDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uId", userId);
        String exchangeNum = etWithdrawalAmount.getText().toString();
        if (CommonUtils.isEmpty(exchangeNum)) {
            exchangeNum = "0";
        }
        params.put("exchangeNum", exchangeNum);
        params.put("idNums", idNums);

        // This debug log prints the values as a query string; the request itself sends them as
        // post parameters.
        AppLog.debug(AppConstants.exchangeStatusAltUrl + "?exchangeNum=" + exchangeNum + "&idNums=" + idNums + "&uId=" + userId);

        httpClient.post(AppConstants.exchangeStatusAltUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String exchangeMoney) {

                AppLog.debug("exchangeMoney =" + exchangeMoney);
                progressDialog.dismiss();
                // Bodies of ten characters or fewer count as failures without parsing. On retCode
                // "100" a success message is shown and MyAcounterAppActivity is opened; otherwise
                // the server's errMsg is shown.
                if (!CommonUtils.isEmpty(exchangeMoney) && exchangeMoney.length() > 10) {
                    Gson gson = new Gson();
                    ExchangeRetData exchangeRetData = gson.fromJson(exchangeMoney, ExchangeRetData.class);
                    if ("100".equals(exchangeRetData.getRetStatus().getRetCode())) {
                        showToast(getResources().getString(R.string.activity184));
                        gotoActivity(MyAcounterAppActivity.class, true);

                    } else {
                        showToast(exchangeRetData.getRetStatus().getErrMsg());
                    }
                } else {
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_LONG).show();
                }
                super.onSuccess(exchangeMoney);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                progressDialog.dismiss();
                showToast(getString(R.string.activity151));
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * Accepts a trimmed amount from 5 to 20000 inclusive; empty or unparsable text is invalid.
     * Example: "4.99" fails, "20000" passes, "20000.01" fails.
     */
    public boolean isAmountValid(){
        String transAmount = etWithdrawalAmount.getText().toString().trim();
        if (!CommonUtils.isEmpty(transAmount)){
            Double amount;
            try {
                amount = Double.valueOf(transAmount);
            } catch (NumberFormatException e) {
                return false;
            }
            if (amount>20000||amount<5){
                return false;
            }else {
                return true;
            }

        }else {
            return false;
        }
    }

    /**
     * Places the list 44dp below the top, with a bottom margin equal to the bottom area's measured
     * height so that area does not cover the last rows. The height is read at call time and is 0
     * if the area has not been measured yet.
     */
    public void adjustListLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int height = llBottomArea.getMeasuredHeight();
        AppLog.debug("height =" + height);
        lp.setMargins(0, DisplayUtils.dip2px(context, 44), 0, height);
        lvIdcardList.setLayoutParams(lp);
    }

    /**
     * initViews must come before loadIdCards because loading uses the dialog and user id that
     * initViews sets. The list is fetched again each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        loadIdCards();
    }

    /**
     * Piecewise: 0 up to 800, 20% of the part above 800 up to 4000, and 0.8 × 0.2 of the whole
     * amount above 4000. Examples: 3000 gives 440, 4000 gives 640, 5000 gives 800.
     */
    public double calculateTax(double transAmount) {
        double Tax = 0;
        if (transAmount <= 800) {
            Tax = 0.00;
        } else if (transAmount <= 4000 && transAmount > 800) {
            Tax = (transAmount - 800) * 0.2;

        } else if (transAmount > 4000) {
            Tax = transAmount * 0.8 * 0.2;
        }
        return Tax;
    }
}
