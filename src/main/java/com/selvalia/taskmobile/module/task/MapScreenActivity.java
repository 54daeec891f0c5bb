/*
 * Shows a checklist of tasks fetched for the user's location and saves which ones the user keeps
 * selected. onCreate reads the location description from preferences, or from the UserInfo
 * singleton when the stored value is empty, and requests the tasks with the stored uid. The
 * response is parsed into a Screen. Each task's check flag is restored by task id from the
 * previously saved screenData, or set on when nothing was saved, and the list is bound to
 * ScreenAdapter. Row taps and the two labels edit the shared tasks list, and the confirm button
 * writes the Screen back to preferences before opening TabActivityGroupNew and closing.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

//有点多余的map
public class MapScreenActivity extends BaseNoThemeActivity {
    Context context;

    Map map = new HashMap();

    Button knowButton;

    TextView screenText;
    TextView screenNoText;
    ListView screenList;

    ScreenAdapter adapter;
    /**
     * Parsed response, kept so the confirm button can put the edited tasks back into it and
     * serialize it.
     */
    Screen screen;

    String locationDesc;
    /**
     * Tasks from the last response, shared by reference with the adapter, so flag changes here
     * show up after notifyDataSetChanged. Null until a response with at least one task arrives.
     */
    List<Screen.RetDataBean.TaskBean> tasks;
    ProgressDialog progressDialog;
    /**
     * Read from preferences in initViews and sent as the uId request parameter.
     */
    String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Touching outside the window closes the activity without saving anything.
        setFinishOnTouchOutside(true);
        // context must be set before initViews, which builds the progress dialog with it.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_map);
        this.initViews();
        String locationStr = loadString("myLocationDesc");
        // Only an exactly empty stored string switches to the UserInfo value.
        if (!"".equals(locationStr)) {
            this.locationDesc = locationStr;
        } else {
            this.locationDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
        }
        // Relies on initViews having already read uid and created progressDialog.
        this.loadScreenData(AppConstants.filterTaskByUidUrl, this.locationDesc);
    }

    public void initViews() {
        uid = loadString("uid");
        knowButton = (Button) findViewById(R.id.btn_know);
        screenText = (TextView) findViewById(R.id.tv_screen);
        screenNoText = (TextView) findViewById(R.id.tv_screen_no);
        screenList = (ListView) findViewById(R.id.lv_screen);
        screenList.setFocusable(false);

        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

        this.bindListeners();
    }

    /**
     * Shows the progress dialog, then sends province=address and uId=uid as a GET to
     * AppConstants.filterTaskByUidUrl; the dialog is dismissed in either callback.
     */
    public void loadScreenData(String url, String address) {
        progressDialog.show();

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("province", address);
        AppLog.debug("address from Geo=" + address);
        params.put("uId", uid);

        client.get(AppConstants.filterTaskByUidUrl, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {
                AppLog.debug("screen=====" + t);
                //强制取消dialog
                if (MapScreenActivity.this.progressDialog.isShowing()) {
                    MapScreenActivity.this.progressDialog.dismiss();
                }

                // A null or empty body shows a toast. A body whose task list is missing or empty
                // leaves the list unbound and tasks unchanged.
                if (t != null && !"".equals(t)) {
                    Gson gson = new Gson();
                    screen = gson.fromJson(t, Screen.class);
                    if (screen.getRetData() != null && screen.getRetData().getTask() != null
                            && screen.getRetData().getTask().size() > 0) {

                        tasks = screen.getRetData().getTask();

                        // For each new task, a saved task with an equal taskId copies its flag
                        // over; new tasks with no saved match keep the flag the parser gave them.
                        // Example: new ids A and B with saved A unchecked gives A unchecked, while
                        // B keeps its parsed value.
                        if (!CommonUtils.isNullOrEmpty(loadString("screenData"))) {
                            String screenTask = loadString("screenData");
                            Screen savedScreen = new Gson().fromJson(screenTask, Screen.class);
                            List<Screen.RetDataBean.TaskBean> savedTasks = savedScreen.getRetData().getTask();
                            if (savedTasks != null && savedTasks.size() > 0 && tasks.size() > 0) {
                                for (int i = 0; i < tasks.size(); i++) {
                                    for (int j = 0; j < savedTasks.size(); j++) {
                                        if (tasks.get(i).getTaskId().equals(savedTasks.get(j).getTaskId())) {
                                            tasks.get(i).setIsCheck(savedTasks.get(j).isCheck());
                                        }
                                    }
                                }
                            }
                        } else {
                            // With nothing saved, every task starts checked.
                            for (int i = 0; i < tasks.size(); i++) {
                                tasks.get(i).setIsCheck(true);
                            }
                        }

                        // Cleared while the list is being edited; only the confirm button sets it
                        // back to true.
                        saveBoolean("screen", false);
                        adapter = new ScreenAdapter(context, tasks, screenText, screenNoText);
                        screenList.setAdapter(adapter);
                        // Shows the select-all label if any restored task is unchecked.
                        updateVisibility();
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
        // Clear-all label: clears every flag, then shows the select-all label in its place.
        screenNoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAll();
                screenNoText.setVisibility(View.GONE);
                screenText.setVisibility(View.VISIBLE);
            }
        });
        // Select-all label: sets every flag, then shows the clear-all label in its place.
        screenText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
                screenText.setVisibility(View.GONE);
                screenNoText.setVisibility(View.VISIBLE);
            }
        });
        knowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapScreenActivity.this, TabActivityGroupNew.class);
                Gson gson = new Gson();
                String screenData = "";
                // With no parsed response, screenData stays an empty string, and that empty string
                // is still written under every key below.
                if (screen != null && screen.getRetData() != null) {
                    screen.getRetData().setTask(tasks);
                    screenData = gson.toJson(screen);
                } else {
                    showToast("数据错误");
                }
                saveString("screenData", screenData);
                // The same JSON goes into the SCREEN_GPS preferences file under the location
                // description, and through saveString under screenData and under the location
                // description; onSuccess reads screenData back on the next load.
                SharedPreferences preferences = getSharedPreferences("SCREEN_GPS", Context.MODE_PRIVATE);
                Editor editor = preferences.edit();
                editor.putString(locationDesc, screenData);
                editor.commit();
                saveString("update", "1");
                saveString(locationDesc, screenData);

                // Marks the selection as saved before handing over to TabActivityGroupNew.
                saveBoolean("screen", true);
                startActivity(intent);
                finish();
            }
        });

        screenList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking any row makes the selection incomplete, so the select-all label is
                // shown.
                if (tasks.get(position).isCheck()) {
                    tasks.get(position).setIsCheck(false);

                    screenText.setVisibility(View.VISIBLE);
                    screenNoText.setVisibility(View.GONE);

                    adapter = new ScreenAdapter(context, tasks, screenText, screenNoText);
                    screenList.setAdapter(adapter);
                    screenList.setSelection(position);
                } else {
                    tasks.get(position).setIsCheck(true);

                    // Walks the leading checked tasks; i reaches tasks.size() only when every task
                    // is checked. Example: flags on, off, on stop at i = 1, so the select-all
                    // label stays visible.
                    int i = 0;
                    while (i < tasks.size() && tasks.get(i).isCheck()) {
                        i++;
                    }
                    if (i == tasks.size()) {
                        screenText.setVisibility(View.GONE);
                        screenNoText.setVisibility(View.VISIBLE);
                    } else if (i != tasks.size()) {
                        screenText.setVisibility(View.VISIBLE);
                        screenNoText.setVisibility(View.GONE);
                    }
                }
                // Rebuilding the adapter redraws the rows; setSelection keeps the tapped row in
                // view after the list is reset.
                adapter = new ScreenAdapter(context, tasks, screenText, screenNoText);
                screenList.setAdapter(adapter);
                screenList.setSelection(position);
            }
        });
    }

    /**
     * Sets every flag on. notifyDataSetChanged is enough because the adapter holds this same list
     * object.
     */
    public void selectAll() {
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).setIsCheck(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears every flag, skipping null entries, and redraws through the shared list. Does nothing
     * before tasks has loaded.
     */
    public void deselectAll() {
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks != null && tasks.get(i) != null) {
                    tasks.get(i).setIsCheck(false);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }


    }


    /**
     * Inverts each task's check flag and redraws. Unlike the row and label handlers, it leaves the
     * select-all and clear-all labels as they are.
     */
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
     * Renders each task as its name beside a checkbox that mirrors isCheck. It only reads the
     * list, so flags change only through the activity's handlers.
     */
    class ScreenAdapter extends BaseAdapter {

        private Context context;
        private List<Screen.RetDataBean.TaskBean> tasks;
        private LayoutInflater inflater;
        private TextView screenText;
        private TextView screenNoText;

        public ScreenAdapter(Context context, List<Screen.RetDataBean.TaskBean> tasks, TextView screenText, TextView screenNoText) {
            this.context = context;
            this.tasks = tasks;
            this.screenText = screenText;
            this.screenNoText = screenNoText;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return this.tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return this.tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, since tasks carry no numeric id used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row reuses the ViewHolder stored in its tag, which avoids a findViewById
            // call on every bind.
            if (null == convertView) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_screen, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_screen_cb);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_screen_tv);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Screen.RetDataBean.TaskBean task = this.tasks.get(position);
            if (task != null) {
                holder.nameText.setText(task.getTaskName());
                holder.checkBox.setChecked(task.isCheck());
            }

            return convertView;
        }

        class ViewHolder {
            public TextView nameText;
            public CheckBox checkBox;
        }
    }

    /**
     * At the first unchecked task, shows the select-all label and hides the clear-all one. When
     * every task is checked, neither label changes. Returns a new empty list.
     */
    public List updateVisibility() {
        List ret = new ArrayList();
        // 有未选中的任务时显示全选按钮
        for (int i = 0; i < this.tasks.size(); i++) {
            if (!this.tasks.get(i).isCheck()) {
                this.screenNoText.setVisibility(View.GONE);
                this.screenText.setVisibility(View.VISIBLE);
                break;
            }
        }

        return ret;
    }

    /*
     * 界面切换日志分析
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics SDK can end this screen's session.
        MobclickAgent.onPause(this.context);
    }
}
