/*
 * Shows the tasks a user has submitted in one task bag. They are fetched page by page from a
 * server and listed with each task's review state and the actions it allows. loadTasks builds a
 * GET request from uid, bagId, the page counter pageIndex and an optional status filter, then
 * posts the parsed list to a Handler. The message carries a mode code that says whether to build,
 * append to or replace the adapter's list. Pull-to-refresh, load-more, the bottom filter dialog, a
 * confirmed withdraw and the return from the appeal screen each reset or keep pageIndex and
 * filterType before calling loadTasks. TaskAdapter draws each row by its status, offering a reason
 * dialog, a withdraw within thirty minutes of submission, or an appeal within ten days.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 按任务包查询-列表界面
 *
 */
public class CheckByPackageDetail extends BaseActivity {

    private ImageView backButton;

    /**
     * One per instance, so a response posts only to the handler of the instance that sent the
     * request.
     */
    private Handler handler = null;

    /**
     * Read from preferences in initViews; sent as uId with list requests and as uid with the
     * withdraw request.
     */
    private String uid;

    private ProgressDialog progressDialog;

    private Context context;

    private AutoReFreshListView taskListView;

    private TaskAdapter taskAdapter;

    private ArrayList<SelectTask> tasks;

    private ImageView selectButton;

    private TextView filterText;

    /**
     * Taken from the starting intent's extras; bagId goes into every list request.
     */
    private String bagId;

    /**
     * Shown in the header text whenever a load runs with no status filter (-1).
     */
    private String bagName;

    /**
     * Rebuilt each time showFilterDialog runs and kept here so an item click can dismiss it.
     */
    private BottomDialog filterDialog;

    /**
     * Page counter sent as "views". The initial 10 is never sent because initViews sets it to 0
     * before the first request. Each successful response adds one, so after pages 0 and 1 have
     * loaded, the next load-more sends 2.
     */
    int pageIndex = 10;

