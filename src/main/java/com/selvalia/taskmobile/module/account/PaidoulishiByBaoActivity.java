/*
 * Shows the same kind of records as PaidoulishiActivity, fetched from myPaidouLogsForBagUrl, with
 * each row giving a trimmed time, a credit difference and a task name or a fallback text. onCreate
 * runs initViews, which finds the views, creates the handler and starts the first load, and then
 * bindListeners wires the buttons and the list's load-more and refresh callbacks. loadPaidouList
 * sends uId and the shared pageIndex as views, and it posts successful results to the handler
 * keyed by load type: 9 creates the adapter, 10 appends and 11 replaces. A bottom sheet lets the
 * user swap this screen for PaidoulishiActivity.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.CompletePaidouInfo;
import com.selvalia.taskmobile.entity.CompletePaidouInfoRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PaidoulishiByBaoActivity extends BaseActivity {
    //返回按钮
    private ImageView backButton;
    /**
     * Opens the bottom sheet offering a switch to PaidoulishiActivity.
     */
    private TextView transformButton;
    /**
     * Looked up in initViews; the header and footer callbacks set in bindListeners trigger types
     * 11 and 10.
     */
    private AutoReFreshListView listView;
    private PaidouBaoInfoAdapter adapter;
    /**
     * Each instance assigns it in initViews. It must exist before the
     * first load, because the response posts to it.
     */
    private Handler handler;
    private Context context;
    private String uid = "";
    private ProgressDialog progressDialog;
    //根据点击底部弹出dialog
    private BottomDialog bottomDialog;
    /**
     * Sent as the views parameter. It is reset to 0 for the first load and for each refresh, and
     * raised by 10 after each successful response, so after the first page and one load-more it
     * reads 20.
     */
    int pageIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paidoulishibybao);
        // initViews must come first, because bindListeners attaches listeners to the views it
        // finds.
        initViews();
        bindListeners();
    }

    /**
     * 加载监听器
     */
    private void bindListeners() {
        TopBarClickListener listener = new TopBarClickListener();
        backButton.setOnClickListener(listener);
        transformButton.setOnClickListener(listener);

        listView.setDividerHeight(1);
        //底部刷新
        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageIndex keeps its current value, so the request continues after the records
                // already shown.
                loadPaidouList(AppConstants.myPaidouLogsForBagUrl, 10);
            }
        });
        //顶部刷新
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset first so the refresh starts from 0; a success then moves it to 10 for the
                // next load-more.
                pageIndex = 0;
                loadPaidouList(AppConstants.myPaidouLogsForBagUrl, 11);
            }
        });
    }

    /**
     * 初始化
     */
    private void initViews() {

        uid = getPreferenceString("uid");
        context = this;
        //进度条
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        backButton = (ImageView) findViewById(R.id.paidouByBaoActivity_back);
        transformButton=(TextView)findViewById(R.id.paidouByBaoActivity_transform);
        listView = (AutoReFreshListView) findViewById(R.id.paidouByBaoActivity_ListView);

        // The no-argument Handler binds to the main thread's Looper here, since this runs from
        // onCreate, so adapter and list updates happen on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //首次加载
                    case 9:
                        ArrayList<CompletePaidouInfo> dataList = (ArrayList<CompletePaidouInfo>) msg.obj;
                        // Each type 9 message replaces any existing adapter with a new one over
                        // the received list.
                        adapter = new PaidouBaoInfoAdapter(dataList);
                        listView.setAdapter(adapter);
                        break;
                    //底部刷新
                    case 10:
                        // With no adapter yet, load-more results are dropped, but the footer is
                        // still cleared.
                        if (adapter != null) {
                            adapter.items.addAll((ArrayList<CompletePaidouInfo>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onLoadComplete();
                        break;
                    //顶部刷新
                    case 11:
                        if (adapter != null) {
                            // The adapter adopts the received list object; later load-mores add
                            // into it.
                            adapter.items = (List<CompletePaidouInfo>) msg.obj;
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new PaidouBaoInfoAdapter((List<CompletePaidouInfo>) msg.obj);
                            listView.setAdapter(adapter);
                        }
                        listView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
        pageIndex = 0;
        loadPaidouList(AppConstants.myPaidouLogsForBagUrl, 9);
    }

    /**
     * 加载列表数据
     */
    private void loadPaidouList(String url, final int type) {

        // The blocking dialog appears only for the first load.
        if (type == 9) {
            progressDialog.show();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        // The uid is read from preferences again for each request rather than taken from the uid
        // field.
        params.put("uId", getPreferenceString("uid"));
		params.put("views", "" + pageIndex);

        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                // Dismissed whatever the type; for 10 and 11 it was never shown.
                progressDialog.dismiss();
                if (t != null) {

                    CompletePaidouInfoRetData retData = new Gson().fromJson(t, CompletePaidouInfoRetData.class);
                    if (retData != null && retData.getRetStatus() != null) {
                        // Only retCode "100" counts as success. Otherwise type 11 clears the
                        // header, types 9 and 10 clear the footer, and the server's errMsg is
                        // shown.
                        if ("100".equals(retData.getRetStatus().getRetCode())) {
                            ArrayList<CompletePaidouInfo> dataList = retData.getRetData().getPaidouInfoArrayList();
                             //传递结果
                            Message message = new Message();
                            message.what = type;
                            message.obj = dataList;
                            handler.sendMessage(message);
                            // Moved only after a successful response, so a failed request repeats
                            // the same views value next time.
                            pageIndex += 10;
                        } else {
                            if (type == 11) {
                                listView.onRefreshComplete();
                            } else {
                                listView.onLoadComplete();
                            }
                            showToast(retData.getRetStatus().getErrMsg());
                        }
                    } else {
                        // Reached when Gson yields null or a result with no retStatus.
                        CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {

                progressDialog.dismiss();
                // Type 9 clears neither indicator; the dialog dismissal above is all it needs.
                if (type == 11) {
                    listView.onRefreshComplete();
                } else if (type == 10) {
                    listView.onLoadComplete();
                }
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

                super.onFailure(t, strMsg);
            }
        });
    }

    private class TopBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves both top-bar buttons and dispatches by view id.
            switch (v.getId()) {
                case R.id.paidouByBaoActivity_back:
                    finish();
                    break;
                case R.id.paidouByBaoActivity_transform:
                    showBottomDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 列表的适配器
     */
    private class PaidouBaoInfoAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        /**
         * Swapped for the received list on a type 11 refresh and grown by type 10, so getCount
         * tracks the current list.
         */
        List<CompletePaidouInfo> items;

        public PaidouBaoInfoAdapter(List<CompletePaidouInfo> items) {
            this.items = items;
            // The inflater is created once per adapter, and a new adapter is built for each type 9
            // load and for a refresh that finds no adapter.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; rows are filled from items directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A row view is inflated only when nothing is recycled; a recycled row brings its
            // ViewHolder in the tag, so the lookups run once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // With a null root and attachToRoot false, the row is returned unattached for the
                // list to place.
                convertView = inflater.inflate(R.layout.item_paidoulishi, null, false);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.lv_paidouTime);
                viewHolder.changeView = (TextView) convertView.findViewById(R.id.lv_paidouChange);
                viewHolder.taskInfoView = (TextView) convertView.findViewById(R.id.lv_taskInfo);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Keeps the text before the first ".", so "10:15:30.0" shows as "10:15:30". Without a
            // ".", indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException;
            // a null time throws NullPointerException.
            String time = items.get(position).getNowtime().substring(0, items.get(position).getNowtime().indexOf("."));
            viewHolder.timeView.setText("" + time);
            viewHolder.changeView.setText("" + items.get(position).getDiffcredit());
            String taskName = "";
            // A null, empty or literal "null" task name is shown as fallback text instead of
            // hiding the line, so every row sets the text and recycled rows never keep an old
            // name.
            if (items.get(position).getTask_name() != null && !"".equals(items.get(position).getTask_name()) && !"null".equals(items.get(position).getTask_name())) {
                taskName = items.get(position).getTask_name();
            } else {
                taskName = "不详";
            }
            viewHolder.taskInfoView.setText("" + taskName);

            return convertView;

        }
    }
/**
 * 缓存
 */
    private static class ViewHolder {
        TextView timeView;
        TextView changeView;
        TextView taskInfoView;

    }

    /**
     * 弹出底部dialog
     */
    private void showBottomDialog() {
        // Option 0 is this view and option 1 the other. Clicks are matched by text with contains,
        // so the suffix on option 0 still matches.
        final ArrayList<String> options = new ArrayList<String>();
        options.add("按包查看(默认)");
        options.add("按任务查看");
        // A new dialog is built on every tap and kept in the field so the item listener can
        // dismiss it.
        bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut, R.layout.bottom_paidou_view);
        bottomDialog.setAnimation(R.style.BottomToTopAnim);
        bottomDialog.showView(true);
        // This local listView shadows the field and refers to the list inside the sheet.
        ListView listView = (ListView) bottomDialog.getContentView().findViewById(R.id.lv_paidou_list);
        listView.setAdapter(new BottomViewAdapter(context, options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String content = options.get(position);
                if (content.contains("按任务查看")) {
                    // Starting PaidoulishiActivity and then finishing this screen swaps the two
                    // instead of stacking them, and the sheet is dismissed first. Picking the
                    // current view only shows a toast and leaves the sheet open.
                    Intent i = new Intent(context, PaidoulishiActivity.class);
                    startActivity(i);
                    bottomDialog.dismissView();
                    finish();
                } else if (content.contains("按包查看")) {
                    Toast.makeText(context, "已经是包查看列表", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


}
