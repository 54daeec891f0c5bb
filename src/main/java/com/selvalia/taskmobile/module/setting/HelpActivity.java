/*
 * Shows a help page as an expandable list of seven numbered sections, each holding one or more
 * help texts from string resources. HelpListAdapter serves both levels from two parallel arrays,
 * where group index i in groupTitles pairs with row i of childTitles. It recycles row views
 * through HelpViewHolder tags. Group rows swap their number badge and arrow drawables when
 * expanded; child rows are plain grey text and cannot be selected.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseActivity {
	private Button backButton;
	private ExpandableListView expandableList;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context = this;
		backButton = (Button) findViewById(R.id.help_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		// The adapter's arrays read the activity's resources in their field initializers, so it is
		// built here, after the activity has been created.
		expandableList.setAdapter(new HelpListAdapter(context));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/**
	 * Shared by group and child rows: child rows fill only title, while group rows also fill
	 * number, arrow and layout.
	 */
	private class HelpViewHolder {
		TextView title;
		TextView number;
		TextView arrow;
		LinearLayout layout;
	}

	class HelpListAdapter extends BaseExpandableListAdapter {
		// 横条模块标题
		private String[] groupTitles = {
				getResources().getString(R.string.help_group1),
				getResources().getString(R.string.help_group2),
				getResources().getString(R.string.help_group3),
				getResources().getString(R.string.help_group4),
				getResources().getString(R.string.help_group5),
				getResources().getString(R.string.help_group6),
				getResources().getString(R.string.help_group7), };

		// 全部的每一项的文本信息
		private String[][] childTitles = {
				{ getResources().getString(R.string.help_group1_item1) },
				// 第2部分
				{ getResources().getString(R.string.help_group2_item1),
						getResources().getString(R.string.help_group2_item2),
						getResources().getString(R.string.help_group2_item3),
						getResources().getString(R.string.help_group2_item4),
						getResources().getString(R.string.help_group2_item5)
				},
				// 第3部分
				{ getResources().getString(R.string.help_group3_item1)

				},
				// 第4部分
				{ getResources().getString(R.string.help_group4_item1)

				},
				// 第5部分
				{ getResources().getString(R.string.help_group5_item1)

				},
				// 第6部分
				{ getResources().getString(R.string.help_group6_item1)

				},
				// 第7部分
				{ getResources().getString(R.string.help_group7_item1)

				}, };

		private Context context;

		public HelpListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childTitles[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are unique only within a group, which fits hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			HelpViewHolder groupHolder;
			// Inflates a row only when no recycled view is given; otherwise the holder stored in
			// the view's tag is reused.
			if (convertView == null) {
				groupHolder = new HelpViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expandablelistviewitems, null);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.items);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (HelpViewHolder) convertView.getTag();
			}
			groupHolder.title.setText(childTitles[groupPosition][childPosition]);
			// Padding and grey color are reapplied on every bind, so recycled child rows always
			// look the same.
			groupHolder.title.setPadding(50, 10, 50, 0);
			groupHolder.title.setTextColor(Color.rgb(153, 153, 153));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childTitles[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTitles[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groupTitles.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			HelpViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new HelpViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expandablelistviewgroups, null);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.groups);
				groupHolder.number = (TextView) convertView
						.findViewById(R.id.groupsImage);
				// The badge shows the one-based section number, so position 0 shows 1; it is set
				// again below because a recycled view may come from another position.
				groupHolder.number.setText(String.valueOf(groupPosition + 1));
				groupHolder.arrow = (TextView) convertView
						.findViewById(R.id.groupsImage1);
				groupHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.groupLinearLayout);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (HelpViewHolder) convertView.getTag();
			}
			// The last section gets the bar background before the expanded check, which may then
			// override it.
			if (groupPosition == groupTitles.length - 1) {
				groupHolder.layout.setBackgroundResource(R.drawable.bar_bg);
			}
			// Expanded groups show the pressed badge, the down arrow and a white row; collapsed
			// groups show the normal badge, the up arrow and the bar background.
			if (isExpanded) {
				groupHolder.number.setBackgroundResource(R.drawable.ic_numbg_press);
				groupHolder.number
						.setText(String.valueOf(groupPosition + 1));
				groupHolder.arrow.setBackgroundResource(R.drawable.bn_help_arrowd);
				groupHolder.layout.setBackgroundColor(Color.rgb(255, 255, 255));
			} else {
				groupHolder.number
						.setBackgroundResource(R.drawable.ic_numbg_nor);
				groupHolder.number
						.setText(String.valueOf(groupPosition + 1));
				groupHolder.arrow
						.setBackgroundResource(R.drawable.bn_help_arrowu);
				if (groupPosition == groupTitles.length - 1) {
					groupHolder.layout
							.setBackgroundResource(R.drawable.bar_bg);
				} else {
					groupHolder.layout
							.setBackgroundResource(R.drawable.bar_bg);
				}

			}
			groupHolder.title.setText(groupTitles[groupPosition]);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Help texts are for display only; taps on child rows are not handled.
			return false;
		}
	}
}