    /**
     * -1 means no filter; the filter dialog sets 0, 1, 2 or 9, the same codes TaskAdapter reads
     * from a task's status.
     */
    private int filterType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_baofinish);
        // initViews must run before initListeners, because the listeners attach to buttons that
        // initViews finds.
        initViews();
        initListeners();
    }

    private void initListeners() {
        ButtonClickListener buttonListener = new ButtonClickListener();
        backButton.setOnClickListener(buttonListener);
        selectButton.setOnClickListener(buttonListener);
    }

    private void initViews() {
        uid = getPreferenceString("uid");
        // getExtras() expects the starting intent to carry bagId and bagName; an intent without
        // extras fails here.
        bagId = getIntent().getExtras().getString("bagId");
        bagName = getIntent().getExtras().getString("bagName");
        // Assigned before the progress dialog, dialogs and adapter are built, since they all take
        // context.
        context = this;
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        backButton = (ImageView) findViewById(R.id.lv_BaoFinish_back);
        taskListView = (AutoReFreshListView) findViewById(R.id.lv_BaoFinishListView);
        selectButton = (ImageView) findViewById(R.id.lv_top_select);
        filterText = (TextView) findViewById(R.id.exchange_image);

        taskListView.setDividerHeight(1);
        // 刷新
        taskListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset before the request because loadTasks sends pageIndex as the page to fetch.
                pageIndex = 0;
                // 从第一页重新加载列表
                loadTasks(AppConstants.allBagDetailJoinedListUrl, 11, filterType);
            }
        });

        // 加载更多
        taskListView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // pageIndex is not reset here; the last successful response already advanced it,
                // so this asks for the next page with the current filter.
                loadTasks(AppConstants.allBagDetailJoinedListUrl, 10, filterType);
            }
        });


        //Handler更新UI
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the mode passed to loadTasks: 9 builds a new adapter, 10 appends a
                // page, 11 replaces the list after a refresh.
                switch (msg.what) {
                    case 9:
                        // A new adapter on every mode-9 load means a filter change starts from a
                        // fresh list; a null obj gives an adapter with a count of 0.
                        tasks = (ArrayList<SelectTask>) msg.obj;
                        // 加载列表-适配器
                        taskAdapter = new TaskAdapter(tasks);
                        taskListView.setAdapter(taskAdapter);
                        break;
                    case 10:
                        // Appends only when an adapter already exists and the page brought data;
                        // the load footer is released either way below.
                        if (taskAdapter != null&&msg.obj!=null) {
                            if (taskAdapter.tasks == null) {
                                // Creating the list here and assigning it to both the adapter and
                                // the tasks field keeps the two pointing at the same list.
                                taskAdapter.tasks = new ArrayList<SelectTask>();
                                tasks = taskAdapter.tasks;
                            }
                            taskAdapter.tasks.addAll((ArrayList<SelectTask>) msg.obj);
                            taskAdapter.notifyDataSetChanged();

                        }
                        taskListView.onLoadComplete();
                        break;
                    case 11:
                        // If the first load never built an adapter, a refresh builds it. A null
                        // list from an empty first page makes getCount return 0.
                        if (taskAdapter != null) {
                            // The adapter and the activity field both take the new list, which may
                            // be null after an empty first page.
                            taskAdapter.tasks = (ArrayList<SelectTask>) msg.obj;
                            tasks = (ArrayList<SelectTask>) msg.obj;
                            taskListView.setAdapter(taskAdapter);

                            taskAdapter.notifyDataSetChanged();
                        } else {
                            tasks = (ArrayList<SelectTask>) msg.obj;
                            taskAdapter = new TaskAdapter(tasks);
                            taskListView.setAdapter(taskAdapter);
                        }
                        taskListView.onRefreshComplete();
                        break;
                }
            }
        };

        pageIndex = 0;
        loadTasks(AppConstants.allBagDetailJoinedListUrl, 9, filterType);
    }


    /**
     * 获取任务包内的任务列表
     *
     * @param url
     * @param i   9--初次获取列表，10--上拉加载更多，11--下拉刷新列表
     * @param type 筛选的审核状态，-1表示不筛选
     */
    private void loadTasks(final String url, final int i, final int type) {

        // Only initial and filter loads (mode 9) show the blocking progress dialog; refresh and
        // load-more rely on the list's own indicators.
        if (i == 9) {
            progressDialog.show();
        }

        // A new client is made for each request, so the timeout below applies only to this call.
        AsyncHttpClient client = new AsyncHttpClient();
        // 设置连接超时
        client.setTimeout(AppConstants.connectTimeoutMillis);

        RequestParams params = new RequestParams();
        params.put("uId", uid);
        params.put("bagId", bagId);
        // The server takes the page number in the "views" parameter.
        params.put("views", "" + pageIndex);
        // With no filter the type is sent empty and the header goes back to the bag name; a
        // filtered load keeps the header text its caller set.
        if (type == -1) {
            filterText.setText(bagName);
            params.put("type", "");
        } else {
            params.put("type", "" + type);

        }

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String msg) {
                progressDialog.dismiss();
                if (msg != null) {
                    // 根据返回数据，操作状态 ，进行提示或错误
                    Gson gson = new Gson();
                    // Parses the body into SelectTaskRetData; retStatus holds the code and
                    // message, and retData holds the task list.
                    SelectTaskRetData data = gson.fromJson(msg, SelectTaskRetData.class);
                    // With no data on the first page, the list is cleared and a null-list message
                    // still reaches the handler, so mode 9 or 11 ends with an empty adapter and
                    // the refresh indicator stops. On later pages only the load-more footer is
                    // released.
                    if (data == null || data.getRetData() == null) {
                        if (pageIndex == 0) {
                            showToast(data != null ? data.getRetStatus().getErrMsg() : getString(R.string.activity151));
                            taskListView.setAdapter(null);
                            Message m = new Message();
                            m.obj = null;
                            m.what = i;
                            handler.sendMessage(m);
                        } else {
                            taskListView.onLoadComplete();
                            showToast(data != null ? data.getRetStatus().getErrMsg() : getString(R.string.activity151));
                        }
                    } else {
                        // Only code "100" counts as success, and pageIndex advances only here. A
                        // failed page is therefore requested again by the next load-more.
                        if ("100".equals(data.getRetStatus().getRetCode())) {

                            ArrayList<SelectTask> temp = data.getRetData().getTask();
                            Message message = new Message();
                            message.obj = temp;
                            message.what = i;
                            handler.sendMessage(message);
                            // Incremented after the message is posted; a refresh or filter change
                            // resets it to 0 before its request.
                            pageIndex++;

                        } else {
                            // For any other code the server's message is shown and the indicator
                            // for the current mode is released; mode 9 has none to release.
                            showToast(data.getRetStatus().getErrMsg());
                            if (i == 10) {
                                taskListView.onLoadComplete();
                            } else if (i == 11) {
                                taskListView.onRefreshComplete();
                            }
                        }
                    }
                } else {
                    // A null body shows only the generic message.
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
            }

            // 整个url请求请求失败的回调方法
            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Dismissed for every mode, though only mode 9 showed it.
                progressDialog.dismiss();
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                if (i == 10) {
                    taskListView.onLoadComplete();
                } else if (i == 11) {
                    taskListView.onRefreshComplete();
                }
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 数据心跳针接口,点击任务撤销按钮生成的接口
     *
     * @param responseId
     */
    private void withdrawTask(String responseId) {
        // Unlike loadTasks, this checks the dialog for null before showing it.
        if (progressDialog != null) {
            progressDialog.show();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // 设置连接超时
        client.setTimeout(AppConstants.connectTimeoutMillis);

        RequestParams params = new RequestParams();
        // Receives the row's task id, which TaskAdapter passes in.
        params.put("responseId", responseId);
        params.put("uid", uid);

        client.get(AppConstants.setUnqualifiedUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                progressDialog.dismiss();
                if (!CommonUtils.isEmpty(t)) {
                    // 根据返回数据，操作状态 ，进行提示或错误
                    Gson gson = new Gson();
                    MessageBean messageBean = gson.fromJson(t, MessageBean.class);
                    // On "100", the toast text comes from the returned message and the list
                    // reloads from page 0.
                    if ("100".equals(messageBean.getRetCode())) {
                        // The second space-separated token, if any, is inserted into the toast.
                        String[] temp = messageBean.getErrMsg().split(" ");
                        showToast(temp.length < 2 ? getString(R.string.activity307) : getString(R.string.activity304) + temp[1] + getString(R.string.activity305));
                        pageIndex = 0;
                        // Reloads as a refresh (mode 11) with status 0 passed directly. The
                        // filterType field is left as it was, so later load-more and refresh calls
                        // use that field and not 0.
                        loadTasks(AppConstants.allBagDetailJoinedListUrl, 11, 0);
                    }
                }
                // The library's default handling runs after this whether or not the withdraw
                // succeeded.
                super.onSuccess(t);
            }

            // 整个url请求请求失败的回调方法
            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Network failure only dismisses the dialog and shows a message; the list is not
                // reloaded.
                progressDialog.dismiss();
                showToast(getString(R.string.activity176));
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 任务展示-适配器
     * <p>
     * 根据任务的审核状态显示不同的内容：
     * 0-->待审核，提交30分钟内可撤回；
     * 1-->合格；
     * 2-->不合格，可查看不合格原因；
     * 9-->一审合格；
     * 5-->不合格，可查看原因，提交后10天内可申诉；
     */
    private class TaskAdapter extends BaseAdapter {

        // 任务列表
        ArrayList<SelectTask> tasks;

        /**
         * Built from context in the constructor and used to inflate each new row.
         */
        private LayoutInflater inflater = null;


        /**
         * Keeps the caller's list object itself, so the handler's later writes to tasks and
         * taskAdapter.tasks are seen by this adapter.
         */
        public TaskAdapter(ArrayList<SelectTask> paraTasks) {
            inflater = LayoutInflater.from(context);
            this.tasks = paraTasks;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, which is how the null list from an empty first
            // page is shown.
            if (tasks != null && tasks.size() > 0) {
                return tasks.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by position straight from tasks, so no item object is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the ViewHolder below is made once per new row and
                // reused through the view's tag.
                convertView = inflater.inflate(R.layout.item_cbpdetail, null, false);

                // 标题
                viewHolder.taskName = (TextView) convertView.findViewById(R.id.tv_taskname_cbpdetail);
                // 提交时间
                viewHolder.answerTime = (TextView) convertView.findViewById(R.id.tv_answertime_cbpdetail);

                // 查看原因、撤回
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_cbpdetail);

                // 真实地址
                viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address_cbpdetail);

                // 不合格显示-已申诉
                viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status_cbpdetail);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row's position must be within tasks; getCount keeps the list from asking for
            // more rows than the list holds.
            viewHolder.taskName.setText(tasks.get(position).getTaskName());
            // a recycled row may still carry the click actions of another row
            viewHolder.content.setOnClickListener(null);
            viewHolder.status.setOnClickListener(null);
            // 实时地址
            final String realAddress = tasks.get(position).getRealAddress() != null &&
                    !"".equals(tasks.get(position).getRealAddress()) && !"null".equals(tasks.get(position).getRealAddress()) ? tasks.get(position).getRealAddress() : "不详";

            if (tasks.get(position).getUpdateTime() != null &&
                    !"".equals(tasks.get(position).getUpdateTime())
                    && !"null".equals(tasks.get(position).getUpdateTime())) {
                // Removes ".0" from the time text, for example a timestamp ending in ":45.0"
                // becomes one ending in ":45".
                String s = tasks.get(position).getUpdateTime().replace(".0", "");
                viewHolder.answerTime.setText("提交时间:" + s);
                viewHolder.answerTime.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the row keeps the space of the time line.
                viewHolder.answerTime.setVisibility(View.INVISIBLE);
            }


            viewHolder.address.setText(realAddress);
            // 5-->显示不合格原因和申诉期内/过期，点击原因-1个按钮，点击申诉-2个按钮；
            if ("5".equals(tasks.get(position).getAddressStatus())) {
                viewHolder.content.setText("查看原因");
                // 不合格原因
                final String vipExecuteNum = tasks.get(position).getVip_execute_num();
                // 点击不合格原因展开原因,点击已申诉不做操作
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.activity189)).setMessage(vipExecuteNum).setPositiveButton(getString(R.string.activity190), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(true).show();
                    }
                });
                // An empty, "null" or null range means the task has not been appealed yet; any
                // other value is shown as already appealed.
                if ("".equals(tasks.get(position).getRange()) ||
                        "null".equals(tasks.get(position).getRange())
                        || tasks.get(position).getRange() == null) {
                    // String.valueOf turns a null time into "null", which fails to parse and falls
                    // into the catch below.
                    String updateTimeText = String.valueOf(tasks.get(position).getUpdateTime()).replace(".0", "");
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Formatting now and parsing it back drops the milliseconds, so both dates are
                    // compared to the second.
                    String nowText = simpleFormat.format(new Date());
                    try {
                        Date now = simpleFormat.parse(nowText);
                        Date updateDate = simpleFormat.parse(updateTimeText);
                        // 距离申诉结束过了多久
                        int overTime = (int) ((now.getTime() - updateDate.getTime()) / (24 * 60 * 60 * 1000)) - 10;
                        if (overTime > 0) {
                            viewHolder.status.setText("申诉过期");
                        } else {
                            viewHolder.status.setText("申诉剩" + Math.abs(overTime) + "天");
                            viewHolder.status.setTextColor(Color.parseColor("#70c6ed"));
                            viewHolder.status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The appeal screen receives the task id under "responseid".
                                    Intent intent = new Intent(context, AppealForImageActivity.class);
                                    intent.putExtra("responseid", tasks.get(position).getTaskId());
                                    // Request code 12 is the one onActivityResult reacts to by
                                    // reloading the list.
                                    startActivityForResult(intent, 12);
                                }
                            });
                        }
                    } catch (Exception e) {
                        viewHolder.status.setText("111");
                    }
                } else {
                    viewHolder.status.setText("已申诉");
                    viewHolder.status.setTextColor(Color.parseColor("#bbbbbb"));
                    // Already appealed rows get a listener that does nothing on a tap.
                    viewHolder.status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                viewHolder.status.setVisibility(View.VISIBLE);

            } else if ("2".equals(tasks.get(position).getAddressStatus())) {
                // Status 2 shows only the reason dialog; the status view is hidden because this
                // state has no appeal window.
                viewHolder.content.setText("不合格原因");
                // 不合格原因
                final String vipExecuteNum = tasks.get(position).getVip_execute_num();
                // 点击不合格原因展开原因
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.activity189)).setMessage(vipExecuteNum).setPositiveButton(getString(R.string.activity190), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(true).show();
                    }
                });
                viewHolder.status.setVisibility(View.INVISIBLE);
            } else if ("0".equals(tasks.get(position).getAddressStatus())) {
                try {
                    // A null time makes this line throw, which sends the row to the catch and
                    // shows it as pending with no withdraw.
                    String updateTimeText = tasks.get(position).getUpdateTime().replace(".0", "");
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String nowText = simpleFormat.format(new Date());
                    Date now = simpleFormat.parse(nowText);
                    Date updateDate = simpleFormat.parse(updateTimeText);
                    long cha = now.getTime() - updateDate.getTime();
                    // Withdraw is offered only within 30 minutes (1,800,000 ms) of submission.
                    // Submitted 20 minutes ago gives 1,200,000 ms, so the button shows; after 31
                    // minutes the row reads pending.
                    if (cha > 30 * 60 * 1000) {
                        viewHolder.content.setText("待审核");
                    } else {
                        viewHolder.content.setText("我要撤回");
                        // 撤销操作
                        viewHolder.content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(context).setTitle(getString(R.string.activity12)).setMessage(getString(R.string.activity274)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 调用撤回的接口，根据返回状态进行解析
                                        withdrawTask(tasks.get(position).getTaskId());
                                    }
                                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // 时间解析失败时不显示撤回
                    viewHolder.content.setText("待审核");
                }
                viewHolder.status.setVisibility(View.INVISIBLE);
            } else if ("1".equals(tasks.get(position).getAddressStatus())) {
                // Statuses 1 and 9 have no action; they only show their label.
                viewHolder.content.setText("合格");
                viewHolder.status.setVisibility(View.INVISIBLE);
            } else if ("9".equals(tasks.get(position).getAddressStatus())) {
                viewHolder.content.setText("一审合格");
                viewHolder.status.setVisibility(View.INVISIBLE);
            }
            // A status outside 0, 1, 2, 5 and 9 sets none of the texts or visibilities above for
            // this row.
            return convertView;
        }

    }

    /**
     * Holds the five views of one row in its tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        /**
         * 地址
         */
        private TextView address;
        /**
         * 已申诉、申诉过期、申诉剩余天数
         */
        private TextView status;
        /**
         * 标题
         */
        private TextView taskName;
        /**
         * 提交时间
         */
        private TextView answerTime;
        /**
         * 审核状态及操作：查看原因、撤回等
         */
        private TextView content;
    }

    /**
     * 按审核状态筛选的底部弹窗
     */
    private void showFilterDialog() {
        // Labels are shown in this order, and the click handler maps them by text to codes 0, 1, 2
        // and 9.
        final ArrayList<String> type = new ArrayList<String>();
        type.add("待审核");
        type.add("合格");
        type.add("不合格");
        type.add("一审合格");
        filterDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut,
                R.layout.bottom_paidou_view);
        filterDialog.setAnimation(R.style.BottomToTopAnim);
        filterDialog.showBottomView(true);
        ListView listView = (ListView) filterDialog.getView().findViewById(R.id.lv_paidou_list);
        listView.setAdapter(new BottomViewAdapter(context, type));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "合格" is matched with equals and checked first, because "不合格" and "一审合格" both
                // contain it; "待审核" contains it too, so only an exact match is treated as
                // qualified.
                String selectedType = type.get(position);
                if ("合格".equals(selectedType)) {
                    filterText.setText("合格");
                    pageIndex = 0;
                    filterType = 1;
                    // Mode 9 with pageIndex reset shows the progress dialog and rebuilds the
                    // adapter from page 0 with the new filter.
                    loadTasks(AppConstants.allBagDetailJoinedListUrl, 9, filterType);
                    filterDialog.dismissBottomView();
                } else if (selectedType.contains("待审核")) {
                    filterText.setText("待审核");
                    pageIndex = 0;
                    filterType = 0;
                    loadTasks(AppConstants.allBagDetailJoinedListUrl, 9, filterType);
                    filterDialog.dismissBottomView();
                } else if ("不合格".equals(selectedType)) {
                    filterText.setText("不合格");
                    pageIndex = 0;
                    filterType = 2;
                    loadTasks(AppConstants.allBagDetailJoinedListUrl, 9, filterType);
                    filterDialog.dismissBottomView();
                } else if ("一审合格".equals(selectedType)) {
                    filterText.setText("一审合格");
                    pageIndex = 0;
                    filterType = 9;
                    loadTasks(AppConstants.allBagDetailJoinedListUrl, 9, filterType);
                    filterDialog.dismissBottomView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 12 from the appeal screen, whatever its result code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                pageIndex = 0;
                // 申诉返回后刷新不合格列表
                filterType = 2;
                loadTasks(AppConstants.allBagDetailJoinedListUrl, 11, filterType);
                break;
        }
    }

    /**
     * One instance serves both the back and filter buttons and dispatches on the clicked view's
     * id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lv_BaoFinish_back:
                    // Back closes this screen only; there is no state to save.
                    finish();
                    break;
                case R.id.lv_top_select:
                    // 点击了筛选按钮
                    showFilterDialog();
                    break;
            }
        }
    }
}
