/*
 * Shows one task bag's tasks so the user can browse them, open one, or cancel the bag's booking.
 * On creation it reads the bag id from the launching intent and resolves a GPS string from the
 * user singleton or from preferences. It then starts three requests: the bag summary, a top list
 * of tasks in the bag, and a paged, distance-sorted list of subtasks. Each subtask page is
 * filtered against answers saved on external storage and handed to a Handler, where message code 9
 * replaces the list and 10 appends a page. The fields pageIndex, filterType, tasks, taskData,
 * linkedTaskMap and selectedTaskIds are shared by the listeners, the request callbacks and both
 * adapters.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.util.AutoListView;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.BaoYuDingNewTitle;
import com.selvalia.taskmobile.entity.BaoYudingTitleListData;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.account.YuDingByBaoActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Back navigation from both the back image and the system back key leaves for another activity
 * through gotoActivity instead of simply closing this one.
 */
public class BaoYuDingCancelNewActivity extends BaseActivity {
    Button choiceButton;
    Context context;
    ImageView backImage;
    private BottomDialog bottomDialog;
    private ProgressDialog progressDialog;
    private UserInfo userInfo;
    /**
     * Space-separated coordinate pair; the distance check parses the first token as longitude and
     * the second as latitude. It is also sent as the "range" parameter of every task request, and
     * while empty the distance check is skipped.
     */
    private String gpsLocation = "";
    /**
     * Raw list of task ids ticked in the top list; while it is non-empty the lower list shows only
     * subtasks whose task id appears in it.
     */
    ArrayList selectedTaskIds = new ArrayList();
    String userId;
    /**
     * Receives the parsed task list from loadTasks: what 9 builds a new adapter, what 10 swaps the
     * list into the existing adapter and ends the load-more state.
     */
    private Handler messageHandler;
    String bagId;
    ListView topListView;
    /**
     * Accumulated list behind the lower list: replaced on a fresh query and appended to on each
     * further page.
     */
    private SelectTaskRetData taskData;
    /**
     * Last response as parsed, before saved-answer filtering.
     */
    private SelectTaskRetData latestData;
    /**
     * Second parse of the same response, whose task list is cleared and refilled with only the
     * subtasks that pass the saved-answer filter.
     */
    private SelectTaskRetData filteredData;
    TopListAdapter topListAdapter;
    SelectTaskAdapter taskAdapter;
    BaoYudingTitleListData titleListData;
    TextView minCprateView, standardCprateView;
    List<BaoYudingTitleListData.TopListRetDataBean.TopListTasksBean> topTasks;
    private String taskType = "2";
    /**
     * Sent as the "views" parameter; reset to 0 for every fresh query and incremented only after a
     * page with tasks has been accepted.
     */
    int pageIndex = 0;
    EditText searchEdit;
    ImageView deleteTextImage;
    /**
     * Taken from the first task of the latest page that has tasks.
     */
    String mistakenRange = "0";
    /**
     * Current full subtask list; the top list adapter also reads it to match task ids.
     */
    private ArrayList<SelectTask> tasks;
    /**
     * Server filter code: 3 is the default unfinished view, 1 and 2 are chosen from the bottom
     * menu.
     */
    private int filterType = 3;
    /**
     * One Toast is reused so a new message replaces the one on screen.
     */
    private Toast toast;
    TextView toggleView;
    RelativeLayout testLayout;
    TextView totalCostView;
    TextView baoCountView;
    TextView finishCountView;
    TextView finishCount3View;
    TextView bagNameView;
    TextView reduceView;

    /**
     * Maps a task id to its linked-task value, filled from top list entries that carry one and
     * passed to the detail screen when a subtask is opened.
     */
    Map<String, String> linkedTaskMap = new HashMap<>();

