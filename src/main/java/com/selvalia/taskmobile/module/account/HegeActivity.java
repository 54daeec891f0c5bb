/*
 * Shows a paged, pull-to-refresh list of the user's qualified tasks fetched from the hgrwNewUrl
 * endpoint. onCreate wires the list listeners and a main-thread Handler, then calls loadTasks with
 * code 9. Pull-down refresh resets pageIndex and uses code 11, and reaching the list end uses code
 * 10. loadTasks sends uId, status 1 and the page number, parses the JSON reply with Gson, and on
 * return code "100" posts the task list to the Handler with the same code and advances pageIndex.
 * The Handler creates, appends to or replaces the adapter's list, and TaskListAdapter draws each
 * row; tapping a row with more than one subtask opens HegeDetailActivity.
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
import android.widget.AdapterView;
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
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HegeActivity
 * @Description: 合格总任务列表Activity.
 */
public class HegeActivity extends BaseActivity {

    TextView taskNameView;      //任务名称
    TextView taskCountView;     //任务数量
    TextView taskMoneyView;     //此条任务可赚多少钱
    TextView answerTimeView;    //答题时间
    TextView addressView;       //定位地址
    Context context;
    Handler handler;
    UserInfo userInfo;
    /**
     * Holds the same list object as adapter.tasks once the Handler has set them (cases 9 and 11),
     * so items appended in case 10 are also visible here for the click listener.
     */
    List<CompleteTask> tasks;   //任务列表
    TaskListAdapter adapter;
    AutoReFreshListView listView;
    String userId = "";
    /**
     * Sent as the "views" parameter. Reset to 0 before the first load and on every refresh, and
     * incremented after each successful page, so after the first load it is 1 and the next
     * load-more asks for page 1.
     */
    int pageIndex = 0;          //当前页码
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hege);
        context = this;
        // The dialog is shown only for the initial load (code 9) but dismissed on every response.
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        taskNameView = (TextView) findViewById(R.id.tv_taskname_hege);
        taskCountView = (TextView) findViewById(R.id.tv_taskcount_hege);
        taskMoneyView = (TextView) findViewById(R.id.tv_taskmoney_hege);
        answerTimeView = (TextView) findViewById(R.id.tv_answertime_hege);
        addressView = (TextView) findViewById(R.id.tv_address_hege);
        userInfo = UserInfo.getUniqueInstance();
        // Prefers the uid on the UserInfo singleton and falls back to the "uid" value saved in the
        // "login" preferences, defaulting to "0".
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
                // Restarting at page 0 makes the refresh fetch the first page again; the Handler's
                // case 11 then replaces the whole list instead of appending.
                pageIndex = 0;
                loadTasks(AppConstants.hgrwNewUrl, 11);
            }
        });

        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current pageIndex, which already points at the next
                // unfetched page.
                loadTasks(AppConstants.hgrwNewUrl, 10);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are one higher than list indexes, so position 1 maps to
                // tasks.get(0).
                CompleteTask completeTask = tasks.get(position - 1);
                AppLog.debug("position = " + position);
                AppLog.debug("completeTask.getTaskid_owner() = " + completeTask.getTaskid_owner());
                // Only rows whose taskcount parses to more than 1 open the detail screen: "3"
                // opens it with the owner task id and name as extras, and "1" only shows the
                // no-more-data toast. taskcount must be a decimal integer string, otherwise
                // Integer.valueOf throws.
                if (completeTask != null && completeTask.getTaskcount() != null
                        && Integer.valueOf(completeTask.getTaskcount()) > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", completeTask.getTaskid_owner());
                    bundle.putString("taskname", completeTask.getTaskname());
                    gotoActivity(HegeDetailActivity.class, false, bundle);
                } else {
                    showToast("本条目无更多数据!");
                }
            }
        });

        // Created in onCreate, so it handles messages on the main thread; msg.what carries the
        // load code passed to loadTasks and msg.obj the parsed task list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9:
                        ArrayList<CompleteTask> taskList = (ArrayList<CompleteTask>) msg.obj;
                        tasks = (ArrayList<CompleteTask>) msg.obj;
                        // First load: the adapter wraps the received list directly, making tasks
                        // and adapter.tasks one object.
                        adapter = new TaskListAdapter(context, taskList);
                        listView.setAdapter(adapter);
                        break;
                    case 10:
                        if (adapter != null) {
                            // Appends the next page in place, which also extends tasks. If no
                            // adapter exists yet because the first load failed, the page is
                            // dropped but the footer is still closed.
                            adapter.tasks.addAll((ArrayList<CompleteTask>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        listView.onLoadComplete();
                        break;
                    case 11:
                        if (adapter != null) {
                            // Both references are pointed at the new list so they stay one object
                            // and click positions match the rows shown.
                            adapter.tasks = (ArrayList<CompleteTask>) msg.obj;
                            tasks = (ArrayList<CompleteTask>) msg.obj;
                            adapter.notifyDataSetChanged();
                        } else {
                            tasks = (ArrayList<CompleteTask>) msg.obj;
                            // A refresh that arrives before any successful first load builds the
                            // adapter here instead.
                            adapter = new TaskListAdapter(context, tasks);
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
        loadTasks(AppConstants.hgrwNewUrl, 9);
    }

    public void back(View v) {
        finish();
    }

    // msgwhat: 9 首次加载, 10 加载更多, 11 下拉刷新
    private void loadTasks(String url, final int msgwhat) {
        // Only the first load blocks with a dialog; refresh and load-more rely on the list's own
        // header and footer indicators.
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
        params.put("views", "" + pageIndex);
        AppLog.debug("url = " + url + "?uId=0123456789abcdef0123456789abcdef&status=1&views=" + pageIndex);
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                progressDialog.dismiss();
                if (t != null) {
                    AppLog.debug("HegeActivity content = " + t);
                    Gson gson = new Gson();
                    CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
                    try {
                        // A reply that isn't valid JSON for CompleteTaskRetData becomes null and
                        // falls into the generic error branch below.
                        completeTaskRetData = gson.fromJson(t, CompleteTaskRetData.class);
                    } catch (JsonParseException e) {
                        completeTaskRetData = null;
                    }
                    if (completeTaskRetData != null && completeTaskRetData.getRetStatus() != null) {
                        // "100" is the success code; any other code shows the server's errMsg as a
                        // toast.
                        if ("100".equals(completeTaskRetData.getRetStatus().getRetCode())) {
                            ArrayList<CompleteTask> taskList = completeTaskRetData.getRetData().getCompleteTaskArrayList();
                            Message msg = new Message();
                            msg.what = msgwhat;
                            msg.obj = taskList;
                            handler.sendMessage(msg);
                            // Advanced only after a successful page. Example: the first load asks
                            // views=0 and leaves pageIndex 1, the next load-more asks views=1 and
                            // leaves 2.
                            pageIndex++;
                        } else {
                            // On an error code both the load-more footer and, for a refresh, the
                            // header are closed so the list does not stay in its loading state.
                            listView.onLoadComplete();
                            if (msgwhat == 11) {
                                listView.onRefreshComplete();
                            }
                            showToast(completeTaskRetData.getRetStatus().getErrMsg());
                        }
                    } else {
                        listView.onLoadComplete();
                        if (msgwhat == 11) {
                            listView.onRefreshComplete();
                        }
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
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                // Each request kind closes only its own indicator; the initial load (code 9) has
                // none, since its dialog was already dismissed above.
                if (msgwhat == 10) {
                    listView.onLoadComplete();
                } else if (msgwhat == 11) {
                    listView.onRefreshComplete();
                }
                super.onFailure(t, strMsg);
            }
        });
    }


    /**
     * Draws CompleteTask rows from its tasks list, which the activity's Handler creates, appends
     * to or replaces before calling notifyDataSetChanged.
     */
    class TaskListAdapter extends BaseAdapter {

        List<CompleteTask> tasks;
        Context context;

        public TaskListAdapter(Context context, List<CompleteTask> taskList) {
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
            // A new row inflates item_hege and stores the looked-up child views in its tag; a
            // recycled row reads them back from the tag, so every field below must be set again
            // for the current position.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_hege, null);
                holder.rootView = convertView;
                holder.taskNameView = (TextView) convertView
                        .findViewById(R.id.tv_taskname_hege);
                holder.taskCountView = (TextView) convertView
                        .findViewById(R.id.tv_taskcount_hege);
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

                if (tasks.get(position).getTaskcount() != null && Integer.valueOf(tasks.get(position).getTaskcount()) > 1) {
                    holder.arrowLayout.setVisibility(View.VISIBLE);
                    holder.taskCountView.setVisibility(View.VISIBLE);
                    holder.taskCountView.setText(tasks.get(position).getTaskcount());
                } else {
                    holder.arrowLayout.setVisibility(View.GONE);
                    holder.taskCountView.setVisibility(View.GONE);
                }
            }
            // Shows the task money with a ¥ prefix.
            holder.taskMoneyView.setText("¥" + tasks.get(position).getTaskmoney());
            String taskName = tasks.get(position).getTaskname();
            String shortString = "";
            // Names longer than 15 characters are cut to the first 15 plus "...", so a
            // 20-character name shows 15 characters and the ellipsis. getTaskname must not be
            // null.
            if (taskName.length() > 15) {
                shortString = taskName.substring(0, 15) + "...";
            } else {
                shortString = taskName;
            }
            holder.taskNameView.setText(shortString);

            String reallyAddress = "";

            // The response position is used only when it is non-null, non-empty and not the
            // literal text "null"; otherwise the row shows 不详 (unknown).
            if (tasks.get(position).getResponseposition() != null
                    && !"".equals(tasks.get(position).getResponseposition())
                    && !"null".equals(tasks.get(position).getResponseposition())) {
                reallyAddress = tasks.get(position).getResponseposition();
            } else {
                reallyAddress = "不详";
            }

            String idNum = "";

            if (tasks.get(position).getLaunchposition() != null
                    && !"".equals(tasks.get(position).getLaunchposition())
                    && !"null".equals(tasks.get(position).getLaunchposition())) {
                idNum = tasks.get(position).getLaunchposition();
            }

            // The address line is shown only when addressstatus is exactly "1".
            if ("1".equals(tasks.get(position).getAddressstatus())) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText("详细地址:" + reallyAddress);
            } else {
                holder.addressView.setVisibility(View.GONE);
            }

            // Arrow and count appear only for taskcount above 1, the same rule the click listener
            // uses; both branches set visibility so a recycled row does not keep the previous
            // row's state.
            if (tasks.get(position).getTaskcount() != null && Integer.valueOf(tasks.get(position).getTaskcount()) > 1) {
                holder.arrowLayout.setVisibility(View.VISIBLE);
                holder.taskCountView.setVisibility(View.VISIBLE);
                holder.taskCountView.setText(tasks.get(position).getTaskcount());
            } else {
                holder.arrowLayout.setVisibility(View.GONE);
                holder.taskCountView.setVisibility(View.GONE);
            }

            String upDataTime = tasks.get(position).getAnswer_time();
            // Removes every ".0" in the time text, for example "12:30:45.0" becomes "12:30:45".
            upDataTime = upDataTime.replace(".0", "");
            holder.answerTimeView.setText("提交时间:" + upDataTime);
            return convertView;
        }

    }

    /**
     * Cached child views of one item_hege row, stored as the row view's tag.
     */
    class ItemViewHolder {
        View rootView;
        TextView taskNameView;      //任务名称
        TextView taskCountView;     //任务数量
        TextView taskMoneyView;     //此条任务可赚多少钱
        TextView answerTimeView;    //答题时间
        TextView addressView;       //定位地址
        RelativeLayout arrowLayout;
    }

}
