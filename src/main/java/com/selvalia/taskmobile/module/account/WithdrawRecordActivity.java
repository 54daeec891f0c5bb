/*
 * Lists a user's withdrawals page by page, grouped under month headers. initView wires the list's
 * pull-to-refresh to loadRecords(true) and its load-more to loadRecords(false). loadRecords posts
 * the uid and a page number, and on retCode 100 with rows hands them to buildItems. buildItems
 * merges them into the shared records list, adds header rows, sorts newest month first and gives
 * the result to RecordAdapter. RecordAdapter draws headers and records differently and opens
 * WithdrawDetailActivity with the record's id on tap, while a scroll listener keeps a floating
 * label showing the month near the top of the list.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.WithdrawRecord;
import com.selvalia.taskmobile.entity.WithdrawRecordRetData;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WithdrawRecordActivity extends FragmentActivity {
    @BindView(R.id.activity_withdraw_record_title)
    TitleLayout mTitleLayout;
    @BindView(R.id.activity_withdraw_record_listview)
    AutoReFreshListView mListView;
    @BindView(R.id.activity_withdraw_record_float)
    TextView mTvFloat;
    ProgressDialog progressDialog;
    /**
     * Holds every row received since the last refresh; buildItems appends to it and rebuilds the
     * adapter's list from it each time.
     */
    private List<WithdrawRecord> records = new ArrayList<>();
    RecordAdapter adapter;
    /**
     * Page counter sent as "views". A refresh resets it to 0 and each load-more raises it by one
     * before sending; a failed load-more lowers it again so the next try asks for the same page.
     */
    private int page = 1;
    private Activity activity;
    UserInfo userInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_withdraw_record);
        ButterKnife.bind(this);
        initView();
        // The first load runs as a refresh, so page starts from 0 regardless of its initial value.
        loadRecords(true);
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
        adapter = new RecordAdapter(this);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true);
            }
        });
        mListView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadRecords(false);
            }
        });
        mListView.setOnCustomScrollListener(new AutoReFreshListView.ScrollListener() {
            @Override
            public void onScroll(int scrollState) {
                // 顶部添加日期
                int count = adapter.getCount();
                // With an empty adapter the label is left as it was.
                if (count != 0) {
                    int fristVisiblePosition = mListView.getFirstVisiblePosition();
                    // Only list position 0 hides the label. Otherwise the adapter is read one
                    // position back, so list position 3 shows the month of adapter item 2.
                    if (fristVisiblePosition == 0) {
                        mTvFloat.setVisibility(View.INVISIBLE);
                    } else {
                        mTvFloat.setVisibility(View.VISIBLE);
                        WithdrawRecord record = (WithdrawRecord) adapter.getItem(fristVisiblePosition - 1);
                        mTvFloat.setText(record.getYearMonth());
                    }
                }
            }
        });

        // Read after the listeners are attached but before onCreate's first loadRecords, which
        // needs it for the uid.
        userInfo = UserInfo.getUniqueInstance();
    }

    private void loadRecords(final boolean isRefresh) {
        progressDialog.show();
        AsyncHttpClient http = new AsyncHttpClient();
        http.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        // When no user id is held in memory, the uid saved in the "login" preferences is sent, or
        // "0" if none was stored.
        if (userInfo == null || userInfo.getuId() == null) {
            params.put("uid", getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0"));
        } else {
            params.put("uid", userInfo.getuId());
        }
        params.put("views", String.valueOf(page));
        // The counter changes before the request goes out, so a refresh sends 0 and the following
        // load-mores send 1, then 2, and so on.
        if (isRefresh) {
            page = 0;
        } else {
            page++;
        }
        params.put("views", String.valueOf(page));
        http.post("https://mobile.app.example/task_mobile/mobile/AccountInfoController/getGlodExchangeLog.do", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                AppLog.debug("content = " + content);
                if (content != null) {
                    Gson gson = new Gson();
                    WithdrawRecordRetData data = gson.fromJson(content,
                            WithdrawRecordRetData.class);
                    if (data != null) {
                        // 结果正常
                        if (data.getRetCode() == 100) {
                            List<WithdrawRecord> list = data.getRows();
                            // Each branch ends the list's matching refresh or load state so its
                            // indicator stops, whether or not rows came back. An empty page leaves
                            // the adapter unchanged.
                            if (list != null && list.size() > 0) {
                                List<WithdrawRecord> build = buildItems(list, isRefresh);
                                adapter.setItems(build);
                                if (isRefresh) {
                                    mListView.onRefreshComplete();
                                } else {
                                    mListView.onLoadComplete();
                                }
                            } else if (isRefresh) {
                                mListView.onRefreshComplete();
                            } else {
                                mListView.onLoadComplete();
                            }
                        } else {
                            CommonUtils.getSafeToast(activity, data.getErrMsg(), Toast.LENGTH_SHORT)
                                    .show();
                            if (isRefresh) {
                                mListView.onRefreshComplete();
                            } else {
                                // An error code on a load-more undoes the increment made before
                                // sending, so the same page is asked for next time.
                                page--;
                                mListView.onLoadComplete();
                            }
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
                if (isRefresh) {
                    mListView.onRefreshComplete();
                } else {
                    // This is the same rollback as for an error code: a failed load-more does not
                    // advance the page.
                    page--;
                    mListView.onLoadComplete();
                }
                CommonUtils.getSafeToast(activity, getResources().getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Accumulates pages in records, clearing them first on a refresh. A header row is added for
     * each record that items.contains() doesn't report, then everything is sorted by month.
     * Each header copies its record's withdrawTime so that it sorts together with that month's
     * records.
     */
    private List<WithdrawRecord> buildItems(List<WithdrawRecord> list, boolean isTopRefresh) {
        if (isTopRefresh) {
            records.clear();
        }
        records.addAll(list);
        List<WithdrawRecord> items = new ArrayList<>();
        for (WithdrawRecord record : records) {
            if (!items.contains(record)) {
                WithdrawRecord header = new WithdrawRecord();
                header.setHeader(true);
                header.setYearMonth(record.getYearMonth());
                header.setWithdrawTime(record.getWithdrawTime());
                items.add(header);
            }
        }
        items.addAll(records);
        // Sorts later months first and puts each month's header ahead of its records. Records of
        // one month compare equal, and Collections.sort is stable, so they keep the order in which
        // they were received.
        Collections.sort(items, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRecords((WithdrawRecord) lhs, (WithdrawRecord) rhs);
            }

            public int compareRecords(WithdrawRecord lhs, WithdrawRecord rhs) {
                // Only the leading year/month of withdrawTime is parsed, so every record and
                // header of one month maps to the same value.
                long time1 = toMillis(lhs.getWithdrawTime());
                long time2 = toMillis(rhs.getWithdrawTime());
                if (time1 != time2) {
                    // Returns 1 when rhs is later, which places the later item first.
                    return time2 > time1 ? 1 : -1;
                }
                if (lhs.isHeader() != rhs.isHeader()) {
                    // Within one month the header sorts before the records.
                    return lhs.isHeader() ? -1 : 1;
                }
                return 0;
            }
        });
        return items;
    }

    public long toMillis(String datetime) {
        // A new format is made per call; parse reads only the leading year/month text and ignores
        // anything after it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Shows the list handed over by setItems (built by buildItems) and maps each position to
     * either a header row or a record row.
     */
    class RecordAdapter extends BaseAdapter {
        List<WithdrawRecord> items;
        Context context;

        public RecordAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        public void setItems(List<WithdrawRecord> list) {
            // A null list is ignored. Otherwise the given list is kept as is and the view is told
            // to redraw.
            if (list != null) {
                items = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // Inflated views carry a ViewHolder in their tag, so recycled views skip the
            // findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, null);
                holder = new ViewHolder();
                holder.rootView = view;
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.item_withdraw_record_content);
                holder.exchangeMoneyView = (TextView) view.findViewById(R.id.item_withdraw_record_exchange_money);
                holder.getMoneyView = (TextView) view.findViewById(R.id.item_withdraw_record_get_money);
                holder.timeView = (TextView) view.findViewById(R.id.item_withdraw_record_time);
                holder.statusView = (TextView) view.findViewById(R.id.item_withdraw_record_status);
                holder.dateView = (TextView) view.findViewById(R.id.item_withdraw_record_date);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final WithdrawRecord record = items.get(position);
            // Header rows show only the month and open nothing; record rows hide it and show the
            // amounts and time.
            if (record.isHeader()) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.dateView.setText(record.getYearMonth());
                // A recycled view may still carry a record's click listener, so headers clear it
                // before returning.
                view.setOnClickListener(null);
                return view;
            } else {
                holder.dateView.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                String money = context.getResources().getString(R.string.marker_money_new);
                holder.exchangeMoneyView.setText("平台兑换金额:" + money + record.getExchangeMoney());
                holder.getMoneyView.setText("平台到账金额:" + money + record.getGetMoneyAmount());
                holder.timeView.setText("提现时间:" + record.getWithdrawTime());
                String withdrawStatus = record.getStatus();
                // The status text is set for "0" and "2" and cleared for "1", but the view is
                // hidden in all three cases. Any other status leaves the view as the recycled row
                // had it.
                if (TextUtils.equals(withdrawStatus, "0")) {
                    // 审核中
                    holder.statusView.setText("审核中");
                    holder.statusView.setVisibility(View.GONE);
                } else if (TextUtils.equals(withdrawStatus, "1")) {
                    holder.statusView.setText("");
                    holder.statusView.setVisibility(View.GONE);
                } else if (TextUtils.equals(withdrawStatus, "2")) {
                    // 驳回
                    holder.statusView.setText("驳回");
                    holder.statusView.setVisibility(View.GONE);
                }
            }
            // The listener captures this row's record, so a tap starts the detail screen with that
            // record's id as the "id" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WithdrawDetailActivity.class);
                    intent.putExtra("id", record.getId());
                    context.startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Filled once when a row view is inflated and reused for every item later drawn into that
         * view.
         */
        class ViewHolder {
            View rootView;
            RelativeLayout contentLayout;
            TextView dateView;
            TextView exchangeMoneyView;
            TextView getMoneyView;
            TextView timeView;
            TextView statusView;
        }
    }
}
