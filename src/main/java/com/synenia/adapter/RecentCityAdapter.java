/*
 * Lists recent city names as plain strings. Tapping any row copies the stored RECENT_GPS value
 * into "address", or a fixed fallback string when none is stored, sets the update flag, and then
 * opens the tab screen or the map screen according to the "from" preference and finishes the
 * picker. It uses the same "userinfo_pref" file as CitySearchAdapter, so the coordinates it
 * restores are the ones last saved there.
 */
package com.synenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenia.activity.SearchMainActivity;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.MapActivity;

import java.util.List;

public class RecentCityAdapter extends BaseAdapter {
	private List<String> cities;
	private LayoutInflater inflater;
	private Context context;
	public static String PREFS_NAME = "userinfo_pref";
	SearchMainActivity activity;

	public RecentCityAdapter(SearchMainActivity activity, Context context,
			List<String> cities) {
		this.cities = cities;
		this.context = context;
		this.activity = activity;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_city, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_city_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the display text comes from the row; the click handler does not use the name or the
		// position.
		holder.nameView.setText(cities.get(position));
		holder.nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String recentGps = getPref("RECENT_GPS");
				// When no coordinates have been saved yet, this fixed string is stored as the
				// address instead.
				if (!CommonUtils.isEmpty(recentGps)) {
					putPref("address", recentGps);
				} else {
					putPref("address", "39.929986 116.395645");
				}
				// Every value other than "1", including an unset "from", leads to MapActivity.
				if ("1".equals(getPref("from"))) {
					Intent intent = new Intent(context,
							TabActivityGroupNew.class);

					putPref("update", "1");
					context.startActivity(intent);
					activity.finish();
				} else {

					// 跳转到地图查找
					Intent intent = new Intent(context, MapActivity.class);

					putPref("update", "1");
					context.startActivity(intent);
					activity.finish();
				}

			}
		});

		return convertView;
	}

	/*
	 * 通过key保存Preferences
	 */
	public void putPref(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so "address" and "update" are stored before the next screen
		// starts.
		editor.commit();
	}

	/*
	 * 获取sharedpreference数据
	 */
	public String getPref(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" for a missing key, which the RECENT_GPS check treats as empty.
		return preferences.getString(key, "");
	}
}
