/*
 * Shows a paged list of the user's submitted responses for one task and lets the user withdraw or
 * edit some of them. loadTasks sends a GET with the user id, status "0", the task id from the
 * launching Intent and the page counter "views". It parses the JSON with Gson and posts the list
 * to the handler under a code that says how to apply it: 9 builds the adapter on the first load,
 * 10 appends a page, and 11 replaces the list after a refresh. pageIndex is shared by all three
 * paths: it is reset to 0 before each refresh and advanced only after a response with code "100".
 * TaskAdapter draws each row and sends row actions to withdraw or to TaskEditForBuhegeActivity,
 * and returning from that screen (request code 12) triggers a refresh.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.CompleteTask;
import com.selvalia.taskmobile.entity.CompleteTaskRetData;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DaishenheDetailActivity extends BaseActivity {
    Context context;
    AutoReFreshListView listView;//具体的 listview
    String taskId;
    TextView tvTaskname, tvTaskcount, tvTaskmoney, tvAnswertime, tvAddress;
    UserInfo userInfo;
    List<CompleteTask> taskList;
    TaskAdapter adapter;
    ProgressDialog progressDialog;
    Handler handler;
    String taskName;
    TextView tvTitle;
    /**
     * Read from preferences in onCreate and sent as "uid" by withdraw; loadTasks takes its id from
     * userInfo instead, with its own preference fallback.
     */
    String uid = "";
    /**
     * Zero-based page number sent as "views". It starts at 0, is incremented after each successful
     * page and is reset to 0 before a refresh. For example, once the first load succeeds it
     * becomes 1, so the next load-more asks for views=1.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daishenhe);
        context = this;
        // Created once. Only the first load (code 9) and withdraw show it.
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        tvTaskname = (TextView) findViewById(R.id.tv_taskname_hege);
        tvTaskcount = (TextView) findViewById(R.id.tv_taskcount_hege);
        tvTaskmoney = (TextView) findViewById(R.id.tv_taskmoney_hege);
        tvAnswertime = (TextView) findViewById(R.id.tv_answertime_hege);
        tvAddress = (TextView) findViewById(R.id.tv_address_hege);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // taskId goes into every list request; taskName is only used as the screen title.
        taskId = getIntent().getStringExtra("taskid");
        taskName = getIntent().getStringExtra("taskname");
        tvTitle.setText(taskName);
        userInfo = UserInfo.getUniqueInstance();
        uid = getPreferenceString("uid");
        listView = (AutoReFreshListView) findViewById(R.id.mListView);
        listView.setDividerHeight(1);
        // Pull-to-refresh resets the page counter so page 0 is fetched again, and code 11 makes
        // the handler replace the current rows instead of appending.
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadTasks(AppConstants.developedNewUrl, 11);
            }
        });
        // Load-more keeps pageIndex, so it asks for the page after the last successful one, and
        // code 10 appends the rows.
        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadTasks(AppConstants.developedNewUrl,10);
            }
        });
        // Built before the first loadTasks call below, so the request callbacks post to an
        // existing handler. msg.what is the code passed to loadTasks, and msg.obj is the parsed
        // list.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // First load: a new adapter is attached. No list indicator is ended here
                    // because this code comes from onCreate, not from a pull or scroll gesture.
                    case 9:
                        ArrayList<CompleteTask> tasks = (ArrayList<CompleteTask>) msg.obj;
                        taskList = (ArrayList<CompleteTask>) msg.obj;
                        adapter = new TaskAdapter(context, tasks);
                        listView.setAdapter(adapter);
                        break;
                    // Appends to the adapter's own list. If no adapter exists yet, the page is
                    // dropped, but the load indicator is still ended.
                    case 10:
                        if(adapter!=null){
                            adapter.items.addAll((ArrayList<CompleteTask>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onLoadComplete();
                        break;
                    // Swaps the adapter's list reference for the new page 0. If the first load
                    // never produced an adapter, one is created here.
                    case 11:
                        if(adapter!=null){
                            adapter.items = (ArrayList<CompleteTask>) msg.obj;
                            taskList = (ArrayList<CompleteTask>) msg.obj;
                            adapter.notifyDataSetChanged();
                        } else {
                            taskList = (ArrayList<CompleteTask>) msg.obj;
                            adapter = new TaskAdapter(context, taskList);
                            listView.setAdapter(adapter);
                        }
                        listView.onRefreshComplete();
                        break;

                }
                super.handleMessage(msg);
            }
        };
        loadTasks(AppConstants.developedNewUrl,9);
    }

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }

    /**
     * Request code 12 comes from the edit screen opened by a "8" row. On return, whatever the
     * resultCode, the list is reloaded from page 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                pageIndex = 0;
                loadTasks(AppConstants.developedNewUrl,11);
                break;

        }
    }


    /**
     * Called on every path that posts no message, so the list's indicators still stop. The refresh
     * indicator is ended only for code 11; codes 9 and 10 only end the load indicator.
     */
    private void endLoading(int what) {
        listView.onLoadComplete();
        if (what == 11) {
            listView.onRefreshComplete();
        }
    }

    /**
     * 根据url获取未审核未通过的 数据
     *
     * @param url  请求地址
     * @param what 结果消息类型
     */
    private void loadTasks(String url,final int what) {
        // Only the initial load shows the dialog; refresh and load-more rely on the list's own
        // indicators.
        if(what==9){
            progressDialog.show();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        // Prefers the id held by the UserInfo singleton. If that is missing, it falls back to
        // "uid" from the "login" preferences, defaulting to "0".
        if (userInfo == null || userInfo.getuId() == null) {
            SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
            params.put("uId", preferences.getString("uid", "0"));
        } else {
            params.put("uId", userInfo.getuId());
        }
        params.put("status", "0");
        params.put("taskid", taskId);
        params.put("views",""+pageIndex);
        AppLog.debug("url = " + url + "?uId=" + (userInfo == null ? null : userInfo.getuId()) + "&status=0&views="+pageIndex+"&taskid="+taskId);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                if (s != null) {
                    AppLog.debug(" content = " + s);
                    Gson gson = new Gson();
                    CompleteTaskRetData taskRetData = new CompleteTaskRetData();
                    taskRetData = gson.fromJson(s, CompleteTaskRetData.class);
                    if (taskRetData == null || taskRetData.getRetStatus() == null) {
                        endLoading(what);
                        CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                    } else {
                        // "100" is the success code. The list is posted under the same code that
                        // was requested. The page counter advances only here, so a failed request
                        // is retried with the same page.
                        if ("100".equals(taskRetData.getRetStatus().getRetCode())) {
                            ArrayList<CompleteTask> list = taskRetData.getRetData().getCompleteTaskArrayList();
                            Message message = new Message();
                            message.what = what;
                            message.obj = list;
                            handler.sendMessage(message);
                            pageIndex++;
                        } else {
                            // Other return codes end the indicators and show the server's error
                            // message.
                            endLoading(what);
                            showToast(taskRetData.getRetStatus().getErrMsg());
                        }
                    }
                } else {
                    endLoading(what);
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                progressDialog.dismiss();
                endLoading(what);
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(throwable, s);
            }
        });


    }

    /**
     * 撤回
     */
    private void withdraw(String taskId) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("responseId", taskId);
        params.put("uid", uid);

        client.get(AppConstants.setUnqualifiedUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                // An empty body only dismisses the dialog; the list is not reloaded.
                if (!CommonUtils.isEmpty(s)) {
                    AppLog.debug("getDataForSetBuhege content2 = " + s);
                    Gson gson = new Gson();
                    MessageBean msg = new MessageBean();
                    msg = gson.fromJson(s, MessageBean.class);
                    // On "100" the message text is split on single spaces. For "ok 123", parts[1]
                    // is "123" and is shown between two resource strings. For "ok  123" (two
                    // spaces), parts[1] is empty, so activity307 is shown instead. A single token
                    // finishes the activity. In every success case the list is then reloaded from
                    // page 0.
                    if ("100".equals(msg.getRetCode())) {
                        String str = msg.getErrMsg();
                        String[] parts = str.split(" ");//从返回的数据中获取 操作Id
                        if (parts.length > 1) {//长度大于1 说明 有行为Id
                            if(CommonUtils.isEmpty(parts[1])){
                                showToast(getString(R.string.activity307));
                            }else{
                                showToast(getString(R.string.activity275) + parts[1] +  getString(R.string.activity306));
                            }
                        } else {
                            finish();
                        }
                        pageIndex = 0;
                        loadTasks(AppConstants.developedNewUrl, 11);
                    } else {
                        // Any other code shows a generic message and leaves the list as it is.
                        showToast(getString(R.string.activity276));
                    }
                }
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                progressDialog.dismiss();
                showToast(getString(R.string.activity176));
                super.onFailure(throwable, s);
            }
        });
    }

    /**
     * 为 未审核/未通过 添加 适配器
     */
    class TaskAdapter extends BaseAdapter {
        Context context;
        List<CompleteTask> items;

        public TaskAdapter(Context context, List<CompleteTask> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a ViewHolder stored in the view tag. Every visibility, text and
         * listener is set on each call, because a recycled row still carries the state of the row
         * it last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_daishenhe, null);
                holder.itemView = convertView;
                holder.tvTaskname = (TextView) convertView.findViewById(R.id.tv_taskname_hege);
                holder.tvTaskcount = (TextView) convertView.findViewById(R.id.tv_taskcount_hege);
                holder.tvTaskmoney = (TextView) convertView.findViewById(R.id.tv_taskmoney_hege);
                holder.tvAnswertime = (TextView) convertView.findViewById(R.id.tv_answertime_hege);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address_hege);
                holder.rlRightArrow = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
                holder.tvDaishenhe = (TextView) convertView.findViewById(R.id.tv_daishenhe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.tvDaishenhe.setVisibility(View.VISIBLE);
            }
            // Every row hides the arrow and, further down, the task count; both views come from a
            // layout shared with other screens.
            holder.rlRightArrow.setVisibility(View.GONE);
            holder.tvTaskmoney.setText("¥" + items.get(position).getTaskmoney());
            // A field counts only if it is non-null, non-empty and not the literal text "null";
            // otherwise it stays "".
            String numberStr = "";
            if (items.get(position).getAddressIDnum() != null
                    && !"".equals(items.get(position).getAddressIDnum())
                    && !"null".equals(items.get(position).getAddressIDnum()))
                numberStr = items.get(position).getAddressIDnum();
            String realAddressStr = "";
            if (items.get(position).getReallyaddress() != null
                    && !"".equals(items.get(position).getReallyaddress())
                    && !"null".equals(items.get(position).getReallyaddress()))
                realAddressStr = items.get(position).getReallyaddress();
            // An empty real address, or the literal "不详", falls back to the response position.
            if (CommonUtils.isEmpty(realAddressStr) || "不详".equals(realAddressStr)) {
                realAddressStr = items.get(position).getResponseposition();
            }

            String launchPositionStr = "";
            if (items.get(position).getLaunchposition() != null
                    && !"".equals(items.get(position).getLaunchposition())
                    && !"null".equals(items.get(position).getLaunchposition()))
                launchPositionStr = items.get(position).getLaunchposition();

            // When addressstatus is "1", the address line shows the real address followed by the
            // number, and the title shows the launch position. Otherwise the title shows the
            // response position, and the address line shows the launch position or is hidden when
            // that is empty or "不详".
            if ("1".equals(items.get(position).getAddressstatus())) {
                holder.tvAddress.setVisibility(View.VISIBLE);
                holder.tvAddress.setText("详细地址:" + realAddressStr + numberStr);
                holder.tvTaskname.setText(launchPositionStr);
            } else{
                if(CommonUtils.isEmpty(launchPositionStr) || "不详".equals(launchPositionStr)){
                    holder.tvAddress.setVisibility(View.GONE);
                    holder.tvTaskname.setText(items.get(position).getResponseposition());
                }else {
                    holder.tvAddress.setVisibility(View.VISIBLE);
                    holder.tvAddress.setText("执行地址:" + launchPositionStr);
                    holder.tvTaskname.setText(items.get(position).getResponseposition());
                }
            }
            holder.tvTaskcount.setVisibility(View.GONE);
            holder.tvDaishenhe.setVisibility(View.VISIBLE);


            // When canredo is "1", the label becomes a withdraw button that asks for confirmation
            // before calling withdraw with this row's getTaskid_owner.
            if ("1".equals(items.get(position).getCanredo())) { //待审核显示 我要撤回

                holder.tvDaishenhe.setText("我要撤回");
                holder.tvDaishenhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.activity12))
                                .setMessage(getString(R.string.activity274))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        withdraw(items.get(position).getTaskid_owner());
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                });
            } else {
                // The listener is cleared first so a recycled withdraw or edit row does not keep
                // its click action. The label then follows addressstatus: "0", "4", "9" and "8"
                // each get their own text, and any other value gets the same text as "0".
                holder.tvDaishenhe.setOnClickListener(null);
                if ("0".equals(items.get(position).getAddressstatus())) {
                    holder.tvDaishenhe.setText("待审核");
                } else if ("4".equals(items.get(position).getAddressstatus())) {
                    holder.tvDaishenhe.setText("待确定");
                } else if ("9".equals(items.get(position).getAddressstatus())) {//二审待审
                    holder.tvDaishenhe.setText("二审待审");
                } else if("8".equals(items.get(position).getAddressstatus())){//可修改
                    holder.tvDaishenhe.setText("可修改");
                    // Only status "8" rows are clickable here. They open the edit screen with the
                    // row's getTaskid_owner as "responseid".
                    holder.tvDaishenhe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DaishenheDetailActivity.this, TaskEditForBuhegeActivity.class);
                            intent.putExtra("responseid", items.get(position).getTaskid_owner());
                            // Request code 12 is what onActivityResult checks to refresh the list
                            // afterwards.
                            startActivityForResult(intent, 12);
                        }
                    });
                }else {
                    holder.tvDaishenhe.setText("待审核");
                }
            }
            AppLog.debug("mytime待审核 = " + items.get(position).getAnswer_time());
            // Removes every ".0" in the time text, for example "12:30:00.0" becomes "12:30:00".
            String time = items.get(position).getAnswer_time().replaceAll("\\.0", "");
            holder.tvAnswertime.setText("提交时间:" + time);

            return convertView;
        }

        class ViewHolder {
            View itemView;
            TextView tvTaskname, tvTaskcount, tvTaskmoney, tvAnswertime, tvAddress, tvDaishenhe;
            RelativeLayout rlRightArrow;
        }
    }

}