    /**
     * The layout must be set before initData looks up views, and initData must run before
     * bindListeners, because the listeners are attached to views (such as taskListView) that
     * initData assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoyuding_list_new);
        context = this;
        initData();
        bindListeners();
    }

    private void initData() {
        bagId = getIntent().getStringExtra("bagId");
        userId = getPreferenceString("uid");
        userInfo = UserInfo.getUniqueInstance();

        // The GPS string comes from the user singleton when it has one, otherwise from the "GPS"
        // preference.
        if (null == userInfo || CommonUtils.isEmptyString(userInfo.getGPS())) {
            gpsLocation = getPreferenceString("GPS");
        } else {
            gpsLocation = userInfo.getGPS();
        }
        // One progress dialog serves every request in this screen, so the first response that
        // dismisses it hides it for the others still running.
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));
        backImage = (ImageView) findViewById(R.id.taskdescripe_back);
        choiceButton = (Button) findViewById(R.id.Choice);
        bagNameView = (TextView) findViewById(R.id.bao_name);
        minCprateView = (TextView) findViewById(R.id.mincprate);
        standardCprateView = (TextView) findViewById(R.id.standardcprate);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        deleteTextImage = (ImageView) findViewById(R.id.ivDeleteText);
        bagNameView = (TextView) findViewById(R.id.bao_name);
        toggleView = (TextView) findViewById(R.id.close);
        taskListView = (AutoListView) findViewById(R.id.yuding_lv_two);
        testLayout = (RelativeLayout) findViewById(R.id.rl_test);
        totalCostView = (TextView) findViewById(R.id.tv_totalcost_num);
        baoCountView = (TextView) findViewById(R.id.tv_baocount_num);
        finishCountView = (TextView) findViewById(R.id.tv_baofinish_num);
        finishCount3View = (TextView) findViewById(R.id.tv_baofinish_num3);
        topListView = (ListView) findViewById(R.id.baoyudinglist_top);
        reduceView = (TextView) findViewById(R.id.reduce);
        // The summary request does not use messageHandler, so it can start before the handler is
        // created.
        loadBagSummary(AppConstants.bagInfoQueryUrl);

        UserInfo userInfo = UserInfo.getUniqueInstance();
        if (null == userInfo || CommonUtils.isEmptyString(userInfo.getGPS())) {
            gpsLocation = getPreferenceString("GPS");
        } else {
            gpsLocation = userInfo.getGPS();
        }
        // Must be assigned before any loadTasks response arrives, since the success callback posts
        // its result here.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // msg.obj can be null when the first page came back empty; the adapter then
                    // reports a count of 0 and the list shows nothing.
                    case 9: {
                        tasks = (ArrayList<SelectTask>) msg.obj;

                        taskAdapter = new SelectTaskAdapter(tasks);
                        taskListView.setAdapter(taskAdapter);
                        break;
                    }
                    // If no adapter has been built yet, the page is not shown, but onLoadComplete
                    // still ends the footer's loading state.
                    case 10:
                        if (null != taskAdapter) {
                            taskAdapter.tasks = (ArrayList<SelectTask>) msg.obj;
                            taskAdapter.notifyDataSetChanged();
                        }
                        taskListView.onLoadComplete();
                        break;
                    default:
                        break;
                }
            }
        };
        // A fresh query always starts at page 0 so the server returns the first page and the
        // handler replaces the list.
        pageIndex = 0;
        try {
            loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, filterType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The top list request runs alongside the task request; its linkedTaskMap is only
        // consulted later, when a subtask is clicked.
        loadTopList(AppConstants.sortDistanceV2ForBagTasksUrl);
    }

    /**
     * 显示提示
     *
     * @param message
     */
    @Override
    public void showToast(String message) {
        // The first message is shown long; every later one reuses the same Toast with a short
        // duration.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void bindListeners() {
        deleteTextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box does not reload; the list keeps the old search until Enter or a
                // filter choice runs a new query.
                searchEdit.setText("");

            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a new search from page 0 with what 9, reading the current box text
                // inside loadTasks; the key is consumed so the EditText does not insert a line.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    pageIndex = 0;
                    try {
                        loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, filterType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomMenu();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expects the launching intent to carry extras; a "from" of "1" returns to
                // YuDingByBaoActivity, anything else to TabActivityGroupNew.
                if ("1".equals(getIntent().getExtras().getString("from"))) {
                    gotoActivity(YuDingByBaoActivity.class, true);
                } else {
                    gotoActivity(TabActivityGroupNew.class, true);
                }
            }
        });
        toggleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the top list and relabels the control so it reads as the opposite
                // action.
                if (topListView.getVisibility() == View.VISIBLE) {
                    topListView.setVisibility(View.GONE);
                    toggleView.setText("展开");
                } else {
                    topListView.setVisibility(View.VISIBLE);
                    toggleView.setText("关闭");
                }
            }
        });

        taskListView.setDividerHeight(1);
        // Scrolling to the end requests the next page with what 10, using the current pageIndex
        // and filterType so the new page matches the query on screen.
        taskListView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadTasks(AppConstants.sortDistanceV2ForBagUrl, 10, filterType);
            }

        });
        // Read from the intent here and captured by the click listener below, shadowing the field
        // of the same name.
        String bagId = getIntent().getStringExtra("bagId");
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of indices into the shown list, so row 1 maps to
                // its first task.
                SelectTask task = taskAdapter.tasks.get(position - 1);
                // The click is rejected when the user is out of the task's work range, and a task
                // whose execute_num is "0" is reported as finished instead of opened.
                if (null != task) {
                    boolean valid = true;
                    // The distance check runs only when the GPS string, the task range and the
                    // work range are all non-empty; otherwise the task counts as in range.
                    if (!CommonUtils.isEmptyString(gpsLocation) && !CommonUtils.isEmptyString(task.getRange())
                            && !CommonUtils.isEmptyString(task.getWorkRange())) {
                        double userLng = Double.valueOf(gpsLocation.split(" ")[0]);
                        double userLat = Double.valueOf(gpsLocation.split(" ")[1]);
                        double taskLng = Double.valueOf(task.getRange().split(" ")[0]);
                        double taskLat = Double.valueOf(task.getRange().split(" ")[1]);
                        // The calculateDistance result times 1000 is compared with workRange
                        // parsed as an integer: 0.35 becomes 350, which passes for a workRange of
                        // "500" and fails for "300".
                        double distance = CommonUtils.calculateDistance(userLng, userLat, taskLng, taskLat) * 1000;
                        valid = distance <= Integer.valueOf(task.getWorkRange());
                    }
                    if (!valid) {
                        CommonUtils.makeToast(context, getString(R.string.activity117), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!"0".equals(task.getExecute_num())) {
                            Intent intent = new Intent(context, TaskDescripeNoAddressActivity.class);
                            // Only added when the top list has filled the map; a task id not in
                            // the map yields a null extra.
                            if (null != linkedTaskMap && linkedTaskMap.size() > 0) {
                                intent.putExtra("linkedTask", linkedTaskMap.get(task.getTaskId()));
                            }
                            if (!CommonUtils.isEmptyString(getIntent().getExtras().getString("upStatus"))) {
                                intent.putExtra("upStatus", getIntent().getExtras().getString("upStatus"));
                            }

                            // The task name is expected to hold at least one underscore; the part
                            // after the first one is passed as the position.
                            intent.putExtra("position", task.getTaskName().split("_")[1]);
                            intent.putExtra("taskId", task.getTaskId());
                            intent.putExtra("subtaskId", task.getSubTaskId());
                            intent.putExtra("range", task.getRange());
                            intent.putExtra("addressStatus", task.getAddressStatus());
                            intent.putExtra("taskName", task.getTaskName());
                            intent.putExtra("reward", task.getReward());
                            intent.putExtra("executeNum", task.getExecuteNum());
                            intent.putExtra("workRange", task.getWorkRange());
                            intent.putExtra("isMark", task.getMark());
                            intent.putExtra("owner_id", task.getOwner_id());
                            intent.putExtra("cycle", task.getCycle());
                            intent.putExtra("bagId", bagId);
                            intent.putExtra("from", "0");
                            intent.putExtra("frombaidumapnew", "2");
                            userInfo = UserInfo.getUniqueInstance();
                            // GPS is resolved again at click time, with the same
                            // singleton-then-preference fallback as in initData.
                            intent.putExtra("gps", (null == userInfo || CommonUtils.isEmptyString(userInfo.getGPS())) ? getPreferenceString("GPS") : userInfo.getGPS());
                            startActivity(intent);
                            // This screen closes once the detail screen is started.
                            finish();
                        } else {
                            showToast("该地址已经完成!");
                        }
                    }

                } else {
                    showToast("本条目无更多数据!");
                }
            }

        });
    }

    /**
     * 加载任务包汇总信息
     *
     * @param url
     */
    public void loadBagSummary(String url) {
        // Shows the shared dialog; success with a body and failure both dismiss it.
        progressDialog.show();
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uId", userId);
        params.put("bagId", bagId);

        httpClient.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (t != null) {
                    BaoYuDingNewTitle baoyudingInfo = new Gson().fromJson(t, BaoYuDingNewTitle.class);
                    progressDialog.dismiss();
                    // Only a retCode of "100" counts as success; a missing body, status or code
                    // shows the same error toast.
                    if (null == baoyudingInfo || null == baoyudingInfo.getRetStatus() || !"100".equals(baoyudingInfo.getRetStatus().getRetCode())) {
                        CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Root symbols keep '.' as the decimal separator so Double.valueOf can
                        // read the text back; ".##" keeps up to two decimals, so 12.3456 becomes
                        // 12.35.
                        DecimalFormat format = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        // The total is shown after rounding through the two-decimal format, so a
                        // total of 12.3456 appears as ¥12.35.
                        double totalCost = Double.valueOf(format.format(baoyudingInfo.getRetData().getBagTotalPrice()));
                        totalCostView.setText("¥" + totalCost);
                        // An empty bag name leaves the layout's existing text in place.
                        if (!baoyudingInfo.getRetData().getBagName().equals("")) {
                            bagNameView.setText(baoyudingInfo.getRetData().getBagName());
                        }
                        double standard = baoyudingInfo.getRetData().getStandardcprate();
                        // Rates above 1 are capped so the display never exceeds 100%: 0.856 shows
                        // as 85.6% and 1.2 as 100%.
                        if (standard > 1) {
                            standard = 1;
                        }
                        standardCprateView.setText(format.format(standard * 100) + "%");
                        double min = baoyudingInfo.getRetData().getMincprate();
                        if (min > 1) {
                            min = 1;
                        }
                        minCprateView.setText(format.format(min * 100) + "%");
                        baoCountView.setText(baoyudingInfo.getRetData().getProjectCount() + "");
                        finishCountView.setText(baoyudingInfo.getRetData().getBagCount() + "");
                        finishCount3View.setText(baoyudingInfo.getRetData().getHasDone() + "");
                        // Remaining count is bagCount minus hasDone, so 20 and 7 show 13.
                        reduceView.setText((baoyudingInfo.getRetData().getBagCount() - baoyudingInfo.getRetData().getHasDone()) + "");
                    }
                } else {
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                // The base handler is called after the view has been updated.
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(t, strMsg);
            }

        });
    }

    public void loadTopList(String url) {
        progressDialog.show();
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uId", userId);
        params.put("bagId", bagId);

        httpClient.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (t != null) {
                    // The dialog is dismissed only when a body arrived; a null body leaves it to
                    // the other requests.
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    titleListData = gson.fromJson(t, BaoYudingTitleListData.class);
                    // topTasks is read from the body before the status check, and is null when
                    // the body has no retData.
                    topTasks = (null != titleListData && null != titleListData.getRetData()) ? titleListData.getRetData().getTasks() : null;
                    AppLog.debug("getDataTitleList info = zongbaoData" + titleListData);

                    if (null == titleListData || null == titleListData.getRetStatus() || !"100".equals(titleListData.getRetStatus().getRetCode())) {
                        CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Entries without a linked task are skipped; if two entries share a task
                        // id, the later one's value wins.
                        if (null != topTasks && topTasks.size() > 0) {
                            for (int j = 0; j < topTasks.size(); j++) {
                                if (!CommonUtils.isEmptyString(topTasks.get(j).getLinkedTask())) {
                                    linkedTaskMap.put(topTasks.get(j).getTaskid(), topTasks.get(j).getLinkedTask());
                                }
                            }
                        }
                        // The adapter is created even when topTasks is null, in which case it
                        // reports no rows.
                        topListAdapter = new TopListAdapter(context, topTasks);
                        topListView.setAdapter(topListAdapter);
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
                super.onFailure(t, strMsg);
            }

        });
    }

    /**
     * 取消预约
     *
     * @param url
     */
    private void cancelBooking(String url) {
        // bookType "0" asks the bag booking endpoint to cancel; the bag id is read from the intent
        // on every call.
        progressDialog.show();
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        String bagId = getIntent().getStringExtra("bagId");

        params.put("uId", userId);
        params.put("bagId", bagId);
        params.put("bookType", "0");
        httpClient.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {
                progressDialog.dismiss();
                if (t != null) {
                    MessageBean messageBean = new Gson().fromJson(t, MessageBean.class);
                    // On retCode "100" the errMsg value is appended to the success message, then
                    // the screen moves to TabActivityGroupNew and closes; any other code shows a
                    // network hint.
                    if (messageBean != null && "100".equals(messageBean.getRetCode())) {
                        showToast("取消成功,扣除拍豆" + messageBean.getErrMsg());
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "TaskDescripeNoAddressActivity");
                        gotoActivity(TabActivityGroupNew.class, true, bundle);
                        finish();
                    } else {
                        showToast("请检查网络连接情况");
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
                super.onFailure(t, strMsg);
            }
        });

    }

    /**
     * 底部弹出菜单设置
     */
    private void showBottomMenu() {
        // Menu entries are matched by substring of their label, so the four labels must stay
        // distinct from each other.
        final ArrayList<String> dataList = new ArrayList<String>();
        dataList.add("未完成任务(默认)");
        dataList.add("本人完成任务");
        dataList.add("他人完成任务");
        dataList.add("取消预定");
        bottomDialog = new BottomDialog(context, R.style.BottomViewTheme_Defalut, R.layout.bottom_paidou_view);
        bottomDialog.setAnimationStyle(R.style.BottomToTopAnim);
        bottomDialog.setCanceledOnTouchOutside(true);
        ListView lv_paidou_list = (ListView) bottomDialog.getContentView().findViewById(R.id.lv_paidou_list);
        lv_paidou_list.setAdapter(new BottomViewAdapter(context, dataList));

        lv_paidou_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = dataList.get(position);
                // Each filter choice sets filterType, resets the page and reloads with what 9 so
                // the list is replaced rather than appended.
                if (text.contains("未完成任务")) {
                    filterType = 3;
                    pageIndex = 0;
                    try {
                        loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, filterType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bottomDialog.dismiss();
                } else if (text.contains("本人完成任务")) {
                    filterType = 1;
                    pageIndex = 0;
                    try {
                        loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, filterType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bottomDialog.dismiss();
                } else if (text.contains("他人完成任务")) {
                    filterType = 2;
                    pageIndex = 0;
                    try {
                        loadTasks(AppConstants.sortDistanceV2ForBagUrl, 9, filterType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bottomDialog.dismiss();
                } else if (text.contains("取消预定")) {
                    // Cancelling goes through a confirmation dialog; cancelBooking runs only on
                    // the positive button.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage(getResources().getString(R.string.activity201));
                    alertDialog.setTitle(getResources().getString(R.string.alertTitle));
                    alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            cancelBooking(AppConstants.bookSubtaskForBagsUrl);
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();
                    // The bottom sheet closes at once while the confirmation dialog stays open.
                    bottomDialog.dismiss();
                }
            }
        });
    }


    /**
     * Shared by both adapters; each one fills and reads only its own subset of these views.
     */
    private static class ViewHolder {
        private TextView addressView;
        private TextView distanceView;
        private TextView taskSumView;
        private TextView taskLeftView;
        private ImageView statusImage;
        private TextView moneyView;
        private TextView listTopNameView;
        TextView finishAddressView, finishAddressView3;
        TextView startTimeView, endTimeView, topCountView2;
        TextView creditIconView, finishCountView, finishCountView2;
        LinearLayout gotoMapLayout;
        Button startButton;
        CheckBox checkBox;
    }

    /**
     * The handler replaces the tasks field directly on a later page, so the list must be assigned
     * before notifyDataSetChanged is called.
     */
    private class SelectTaskAdapter extends BaseAdapter {
        ArrayList<SelectTask> tasks;

        public SelectTaskAdapter(ArrayList<SelectTask> tasks) {
            inflater = LayoutInflater.from(context);
            this.tasks = tasks;
        }


        @Override
        public int getCount() {
            // A null or empty list gives zero rows, which is how an empty first page is shown.
            if (null != tasks && tasks.size() > 0) {
                return tasks.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so click handlers read taskAdapter.tasks by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 保留2位小数
         *
         * @param revenue
         * @return
         */
        private double roundTwoDecimals(double revenue) {
            // Formats to at most two decimals with '.' as separator and parses back, so 3.14159
            // returns 3.14.
            DecimalFormat format = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return Double.valueOf(format.format(revenue));
        }

        /**
         * Field initializers run before the constructor body, so the inflater set in the
         * constructor is not overwritten by this null.
         */
        private LayoutInflater inflater = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled through the holder, so every field set below must be set on each
            // call or a recycled row keeps old values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_baoyudingcancelnew, null, false);
                holder.gotoMapLayout = (LinearLayout) convertView.findViewById(R.id.ll_gotomap);
                holder.addressView = (TextView) convertView.findViewById(R.id.lv_item_BYDAddress);
                holder.distanceView = (TextView) convertView.findViewById(R.id.lv_item_BYDDistance);
                holder.taskLeftView = (TextView) convertView.findViewById(R.id.lv_item_BYDTaskLeft);
                holder.taskSumView = (TextView) convertView.findViewById(R.id.lv_item_BYDTaskSum);
                holder.moneyView = (TextView) convertView.findViewById(R.id.baoyuding_money);
                holder.listTopNameView = (TextView) convertView.findViewById(R.id.baoyuding_name);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.lv_item_BYDStatus);
                holder.startButton = (Button) convertView.findViewById(R.id.baoyuding_start);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            double reward = 0;
            // An empty reward shows as ¥0.0; otherwise the text must parse as a double, and 12.5
            // shows as ¥12.5.
            if (!CommonUtils.isEmptyString(tasks.get(position).getReward())) {
                reward = Double.parseDouble(tasks.get(position).getReward());
            }
            holder.moneyView.setText("¥" + roundTwoDecimals(reward));
            // With execute_num "0" the start button is hidden and a status image chosen by canBook
            // is shown; a canBook other than "1" or "2" keeps whatever image the recycled row had.
            if ("0".equals(tasks.get(position).getExecute_num())) {
                holder.startButton.setVisibility(View.INVISIBLE);
                if ("1".equals(tasks.get(position).getCanBook())) {
                    holder.statusImage.setImageResource(R.drawable.bao_type1);
                } else if ("2".equals(tasks.get(position).getCanBook())) {
                    holder.statusImage.setImageResource(R.drawable.bao_type);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
            } else {
                holder.startButton.setVisibility(View.VISIBLE);
                holder.statusImage.setImageResource(R.drawable.bao_type);
                holder.statusImage.setVisibility(View.INVISIBLE);
            }

            holder.gotoMapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Baidu Map is tried first, then AMap; if neither is installed a toast is
                    // shown instead.
                    if (CommonUtils.isAppInstalled("com.baidu.BaiduMap")) {
                        try {
                            String address = "";
                            // The marker title part is the text after the first underscore of the
                            // task name, or empty when there is none.
                            if (tasks.get(position).getTaskName().contains("_")) {
                                address = tasks.get(position).getTaskName().split("_")[1];
                            }
                            String latlng = tasks.get(position).getRange();
                            // The range's two space-separated tokens are inserted, in order, into
                            // the map app's location parameters; a range without a space throws
                            // and is caught below.
                            String lat = latlng.split(" ")[0];
                            String lon = latlng.split(" ")[1];
                            Intent intent = Intent.getIntent("intent://map/marker?location=" + lat + "," + lon + "&title=任务的位置&content="
                                    + address + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.activity221));
                        }
                    } else if (CommonUtils.isAppInstalled("com.autonavi.minimap")) {
                        try {
                            String address = "";
                            if (tasks.get(position).getTaskName().contains("_")) {
                                address = tasks.get(position).getTaskName().split("_")[1];
                            }
                            String latlng = tasks.get(position).getRange();
                            String lat = latlng.split(" ")[0];
                            String lon = latlng.split(" ")[1];
                            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=厦门通&poiname=" + address
                                    + "&lat=" + lat + "&lon=" + lon + "&dev=0");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.activity221));
                        }
                    } else {
                        showToast(getResources().getString(R.string.activity220));
                    }
                }
            });
            String[] parts;
            try {
                // A name like "A_B_C" shows "A" as the address and "B_C" as the name; fewer than
                // three parts throws an index error, caught so the whole name is shown and the
                // name line is blank.
                parts = tasks.get(position).getTaskName().split("_");
                holder.addressView.setText(parts[0]);
                holder.listTopNameView.setText(parts[1] + "_" + parts[2]);
            } catch (Exception e) {
                holder.addressView.setText(tasks.get(position).getTaskName());
                holder.listTopNameView.setText("");
            }
            holder.taskSumView.setText(tasks.get(position).getHexecute_num());
            holder.taskLeftView.setText(tasks.get(position).getExecute_num());
            // Lengths below 1000 are shown in metres, others divided by 1000 in kilometres with
            // one decimal: 850 shows "850.0m" and 2345 shows "2.3Km".
            if (Double.parseDouble(tasks.get(position).getLength()) < 1000) {
                holder.distanceView.setText(formatDistance(Double.parseDouble(tasks.get(position).getLength())) + "m");
            } else {
                holder.distanceView.setText(formatDistance(Double.parseDouble(tasks.get(position).getLength()) / 1000) + "Km");
            }
            return convertView;
        }
    }

    /**
     * 加载任务数据
     *
     * @param url
     * @param what
     */
    private void loadTasks(final String url, final int what, int filterType) {
        // Only a fresh query shows the progress dialog; a further page relies on the list's own
        // loading footer.
        if (what == 9) {
            progressDialog.show();
        }
        com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
        httpClient.setTimeout(AppConstants.connectTimeoutMillis);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        String bagId = getIntent().getStringExtra("bagId");
        params.put("uId", userId);
        params.put("bagId", bagId);
        // The request carries the user, bag, GPS string, filter code and page index; the search
        // term is added only when the box is not blank.
        params.put("range", gpsLocation);
        params.put("type", filterType + "");
        params.put("views", pageIndex + "");
        if (null != searchEdit && !CommonUtils.isEmptyString(searchEdit.getText().toString().trim())) {
            String value = searchEdit.getText().toString().trim();
            // The search text is encoded before it is sent.
            params.put("search", URLEncoder.encode(value));
        }
        httpClient.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String t) {
                if (t != null) {
                    // 统计本地已保存答案的各子任务份数
                    Map<String, Integer> answerCountMap = new HashMap<>();
                    // Saved answers are read only when external storage is mounted; otherwise no
                    // subtask is filtered out.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sd = Environment.getExternalStorageDirectory().getPath();
                        File file = new File(sd + File.separator + AppConstants.answersDir);
                        if (file.exists()) {
                            File[] fileLists = file.listFiles();
                            // Only subdirectories of the answers folder are scanned; each file
                            // inside is loaded and counted under its subtask id, so two saved
                            // files for one subtask give it a count of 2.
                            for (File aFile : fileLists) {
                                if (!aFile.isFile()) {
                                    String[] fileNames = aFile.list();
                                    for (String name : fileNames) {
                                        AllSaveQuestionAnswer saveQuestionAnswer;
                                        TabActivityGroupNew tabActivityGroupNew = new TabActivityGroupNew();
                                        saveQuestionAnswer = tabActivityGroupNew.loadSavedAnswer(AppConstants.answersDir + File.separator + aFile.getName(), name);
                                        // Files that do not load as a saved answer are skipped and
                                        // not counted.
                                        if (saveQuestionAnswer == null) {
                                            continue;
                                        }
                                        if (answerCountMap.containsKey(saveQuestionAnswer.getSubTaskId())) {
                                            int count = answerCountMap.get(saveQuestionAnswer.getSubTaskId()) + 1;
                                            answerCountMap.put(saveQuestionAnswer.getSubTaskId(), count);
                                        } else {
                                            answerCountMap.put(saveQuestionAnswer.getSubTaskId(), 1);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // The dialog is dismissed here only while the network is reported available
                    // and the dialog is still showing.
                    boolean netWorkFlag = CommonUtils.isNetworkAvailable(context);
                    if (netWorkFlag) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Gson gson = new Gson();
                    latestData = gson.fromJson(t, SelectTaskRetData.class);
                    // A failed code or a missing task list ends paging: pageIndex is not
                    // incremented, so the same page is requested again next time.
                    if (null == latestData || null == latestData.getRetStatus() || !"100".equals(latestData.getRetStatus().getRetCode())
                            || null == latestData.getRetData() || null == latestData.getRetData().getTask()) {
                        // On the first page the list is detached and a null list is posted under
                        // the caller's code, which for 9 builds an empty adapter.
                        if (pageIndex == 0) {
                            showToast("已无更多数据");
                            taskListView.setAdapter(null);
                            Message msg = new Message();
                            msg.obj = null;
                            msg.what = what;
                            messageHandler.sendMessage(msg);
                        } else {
                            taskListView.onLoadComplete();
                            showToast("已无更多数据");
                        }
                    } else {
                        ArrayList<String> executes = new ArrayList<String>();
                        if (latestData != null && latestData.getRetData() != null && latestData.getRetData().getTask() != null
                                && latestData.getRetData().getTask().size() > 0) {
                            // The value is taken from the first task of the page only.
                            mistakenRange = latestData.getRetData().getTask().get(0).getMistakenlyclickrange();
                            for (int j = 0; j < latestData.getRetData().getTask().size(); j++) {
                                String execute_num = latestData.getRetData().getTask().get(j).getExecute_num();
                                executes.add(execute_num);
                            }
                        }

                        // Parsing the body again gives an independent object graph, so clearing
                        // its task list leaves latestData's list intact for the loop below.
                        filteredData = gson.fromJson(t, SelectTaskRetData.class);
                        if (filteredData.getRetData() != null) {
                            filteredData.getRetData().getTask().clear();
                        }
                        // 去掉本地已答满份数的子任务
                        for (int j = 0; j < latestData.getRetData().getTask().size(); j++) {
                            // A subtask with saved answers is kept only while both executeNum and
                            // vip_execute_num exceed the saved count: totals 3 and 2 with 2 saved
                            // give 1 and 0, so it is dropped, while 1 saved gives 2 and 1 and
                            // keeps it.
                            if (answerCountMap.containsKey(latestData.getRetData().getTask().get(j).getSubTaskId())) {
                                int taskTotal = Integer.parseInt(latestData.getRetData().getTask().get(j).getExecuteNum());
                                int vipTaskTotal = Integer.parseInt(latestData.getRetData().getTask().get(j).getVip_execute_num());
                                int answerNum = answerCountMap.get(latestData.getRetData().getTask().get(j).getSubTaskId());
                                int remaining = taskTotal - answerNum;
                                int vipRemaining = vipTaskTotal - answerNum;
                                if (remaining > 0 && vipRemaining > 0) {
                                    filteredData.getRetData().getTask().add(latestData.getRetData().getTask().get(j));
                                }
                            } else {
                                filteredData.getRetData().getTask().add(latestData.getRetData().getTask().get(j));
                            }
                        }

                        // Appending needs taskData from an earlier page; a fresh query replaces
                        // it, so later pages extend the filtered list.
                        if (what == 10) {
                            taskData.getRetData().getTask().addAll(filteredData.getRetData().getTask());
                        } else {
                            taskData = filteredData;
                        }
                        // tasks, taskData and the adapter end up sharing one list object, so the
                        // append above is already visible to the adapter before the handler runs.
                        tasks = taskData.getRetData().getTask();
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = tasks;
                        messageHandler.sendMessage(msg);
                        // Advanced only after a page with a task list has been accepted, so the
                        // next load-more requests the following page.
                        pageIndex++;
                    }
                } else {
                    CommonUtils.makeToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                progressDialog.dismiss();
                CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(t, strMsg);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics calls are paired with the lifecycle so each visible period of this screen
        // is recorded.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    /**
     * 格式化距离
     *
     * @param distance
     * @return
     */
    public String formatDistance(double distance) {
        // One decimal with at least one integer digit, using the default locale's symbols: 12.34
        // gives "12.3" and 0.25 keeps its leading zero.
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(distance);
    }

    /**
     * Assigned in initData and used for paging, item clicks and the top list's checkbox filtering.
     */
    private AutoListView taskListView;

    /**
     * Its context field shadows the activity's, but the click listeners still reach the activity's
     * tasks, bagId and preferences.
     */
    public class TopListAdapter extends BaseAdapter {
        Context context;
        List<BaoYudingTitleListData.TopListRetDataBean.TopListTasksBean> topTasks;

        public TopListAdapter(Context context, List<BaoYudingTitleListData.TopListRetDataBean.TopListTasksBean> topTasks) {
            super();
            this.context = context;
            this.topTasks = topTasks;
        }

        @Override
        public int getCount() {
            // A null list from a response without retData yields zero rows.
            if (null != topTasks) {
                return topTasks.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return topTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 保留2位小数
         *
         * @param revenue
         * @return
         */
        private double roundTwoDecimals(double revenue) {
            DecimalFormat format = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return Double.valueOf(format.format(revenue));
        }

        private String formatDate(String date) {
            // Keeps the first ten characters of the server string; a shorter string throws
            // StringIndexOutOfBoundsException.
            return date.substring(0, 10);
        }

        /**
         * Keeps the first occurrence of each element by equals and preserves order: [a, b, a]
         * becomes [a, b].
         */
        public ArrayList removeDuplicates(ArrayList list) {
            ArrayList result = new ArrayList();
            for (Object o : list) {
                if (!result.contains(o)) {
                    result.add(o);
                }
            }
            return result;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                // Inflating with the parent but without attaching applies the parent's layout
                // parameters to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_baoyuding_listtop, parent, false);
                holder = new ViewHolder();
                holder.listTopNameView = (TextView) convertView
                        .findViewById(R.id.tv_listtop);
                holder.moneyView = (TextView) convertView
                        .findViewById(R.id.tv_topcount_num);
                holder.finishAddressView = (TextView) convertView
                        .findViewById(R.id.tv_baofinishaddress_num);
                holder.finishAddressView3 = (TextView) convertView
                        .findViewById(R.id.tv_baofinishaddress_num3);
                holder.startTimeView = (TextView) convertView
                        .findViewById(R.id.task_starttime);
                holder.endTimeView = (TextView) convertView
                        .findViewById(R.id.task_endtime);
                holder.topCountView2 = (TextView) convertView
                        .findViewById(R.id.tv_topcount_num2);
                holder.creditIconView = (TextView) convertView
                        .findViewById(R.id.credit_icon);
                holder.finishCountView = (TextView) convertView
                        .findViewById(R.id.tv_baofinishaddress_num);
                holder.finishCountView2 = (TextView) convertView
                        .findViewById(R.id.tv_baofinishaddress_num2);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_top_checkBox);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.listTopNameView.setText(topTasks.get(position).getTaskName());
            // The amount is totalCount times myAvgPrice, rounded to two decimals: 4 at 2.5 shows
            // ¥10.0.
            holder.moneyView.setText("¥" + roundTwoDecimals(topTasks.get(position).getTotalCount() * topTasks.get(position).getMyAvgPrice()));
            holder.finishCountView.setText(topTasks.get(position).getTotalCount() + "");
            holder.finishCountView2.setText(topTasks.get(position).isHasDone() + "");
            holder.startTimeView.setText(formatDate(topTasks.get(position).getStartTime()));
            holder.endTimeView.setText(formatDate(topTasks.get(position).getEndTime()));
            // Opens the address view for this row's task, copying fields from the first loaded
            // subtask with the same task id; with no match only the task id, bag id, source flag
            // and GPS are sent.
            holder.creditIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewDescripeAddressActivity.class);
                    intent.putExtra("taskId", topTasks.get(position).getTaskid());
                    List<SelectTask> matchingTasks = new ArrayList<SelectTask>();
                    if (null != tasks && tasks.size() > 0) {
                        for (int i = 0; i < tasks.size(); i++) {
                            if (topTasks.get(position).getTaskid().equals(tasks.get(i).getTaskId())) {
                                matchingTasks.add(tasks.get(i));
                                break;
                            }
                        }
                        if (null != matchingTasks && matchingTasks.size() > 0) {
                            intent.putExtra("subtaskId", matchingTasks.get(0).getSubTaskId());
                            intent.putExtra("range", matchingTasks.get(0).getRange());
                            intent.putExtra("addressStatus", matchingTasks.get(0).getAddressStatus());
                            intent.putExtra("taskName", matchingTasks.get(0).getTaskName());
                            intent.putExtra("reward", matchingTasks.get(0).getReward());
                            intent.putExtra("executeNum", matchingTasks.get(0).getExecuteNum());
                            intent.putExtra("workRange", matchingTasks.get(0).getWorkRange());
                            intent.putExtra("isMark", matchingTasks.get(0).getMark());
                            intent.putExtra("owner_id", matchingTasks.get(0).getOwner_id());
                            intent.putExtra("cycle", matchingTasks.get(0).getCycle());
                        }
                    }
                    intent.putExtra("bagId", bagId);
                    intent.putExtra("frombaidumapnew", "0");
                    userInfo = UserInfo.getUniqueInstance();
                    intent.putExtra("gps", (null == userInfo || CommonUtils.isEmptyString(userInfo.getGPS())) ? getPreferenceString("GPS") : userInfo.getGPS());
                    startActivity(intent);

                }
            });
            // The done value is numeric here and multiplied by the average price, so 3 done at 2.5
            // shows ¥7.5.
            holder.topCountView2.setText("¥" + roundTwoDecimals(topTasks.get(position).isHasDone() * topTasks.get(position).getMyAvgPrice()));
            // Ticking adds this row's task id and unticking removes it, then the lower list is
            // rebuilt from the loaded tasks, in the order of the selected ids.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != tasks && tasks.size() > 0) {

                        if (isChecked) {
                            for (int i = 0; i < topTasks.size(); i++) {
                                selectedTaskIds.add(topTasks.get(position).getTaskid());
                            }
                            selectedTaskIds = removeDuplicates(selectedTaskIds);
                        } else {
                            for (int i = 0; i < selectedTaskIds.size(); i++) {
                                if (selectedTaskIds.get(i).equals(topTasks.get(position).getTaskid())) {
                                    selectedTaskIds.remove(i);
                                }
                            }

                        }
                        // A new adapter is built over the matching subtasks, or over the full list
                        // when no id is selected, and replaces the current one.
                        ArrayList<SelectTask> solution = new ArrayList<SelectTask>();
                        if (selectedTaskIds != null & selectedTaskIds.size() > 0) {
                            solution.clear();
                            for (int i = 0; i < selectedTaskIds.size(); i++) {
                                for (int j = 0; j < tasks.size(); j++) {
                                    if (selectedTaskIds.get(i).equals(tasks.get(j).getTaskId())) {
                                        solution.add(tasks.get(j));
                                    }
                                }
                            }
                            taskAdapter = new SelectTaskAdapter(solution);
                            taskListView.setAdapter(taskAdapter);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            taskAdapter = new SelectTaskAdapter(tasks);
                            taskListView.setAdapter(taskAdapter);
                            taskAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // With no subtasks loaded yet there is nothing to filter, so a toast is
                        // shown and the selection is left unchanged.
                        showToast(getString(R.string.activity298));
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // The "from" value tells TabActivityGroupNew where the user came from; the default back
        // behaviour is not invoked.
        Bundle bundle = new Bundle();
        bundle.putString("from", "TaskDescripeNoAddressActivity");
        gotoActivity(TabActivityGroupNew.class, true, bundle);
    }
}
