/*
 * Shows the signed-in user's booked task bags as a paged, pull-to-refresh list, fetched by POSTing
 * the user id and a page counter to the booked-bags endpoint. Each HTTP callback packs the
 * returned bag list into a Message whose code says how to apply it: 9 installs the first page, 10
 * appends a page for load-more, and 11 replaces everything after a refresh. The pageIndex field
 * ties the requests together: it is reset before the first load and before each refresh, and
 * advanced after each accepted page. Tapping a bag opens the cancel screen for that bag, and the
 * header menu can switch to the per-task view.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.BottomViewAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.entity.BagInfo;
import com.selvalia.taskmobile.entity.BagInfoDatas;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.BaoYuDingCancelNewActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds list state across requests, so the handler and the HTTP callbacks must run on the thread
 * that created the Handler.
 */
public class YuDingByBaoActivity extends BaseActivity {

    private ImageView backButton;
    private TextView transformButton;
    private AutoReFreshListView listView;
    private Context context;
    private ProgressDialog progressDialog;
    private BagInfoAdapter adapter;
    private String uid;
    private Handler handler;

    private BottomDialog bottomDialog;

    /**
     * Only the most recent page parsed from the server, not the whole list.
     */
    private ArrayList<BagInfo> taskList;
    /**
     * List the click listener indexes into; it is the same object the adapter holds, so pages
     * appended through the adapter also appear here.
     */
    ArrayList<BagInfo> bagInfos;

    /**
     * Id of the bag last tapped, sent on to the cancel screen.
     */
    private String bagId;

