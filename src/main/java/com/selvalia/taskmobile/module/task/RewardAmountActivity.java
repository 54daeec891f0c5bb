/*
 * Shows a list of ten rows on the reward_amount screen and reports the screen's resume and pause
 * to Umeng analytics. onCreate inflates the layout and keeps the activity as its context. It then
 * attaches a RewardAdapter, which inflates rows from rewardamount_listview and reuses them through
 * ItemHolder tags.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class RewardAmountActivity extends BaseActivity {
    private Context context;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_amount);
        context = this;
        listView = (ListView) findViewById(R.id.rewardamount_content);
        // The adapter constructor writes this same activity back into the context field, and
        // getView inflates rows with it.
        listView.setAdapter(new RewardAdapter(context));
    }

    class ItemHolder {
        TextView downloadNum;
        TextView viewPoint;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng times the session between this call and the matching onPause below, which uses the
        // same context.
        MobclickAgent.onResume(this.context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.context);
    }

    class RewardAdapter extends BaseAdapter {

        RewardAdapter(Context context) {
            RewardAmountActivity.this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            // A null convertView means no row can be reused, so a new row is inflated and its
            // holder stored as the tag. Otherwise the holder is read back from the tag.
            if (convertView == null) {

                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(RewardAmountActivity.this.context).inflate(
                        R.layout.rewardamount_listview, null);

                itemHolder.downloadNum = (TextView) convertView
                        .findViewById(R.id.subintroduction_downloadNum);

                itemHolder.viewPoint = (TextView) convertView
                        .findViewById(R.id.subintroduction_viewPoint);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The row count is fixed at ten whatever data exists; getItem gives null and each
            // row's id is its position.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
