/*
 * Shows the paged qualified subtasks of one parent task, whose id and name arrive as the "taskid"
 * and "taskname" intent extras. onCreate sets the title, wires pull-to-refresh (code 11, pageIndex
 * reset to 0) and load-more (code 10), then calls loadTasks with code 9. Each request to
 * developedNewUrl carries uId, status 1, the parent taskid and the page number. A reply with
 * return code "100" is posted to the main-thread Handler, which creates, appends to or replaces
 * DetailTaskAdapter's list, and then pageIndex advances. Every other outcome closes the list
 * indicator through endLoading and shows a toast. Rows have no click handling.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.entity.CompleteTask;
import com.selvalia.taskmobile.entity.CompleteTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HegeDetailActivity
 * @Description: 合格子任务列表Activity.
 */
public class HegeDetailActivity extends BaseActivity {

    TextView taskNameView;      //任务名称
    TextView taskCountView;     //任务数量
    TextView taskMoneyView;     //此条任务可赚多少钱
    TextView answerTimeView;    //答题时间
    TextView addressView;       //定位地址
    TextView titleView;
    Context context;
    Handler handler;
    UserInfo userInfo;
    List<CompleteTask> tasks;   //任务列表
    DetailTaskAdapter adapter;
    AutoReFreshListView listView;
    String userId = "";
    /**
     * Parent task id from the "taskid" extra; sent with every page request.
     */
    String taskId;              //父任务id
    String taskName;            //任务名称
    /**
     * Page number sent as "views": starts at 0, reset to 0 on refresh and incremented after each
     * successful page.
     */
    int pageIndex = 0;          //当前页码
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hegedetail);
        context = this;
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        taskNameView = (TextView) findViewById(R.id.tv_taskname_hege);
        taskCountView = (TextView) findViewById(R.id.tv_taskcount_hege);
        taskMoneyView = (TextView) findViewById(R.id.tv_taskmoney_hege);
        answerTimeView = (TextView) findViewById(R.id.tv_answertime_hege);
        addressView = (TextView) findViewById(R.id.tv_address_hege);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Both extras are set by HegeActivity when a row with more than one subtask is tapped; the
        // name becomes the screen title.
        taskId = getIntent().getStringExtra("taskid");
        taskName = getIntent().getStringExtra("taskname");
        titleView.setText(taskName);
        userInfo = UserInfo.getUniqueInstance();
        // Uses the singleton's uid if present, otherwise the "uid" from the "login" preferences
        // with default "0"; here it is used only in the request log below.
        if (userInfo != null && userInfo.getuId() != null) {
            userId = userInfo.getuId();
        } else {
            userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0");
        }
        listView = (AutoReFreshListView) findViewById(R.id.mListView);
        listView.setDividerHeight(1);
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches page 0 again, and the Handler's case 11 replaces the list rather
                // than appending.
                pageIndex = 0;
                loadTasks(AppConstants.developedNewUrl, 11);
            }
        });

        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadTasks(AppConstants.developedNewUrl, 10);
            }
        });
        // Runs on the main thread. Case 9 builds the adapter over the received list, case 10
        // appends to the shared list, and case 11 replaces it; tasks and adapter.tasks stay the
        // same object throughout.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9:
                        ArrayList<CompleteTask> taskList = (ArrayList<CompleteTask>) msg.obj;
                        tasks = (ArrayList<CompleteTask>) msg.obj;
                        adapter = new DetailTaskAdapter(context, taskList);
                        listView.setAdapter(adapter);
                        break;
                    case 10:
                        if (adapter != null) {
                            adapter.tasks.addAll((ArrayList<CompleteTask>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onLoadComplete();
                        break;
                    case 11:
                        if (adapter != null) {
                            adapter.tasks = (ArrayList<CompleteTask>) msg.obj;
                            tasks = (ArrayList<CompleteTask>) msg.obj;
                            adapter.notifyDataSetChanged();
                        } else {
                            tasks = (ArrayList<CompleteTask>) msg.obj;
                            adapter = new DetailTaskAdapter(context, tasks);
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
        // pageIndex is still 0 from its initializer, so the first request asks for page 0.
        loadTasks(AppConstants.developedNewUrl, 9);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Closes the indicator that belongs to the request kind: code 11 ends the pull refresh, while
     * codes 9 and 10 both end the load-more footer.
     */
    private void endLoading(int msgwhat) {
        if (msgwhat == 11) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadComplete();
        }
    }

    // msgwhat: 9 首次加载, 10 加载更多, 11 下拉刷新
    private void loadTasks(String url, final int msgwhat) {
        // Only the initial load shows the blocking dialog, but every response dismisses it.
        if (msgwhat == 9) {
            progressDialog.show();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        if (userInfo != null && userInfo.getuId() != null) {
            params.put("uId", userInfo.getuId());
        } else {
            params.put("uId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0"));
        }
        params.put("status", "1");
        params.put("taskid", taskId);
        params.put("views", "" + pageIndex);
        AppLog.debug("url = " + url + "?uId=" + userId + "&status=1" + "&views=" + pageIndex + "&taskid=" + taskId);
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                progressDialog.dismiss();
                if (t != null) {
                    AppLog.debug(" content = " + t);
                    Gson gson = new Gson();
                    CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
                    completeTaskRetData = gson.fromJson(t, CompleteTaskRetData.class);
                    if (completeTaskRetData != null && completeTaskRetData.getRetStatus() != null) {
                        // "100" marks success; any other code is reported with the server's
                        // errMsg.
                        if ("100".equals(completeTaskRetData.getRetStatus().getRetCode())) {
                            ArrayList<CompleteTask> taskList = completeTaskRetData.getRetData().getCompleteTaskArrayList();
                            Message msg = new Message();
                            msg.what = msgwhat;
                            msg.obj = taskList;
                            handler.sendMessage(msg);
                            // Incremented after the message is posted, so the next load-more
                            // requests the following page, for example views=1 after the first
                            // load.
                            pageIndex++;
                        } else {
                            endLoading(msgwhat);
                            showToast(completeTaskRetData.getRetStatus().getErrMsg());
                        }
                    } else {
                        endLoading(msgwhat);
                        CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty body is treated like an unusable reply: the indicator is closed and
                    // the generic error toast is shown.
                    endLoading(msgwhat);
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                endLoading(msgwhat);
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * Draws subtask rows from tasks, which the Handler creates, appends to or replaces before
     * notifyDataSetChanged.
     */
    class DetailTaskAdapter extends BaseAdapter {

        List<CompleteTask> tasks;
        Context context;

        public DetailTaskAdapter(Context context, List<CompleteTask> taskList) {
            this.context = context;
            this.tasks = taskList;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // A new row inflates item_hegedetail and caches its child views in the tag; a recycled
            // row reuses them, so all values below are reset for each position.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_hegedetail, null);
                holder.rootView = convertView;
                holder.taskNameView = (TextView) convertView
                        .findViewById(R.id.tv_taskname_hege);
                holder.taskMoneyView = (TextView) convertView
                        .findViewById(R.id.tv_taskmoney_hege);
                holder.answerTimeView = (TextView) convertView
                        .findViewById(R.id.tv_answertime_hege);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.tv_address_hege);
                holder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Subtask rows never show the arrow, since this screen has no further drill-down.
            holder.arrowLayout.setVisibility(View.GONE);
            holder.taskMoneyView.setText("¥" + tasks.get(position).getTaskmoney());
            String taskName = "";
            String reallyAddress = "";
            String idNum = "";
            String launchPositionStr = "";
            // Each of the four fields is used only when non-null, non-empty and not the literal
            // text "null", otherwise it stays "". The response position becomes the fallback
            // title.
            if (tasks.get(position).getResponseposition() != null
                    && !"".equals(tasks.get(position).getResponseposition())
                    && !"null".equals(tasks.get(position).getResponseposition())) {
                taskName = tasks.get(position).getResponseposition();
            }

            if (tasks.get(position).getLaunchposition() != null
                    && !"".equals(tasks.get(position).getLaunchposition())
                    && !"null".equals(tasks.get(position).getLaunchposition())) {
                launchPositionStr = tasks.get(position).getLaunchposition();
            }

            if (tasks.get(position).getAddressIDnum() != null
                    && !"".equals(tasks.get(position).getAddressIDnum())
                    && !"null".equals(tasks.get(position).getAddressIDnum())) {
                idNum = tasks.get(position).getAddressIDnum();
            }

            if (tasks.get(position).getReallyaddress() != null
                    && !"".equals(tasks.get(position).getReallyaddress())
                    && !"null".equals(tasks.get(position).getReallyaddress())) {
                reallyAddress = tasks.get(position).getReallyaddress();
            }

            // With addressstatus "1" the address line shows reallyaddress followed directly by
            // addressIDnum, and the title is the launch position. Otherwise the address line is
            // hidden and the title is the response position. Either title is cut to 15 characters
            // plus "..." when longer.
            if ("1".equals(tasks.get(position).getAddressstatus())) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText("详细地址:" + reallyAddress + idNum);
                String shortString = "";
                if (launchPositionStr.length() > 15) {
                    shortString = launchPositionStr.substring(0, 15) + "...";
                } else {
                    shortString = launchPositionStr;
                }
                holder.taskNameView.setText(shortString);
            } else {
                holder.addressView.setVisibility(View.GONE);
                String shortString = "";
                if (taskName.length() > 15) {
                    shortString = taskName.substring(0, 15) + "...";
                } else {
                    shortString = taskName;
                }
                holder.taskNameView.setText(shortString);
            }

            String upDataTime = tasks.get(position).getAnswer_time();
            // Removes every ".0", so "12:30:45.0" is shown as "12:30:45".
            upDataTime = upDataTime.replace(".0", "");
            holder.answerTimeView.setText("提交时间:" + upDataTime);
            return convertView;
        }

    }

    /**
     * Cached child views of one item_hegedetail row, stored as the row view's tag.
     */
    class ItemViewHolder {
        View rootView;
        TextView taskNameView;      //任务名称
        TextView taskMoneyView;     //此条任务可赚多少钱
        TextView answerTimeView;    //答题时间
        TextView addressView;       //定位地址
        RelativeLayout arrowLayout;
    }

}
