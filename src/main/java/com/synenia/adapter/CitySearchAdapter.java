/*
 * Lists search-result cities by name. Tapping one stores its coordinates and name in the
 * "userinfo_pref" preferences, sets an update flag, and opens either the tab screen or the map
 * screen according to the "from" preference before finishing the picker. It reads the same list
 * object the activity fills, so it always draws the current contents of searchResults.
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
import com.synenia.model.CityInfo;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.MapActivity;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
	private List<CityInfo> cities;
	private LayoutInflater inflater;
	private Context context;
	SearchMainActivity activity;
	public static String PREFS_NAME = "userinfo_pref";

	public CitySearchAdapter(SearchMainActivity activity, Context context,
			List<CityInfo> cities) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row already carries its ViewHolder in its tag, so the TextView is looked up
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_list, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(cities.get(position).getName());
		// The listener is replaced on every bind because a recycled view may now show a different
		// position.
		holder.nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Coordinates are joined as longitude, one space, latitude: longitude 1.5 and
				// latitude 2.5 give "1.5 2.5". RECENT_GPS gets the same string so that
				// RecentCityAdapter can reuse it later.
				putPref("address", cities.get(position).getLongitude() + " "
						+ cities.get(position).getLatitude());
				putPref("RECENT_GPS", cities.get(position).getLongitude() + " "
						+ cities.get(position).getLatitude());
				putPref("RECENT_CITY", cities.get(position).getName());
				// Every value other than "1", including the "" that getPref returns for a missing
				// key, leads to MapActivity.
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

	public String getPref(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" when the key was never written.
		return preferences.getString(key, "");
	}

	/**
	 * This adapter uses the same file name as RecentCityAdapter, so both share the same keys.
	 */
	public void putPref(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the values are stored before the next screen starts.
		editor.commit();
	}

}