    /**
     * Page number sent with the next request; it is also the count of pages accepted since the
     * last reset.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yudingbybao);
        initViews();
        setListeners();
    }

    /**
     * Must run after initViews, because it uses the views and the list that initViews sets up.
     */
    private void setListeners() {
        HeaderClickListener listener = new HeaderClickListener();
        backButton.setOnClickListener(listener);
        transformButton.setOnClickListener(listener);
        listView.setDividerHeight(1);
        listView.setOnLoadListener(new AutoReFreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more sends the current pageIndex, so after pages 0 and 1 were accepted it
                // asks for page 2.
                loadBagData(AppConstants.bookedTaskListForBagUrl, 10);
            }
        });
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 0, so the reply replaces the list instead of
                // adding to it.
                pageIndex=0;
                loadBagData(AppConstants.bookedTaskListForBagUrl, 11);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows with an empty or null bag id open nothing.
                Intent intent = new Intent(context,
                        BaoYuDingCancelNewActivity.class);
                // 列表带有头部, 位置需减一
                if (!"".equals(bagInfos.get(position - 1).getBagId()) && bagInfos.get(position - 1).getBagId() != null) {
                    bagId = bagInfos.get(position - 1).getBagId();

                    intent.putExtra("bagId", bagId);
                    intent.putExtra("from", "1");
                    intent.putExtra("frombaidumapnew", "1");
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Reads the uid before the first request, because loadBagData sends it.
     */
    private void initViews() {
        context = this;
        uid = getPreferenceString("uid");
        progressDialog = CommonUtils.createProgressDialog(
                context,
                getResources().getString(
                        R.string.activity98));
        backButton = (ImageView) findViewById(R.id.YuDingByBaoActivity_back);
        transformButton = (TextView) findViewById(
                R.id.YuDingByBaoActivity_transform);
        listView = (AutoReFreshListView) findViewById(
                R.id.YuDingByBaoACtivity_listview);
        // Each message code matches the what value passed to loadBagData, so the list gesture that
        // started a request is the one that gets completed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9:
                        // A null obj here, sent when the first page has no data, gives an adapter
                        // with no rows because getCount treats null as zero.
                        bagInfos = (ArrayList<BagInfo>) msg.obj;
                        adapter = new BagInfoAdapter(bagInfos);
                        listView.setAdapter(adapter);
                        break;
                    case 10: //上来拉请求的自动加载
                        if (adapter != null && msg.obj != null) {
                            // Adding to bagList also grows bagInfos, since both refer to one list,
                            // so click positions stay in line with the rows.
                            adapter.bagList
                                    .addAll((ArrayList<BagInfo>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }

                        listView.onLoadComplete();
                        break;
                    case 11: //下拉请求的刷新
                        if (adapter != null) {
                            // Both references are set to the new list so the adapter and the click
                            // listener keep sharing it.
                            adapter.bagList = (List<BagInfo>) msg.obj;
                            bagInfos = (ArrayList<BagInfo>) msg.obj;
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                        }
                        listView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        };

         // The first load always asks for page 0 and uses code 9, the only code that shows the
         // progress dialog.
         pageIndex=0;
        loadBagData(AppConstants.bookedTaskListForBagUrl, 9);
    }
    /**
     * The what value chooses how the reply is applied (9, 10 or 11) and which loading indicator
     * gets stopped.
     */
    private void loadBagData(String url, final int what) {

        if (what == 9) {
            progressDialog.show();
        }
        AsyncHttpClient hc = new AsyncHttpClient();
        hc.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        // views carries the page number; a reply whose code is not 100 means that page has no more
        // data.
        params.put("uId", uid);
        // 此次加载的页码 用于判断此次加载的是否有数据
        params.put("views", pageIndex + "");
        hc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // Dismissed on every reply, even for load-more and refresh, which never showed it.
                progressDialog.dismiss();

                if (result != null) {
                    BagInfoDatas bagInfodata = new Gson().fromJson(result,
                            BagInfoDatas.class);
                    if (bagInfodata != null && bagInfodata.getRetData() != null) {
                        // Only code 100 counts as data; pageIndex goes up only on this branch, so
                        // a failed or empty page is asked for again next time.
                        if ("100".equals(bagInfodata.getRetStatus().getRetCode())) {
                            taskList = bagInfodata.getRetData().getTask();
                            Message msg = new Message();
                            msg.what = what;
                            msg.obj = taskList;
                            handler.sendMessage(msg);
                            // Incremented after the message is posted; the handler does not read
                            // pageIndex, so the order does not change what is shown.
                            pageIndex++;
                        } else {// 非100状态码按没有更多数据处理
                            // On page 0 the list is cleared and a null message is still sent, so
                            // the handler finishes the refresh or load-more indicator; on later
                            // pages only load-more is stopped and the rows already shown stay.
                            if (pageIndex == 0) {
                                showToast("已无更多数据");
                                listView.setAdapter(null);
                                Message msg = new Message();
                                msg.obj = null;
                                msg.what = what;
                                handler.sendMessage(msg);
                            } else {
                                listView.onLoadComplete();
                                showToast("已无更多数据");
                            }
                        }
                    } else {
                        // Reached when the body parsed but carried no retData; both indicators are
                        // stopped so the list does not stay stuck loading.
                        listView.onLoadComplete();
                        if (what == 11) {
                            listView.onRefreshComplete();
                        }
                        if (bagInfodata != null) {
                            showToast(bagInfodata.getRetStatus().getErrMsg());
                        }
                    }
                } else {
                    AppLog.debug("第三个else");
                    // A null body gets a generic message and sends nothing to the handler.
                    CommonUtils
                            .makeToast(
                                    context,
                                    getResources().getString(
                                            R.string.activity151),
                                    Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Stops only the indicator for the gesture that made the request; the first load
                // (9) has only the dialog to close.
                progressDialog.dismiss();
                if (what == 10) {
                    listView.onLoadComplete();
                } else if (what == 11) {
                    listView.onRefreshComplete();
                }
                CommonUtils
                        .makeToast(context,
                                getResources().getString(R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                super.onFailure(t, strMsg);
            }
        });

    }

    /**
     * Binds each bag to one row; the list it shows can be replaced by code 11 and grown by code
     * 10.
     */
    private class BagInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        List<BagInfo> bagList;

        public BagInfoAdapter(List<BagInfo> mDatas) {
            inflater = LayoutInflater.from(context);
            this.bagList = mDatas;
        }

        @Override
        public int getCount() {
            // 首次加载无数据时列表为空
            return bagList == null ? 0 : bagList.size();
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads rows from bagInfos, not through this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Inflates a row only when no recycled view is given; the holder caches the five text
            // views on the row's tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_yudingbaoclear,
                        null, false);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.lv_item_baoyudingNum);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.lv_item_text2);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.lv_item_text1);
                holder.progressText = (TextView) convertView
                        .findViewById(R.id.lv_item_text3);
                holder.endTimeText = (TextView) convertView
                        .findViewById(R.id.lv_item_text4);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Falls back to the bag id when the name is null, empty or the literal text null.
            if (bagList.get(position).getBagName() == null || "".equals(bagList.get(position).getBagName()) || "null".equals(bagList.get(position).getBagName())) {
                holder.nameText.setText(bagList.get(position).getBagId());
            } else {
                holder.nameText.setText(bagList.get(position).getBagName());
            }
            holder.countText.setText(bagList.get(position).getBagCount() + "个");

            holder.priceText.setText("¥" + bagList.get(position).getBagTotalPrice() + "");

            // Progress is hasDone over bagCount: 3 of 4 gives 0.75; a count of exactly 0 keeps the
            // rate at 0 and skips the division.
            double rate = 0;
            if (!"0".equals(bagList.get(position).getBagCount())) {
                rate = Double.parseDouble(bagList.get(position).getHasDone())
                        / Double.parseDouble(bagList.get(position).getBagCount());
            }

            // Capped so done counts above the total show 100%: 5 of 4 would be 1.25, shown as
            // 100%.
            if (rate > 1) {
                rate = 1;
            }
            // Keeps at most two decimals: 2 of 3 gives 66.666..., shown as 66.67%, and 1 of 2
            // shows as 50%.
            DecimalFormat df = new DecimalFormat("#.##");
            holder.progressText.setText(
                    df.format(rate * 100) + "%");

            holder.endTimeText.setText(
                    bagList.get(position).getEndTime() + "");

            return convertView;
        }

    }

    /**
     * Static so that it keeps no reference to the activity; it only caches the row's text views.
     */
    private static class ItemViewHolder {

        private TextView nameText;
        private TextView countText;
        private TextView priceText;
        private TextView progressText;
        private TextView endTimeText;

    }

    /**
     * One instance serves both header views and tells them apart by view id.
     */
    private class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.YuDingByBaoActivity_back:
                    finish();
                    break;
                case R.id.YuDingByBaoActivity_transform:
                    showBottomMenu();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a new bottom dialog on each tap; its two entries choose between the per-task and
     * per-bag views.
     */
    private void showBottomMenu() {

        final ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add("按任务查看(默认)");
        menuItems.add("按包查看");

        bottomDialog = new BottomDialog(context,
                R.style.BottomViewTheme_Defalut,
                R.layout.bottom_paidou_view);

        bottomDialog.setAnimStyle(R.style.BottomToTopAnim);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show(true);

        ListView listView = (ListView) bottomDialog.getContentView()
                .findViewById(R.id.lv_paidou_list);
        listView.setAdapter(new BottomViewAdapter(context, menuItems));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                String clickedMsg = menuItems.get(position);

                // Matched by label text, so changing the menu strings above also changes these
                // checks; choosing per-task opens that screen and finishes this one, so only one
                // view is on the back stack.
                if (clickedMsg.contains("按任务查看")) {
                    Intent intent = new Intent(context,
                            YudingpaidouActivity.class);
                    startActivity(intent);
                    bottomDialog.dismiss();
                    finish();
                } else if (clickedMsg.contains("按包查看")) {
                    Toast.makeText(context,
                            "已经是按包预定列表", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
