/*
 * Shows a full-screen, bottom-anchored picker that loads the task list for the user's current
 * location, lets the user tick tasks one by one, all at once, or by search match, and saves the
 * choice. onCreate sets up the window and calls initViews, which binds the widgets and listeners;
 * it then calls loadScreenData. That method fetches JSON, restores earlier check flags from the
 * saved "screenData" (or ticks everything) and installs a ScreenTaskAdapter. The full list tasks
 * and the search subset filteredTasks hold the same TaskBean objects, so a flag changed through
 * one shows in the other. knowButton writes the flags back into screen, stores the JSON, opens
 * TabActivityGroupNew and finishes.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Screen;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenNewActivity extends BaseNoThemeActivity {
    Context context;

    Button knowButton;

    TextView screenText; // 全选

    TextView screenNoText; // 全不选

    ListView screenListView;

    CheckBox screenCheckBox;

    /**
     * Search result subset built by filterTasks; null until the first non-empty search, and
     * cleared when the search box is emptied.
     */
    ArrayList<Screen.RetDataBean.TaskBean> filteredTasks;

    ScreenTaskAdapter adapter;

    /**
     * Full task list from the last response that had at least one task; checkAll, uncheckAll and
     * the search watcher do nothing while it is null.
     */
    List<Screen.RetDataBean.TaskBean> tasks;

    ProgressDialog progressDialog;

    String userId;

    EditText searchEdit;

    /**
     * Last parsed response; knowButton puts the edited tasks back into it before turning it into
     * JSON.
     */
    Screen screen;

    /**
     * Sent as the province request parameter and also used as the preference key under which the
     * selection is stored.
     */
    String locationDesc;

    Map locationCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Touching outside the window finishes the activity without saving, because saving only
        // happens in the knowButton handler.
        this.setFinishOnTouchOutside(true);// 可以被点一下就关闭掉改界面
        context = this;
        super.onCreate(savedInstanceState);

        // 窗口设置
        Window win = getWindow();
        // Zero padding plus MATCH_PARENT size lets the custom background colour fill the whole
        // screen, anchored at the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.getDecorView().setBackgroundColor(getResources().getColor(R.color.screen_bg_new));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // 窗口设置
        setContentView(R.layout.activity_screen_map);

        // Must run before loadScreenData, which shows progressDialog and sends userId, both set up
        // in initViews.
        initViews();

        // 获取当前位置的名字
        String savedLocationDesc = loadString("myLocationDesc");
        // A location picked in the city chooser takes precedence; an empty saved value falls back
        // to the one held by the UserInfo singleton.
        if (!"".equals(savedLocationDesc)) {// 如果选择城市弹出框中设置了
            locationDesc = savedLocationDesc;
        } else {
            locationDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
        }

        loadScreenData(AppConstants.filterTaskByUidUrl, locationDesc);

    }

    public void initViews() {
        userId = loadString("uid");

        knowButton = (Button) findViewById(R.id.btn_know);

        screenText = (TextView) findViewById(R.id.tv_screen);
        screenNoText = (TextView) findViewById(R.id.tv_screen_no);
        screenListView = (ListView) findViewById(R.id.lv_screen);
        screenCheckBox = (CheckBox) findViewById(R.id.screen_cb);
        screenListView.setFocusable(false);

        searchEdit = (EditText) findViewById(R.id.map_et);

        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

        bindListeners();
    }

    /**
     * 从网上拉取数据
     */
    public void loadScreenData(String url, String citycode) {
        // Shown before the request; the success and failure callbacks each dismiss it.
        progressDialog.show();
        // 请求数据
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams param = new RequestParams();
        param.put("province", citycode);
        AppLog.debug("address from Geo=" + citycode);
        param.put("uId", userId);

        // The request carries the location as "province" and the user id as "uId".
        client.get(AppConstants.filterTaskByUidUrl, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {
                AppLog.debug("screen=====" + t);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty body shows an error toast; a body with no tasks leaves the list
                // unchanged and shows nothing.
                if (t != null && !"".equals(t)) {

                    Gson googleJson = new Gson();
                    screen = googleJson.fromJson(t, Screen.class);

                    if (screen.getRetData() != null && screen.getRetData().getTask() != null
                            && screen.getRetData().getTask().size() > 0) {
                        tasks = screen.getRetData().getTask();

                        // For each fresh task, the flag is copied from any saved task with an
                        // equal taskId; tasks not in the saved data keep the flag parsed from the
                        // response. Example: saved {A unchecked, B checked}, fresh {A, C} gives A
                        // unchecked and C unchanged.
                        if (!CommonUtils.isEmpty(loadString("screenData"))) {
                            Screen tempScreen = new Gson().fromJson(loadString("screenData"), Screen.class);
                            List<Screen.RetDataBean.TaskBean> temp = tempScreen.getRetData().getTask();
                            if (null != temp && null != tasks && temp.size() > 0 && tasks.size() > 0) {
                                for (int i = 0; i < tasks.size(); i++) {
                                    for (int j = 0; j < temp.size(); j++) {
                                        if (tasks.get(i).getTaskId().equals(temp.get(j).getTaskId())) {
                                            tasks.get(i).setIsCheck(temp.get(j).isCheck());
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no saved selection, every task starts ticked.
                            for (int c = 0; c < tasks.size(); c++) {
                                tasks.get(c).setIsCheck(true);
                            }
                        }

                        // Stays false while the picker is open; only the knowButton handler sets
                        // it back to true.
                        saveBoolean("screen", false);
                        adapter = new ScreenTaskAdapter(context, tasks, screenText, screenNoText);
                        screenListView.setAdapter(adapter);
                        // Brings the header checkbox and select-all/none texts in line with the
                        // restored flags.
                        updateCheckState();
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

    public void bindListeners() {
        screenCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In onClick the checkbox has already toggled, so isChecked is the new state; the
                // branch applies it to the visible tasks and swaps which of the two texts is
                // shown.
                if (screenCheckBox.isChecked()) {
                    checkAll();
                    screenText.setVisibility(View.GONE);
                    screenNoText.setVisibility(View.VISIBLE);
                    screenCheckBox.setChecked(true);
                } else {
                    uncheckAll();
                    screenNoText.setVisibility(View.GONE);
                    screenText.setVisibility(View.VISIBLE);
                    screenCheckBox.setChecked(false);
                }
            }
        });

        // 监听输入框改变
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rebuilds the subset from the full list on every edit, so deleting characters widens
            // the match again.
            public void afterTextChanged(Editable s) {
                if (tasks == null) {
                    return;
                }
                String filter = searchEdit.getText().toString();

                if (filter.length() > 0) {
                    filteredTasks = (ArrayList<Screen.RetDataBean.TaskBean>) filterTasks(filter);
                    adapter.updateData(filteredTasks);
                } else {

                    // Emptying the subset switches the item click handler back to full-list
                    // positions, because it picks its list by whether filteredTasks has elements.
                    filteredTasks.clear();

                    // 是否全选或全不选
                    screenText.setVisibility(View.GONE);
                    screenNoText.setVisibility(View.VISIBLE);
                    screenCheckBox.setChecked(true);
                    // 查看是否所有的都勾选上
                    for (int i = 0; i < tasks.size(); i++) {
                        if (tasks.get(i).isCheck() == false) {
                            screenText.setVisibility(View.VISIBLE);
                            screenNoText.setVisibility(View.GONE);
                            screenCheckBox.setChecked(false);
                        }
                    }
                    // 是否全选或全不选判断结束

                    adapter.updateData(tasks);
                }
                // Scrolls back to the top because row positions change with each filter.
                screenListView.setSelection(0);
            }
        });

        // 全不选
        screenNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With search text present, uncheckAll clears only the tasks in the current
                // subset.
                uncheckAll();
                screenNoText.setVisibility(View.GONE);
                screenText.setVisibility(View.VISIBLE);
                screenCheckBox.setChecked(false);
            }
        });
        // 全选
        screenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With search text present, checkAll ticks only the tasks in the current subset.
                checkAll();
                screenText.setVisibility(View.GONE);
                screenNoText.setVisibility(View.VISIBLE);
                screenCheckBox.setChecked(true);
            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScreenNewActivity.this, TabActivityGroupNew.class);

                Gson googleJson = new Gson();
                String screenStr = "";
                // With no response loaded yet, an empty string is stored and an error toast is
                // shown, and the activity still closes.
                if (null != screen && null != screen.getRetData()) {// 把筛选结果放回去
                    screen.getRetData().setTask(tasks);
                    screenStr = googleJson.toJson(screen);
                } else {
                    screenStr = "";
                    showToast("数据错误");
                }
                // The next loadScreenData merges its flags from this value.
                saveString("screenData", screenStr);
                // 把筛选结果存下来
                SharedPreferences settings = getSharedPreferences("SCREEN_GPS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putString(locationDesc, screenStr);
                editor.commit();
                saveString("update", "1");
                saveString(locationDesc, screenStr);

                saveBoolean("screen", true);
                startActivity(intent);
                finish();
            }
        });

        screenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks map to subset positions while a search has matches, otherwise to
                // full-list positions; during a search the header reflects only the subset.
                if (filteredTasks != null && filteredTasks.size() > 0) {// 搜索过滤后的列表
                    // Unticking one row means not all rows are ticked, so the header switches to
                    // select-all straight away.
                    if (filteredTasks.get(position).isCheck()) {
                        filteredTasks.get(position).setIsCheck(false);
                        screenText.setVisibility(View.VISIBLE);
                        screenNoText.setVisibility(View.GONE);
                        screenCheckBox.setChecked(false);
                        adapter = new ScreenTaskAdapter(context, filteredTasks, screenText, screenNoText);
                        screenListView.setAdapter(adapter);
                        screenListView.setSelection(position);
                    } else {
                        filteredTasks.get(position).setIsCheck(true);
                        // 全选或全不选
                        int count = 0;
                        // Counts leading ticked rows and stops at the first unticked one, so count
                        // equals size only when all are ticked. Example: [on, on, off, on] stops
                        // at 2, which is not 4.
                        for (int i = 0; i < filteredTasks.size(); i++) {
                            if (filteredTasks.get(i).isCheck()) {
                                count++;
                            } else {
                                break;
                            }
                        }

                        if (count == filteredTasks.size()) {
                            screenText.setVisibility(View.GONE);
                            screenNoText.setVisibility(View.VISIBLE);
                            screenCheckBox.setChecked(true);
                        } else if (count != filteredTasks.size()) {
                            screenText.setVisibility(View.VISIBLE);
                            screenNoText.setVisibility(View.GONE);
                            screenCheckBox.setChecked(false);
                        }
                    }
                    // A new adapter is built on every click; setAdapter resets the scroll
                    // position, so setSelection(position) below brings the clicked row back into
                    // view.
                    adapter = new ScreenTaskAdapter(context, filteredTasks, screenText, screenNoText);
                } else {// 完整列表
                    if (tasks.get(position).isCheck()) {
                        tasks.get(position).setIsCheck(false);
                        screenText.setVisibility(View.VISIBLE);
                        screenNoText.setVisibility(View.GONE);
                        screenCheckBox.setChecked(false);
                        adapter = new ScreenTaskAdapter(context, tasks, screenText, screenNoText);
                        screenListView.setAdapter(adapter);
                        screenListView.setSelection(position);
                    } else {
                        tasks.get(position).setIsCheck(true);
                        // 全选或全不选
                        int count = 0;
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).isCheck()) {
                                count++;
                            } else {
                                break;
                            }
                        }

                        if (count == tasks.size()) {
                            screenText.setVisibility(View.GONE);
                            screenNoText.setVisibility(View.VISIBLE);
                            screenCheckBox.setChecked(true);
                        } else if (count != tasks.size()) {
                            screenText.setVisibility(View.VISIBLE);
                            screenNoText.setVisibility(View.GONE);
                            screenCheckBox.setChecked(false);
                        }
                    }
                    adapter = new ScreenTaskAdapter(context, tasks, screenText, screenNoText);
                }
                screenListView.setAdapter(adapter);
                screenListView.setSelection(position);
            }
        });
    }

    /**
     * With an empty search box every task is ticked; otherwise only tasks found in filteredTasks
     * are. Because both lists hold the same objects, contains matches them by identity even if
     * equals is not overridden.
     */
    public void checkAll() {
        if (tasks != null) {
            if (CommonUtils.isEmpty(searchEdit.getText().toString())) {
                for (int i = 0; i < tasks.size(); i++) {
                    tasks.get(i).setIsCheck(true);
                }
            } else {
                if (filteredTasks != null && filteredTasks.size() > 0) {
                    for (int i = 0; i < tasks.size(); i++) {
                        if (filteredTasks.contains(tasks.get(i))) {
                            tasks.get(i).setIsCheck(true);
                        }
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mirror of checkAll: clears the flags of all tasks, or only those in the current subset when
     * search text is present.
     */
    public void uncheckAll() {
        if (tasks != null) {
            if (CommonUtils.isEmpty(searchEdit.getText().toString())) {
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks != null && tasks.get(i) != null) {
                        tasks.get(i).setIsCheck(false);
                    }
                }
            } else {
                if (filteredTasks != null && filteredTasks.size() > 0) {
                    for (int i = 0; i < tasks.size(); i++) {
                        if (filteredTasks.contains(tasks.get(i))) {
                            tasks.get(i).setIsCheck(false);
                        }
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Returns the tasks whose name contains rule as a case-sensitive substring, in list order;
	 * tasks with a null name are skipped. Example: rule "ab" matches "xabc" but not "AB". The
	 * contains check keeps each element at most once.
	 */
	private List<Screen.RetDataBean.TaskBean> filterTasks(String rule) {
		List<Screen.RetDataBean.TaskBean> result = new ArrayList<Screen.RetDataBean.TaskBean>();

		for (Screen.RetDataBean.TaskBean s : tasks) {
			if (s.getTaskName() != null && s.getTaskName().contains(rule)) {
				if (!result.contains(s)) {
					result.add(s);
				}
			}

		}

		return result;
	}

    // 全反选List
    public void btnfanxuanList(View v) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isCheck()) {
                tasks.get(i).setIsCheck(false);
            } else {
                tasks.get(i).setIsCheck(true);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Renders rows from its own list reference, which updateData can swap for the search subset
     * without building a new adapter.
     */
    class ScreenTaskAdapter extends BaseAdapter {
        private Context context;

        private List<Screen.RetDataBean.TaskBean> tasks;

        private LayoutInflater inflater;

        class ViewHolder {
            public CheckBox checkBox;

            public TextView nameText;

            public TextView rewardText;
        }

        private TextView screenText;

        private TextView screenNoText;

        public ScreenTaskAdapter(Context context, List<Screen.RetDataBean.TaskBean> allTasks, TextView screenText,
                                 TextView screenNoText) {
            super();
            this.context = context;
            this.tasks = allTasks;
            this.screenText = screenText;
            this.screenNoText = screenNoText;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return tasks.size();
        }

        public Object getItem(int position) {
            return tasks.get(position);
        }

        /**
         * A null list becomes an empty one, so getCount returns 0 rather than throwing.
         */
        public void updateData(List<Screen.RetDataBean.TaskBean> filteredTask) {// 更新适配器

            if (filteredTask == null) {
                tasks = new ArrayList<Screen.RetDataBean.TaskBean>();
            } else {
                tasks = filteredTask;
            }

            notifyDataSetChanged();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views in a ViewHolder only for new rows; recycled rows
            // reuse the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_screen_new, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_screen_cb);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_screen_tv);
                viewHolder.rewardText = (TextView) convertView.findViewById(R.id.item_screen_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Screen.RetDataBean.TaskBean task = tasks.get(position);
            if (task != null) {
                viewHolder.nameText.setText(task.getTaskName());
                // Set on every bind because recycled rows still show the previous task's state.
                viewHolder.checkBox.setChecked(task.isCheck());
                // Shows the maximum reward first, then the minimum, each passed through
                // formatAmount; for example a maximum of 50 and a minimum of 10 produce "¥" +
                // formatAmount(50) + "-" + formatAmount(10).
                viewHolder.rewardText.setText("¥" + CommonUtils.formatAmount(task.getMaxReward()) + "-" // 范围
                        + CommonUtils.formatAmount(task.getMinReward()));
            }
            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can track how long this
        // screen is visible.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    /**
     * Ticks the header checkbox, then at the first unticked task unticks it and shows the
     * select-all text. When all tasks are ticked, the text views are left unchanged, and the
     * returned list is always empty.
     */
    public List updateCheckState() {
        List<Screen.RetDataBean.TaskBean> temp = new ArrayList<Screen.RetDataBean.TaskBean>();
        screenCheckBox.setChecked(true);
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isCheck() == false) {
                screenNoText.setVisibility(View.GONE);
                screenText.setVisibility(View.VISIBLE);
                screenCheckBox.setChecked(false);
                break;
            }
        }
        return temp;
    }
}
