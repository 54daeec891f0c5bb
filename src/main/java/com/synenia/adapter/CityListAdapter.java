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
import com.synenia.view.MyGridView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.MapActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the indexed city list. Positions 0–3 of allCities are the section entries 定位,
 * 最近, 热门 and 全部: the current location, a grid of recent names, a grid of hot cities and the
 * title of the full list. From position 4 on each row is a city under its pinyin initial.
 * letterIndex maps an initial ("A"…"Z") to the first list position of a city starting with it.
 */
public class CityListAdapter extends BaseAdapter {
	private static final int TYPE_LOCATION = 0;
	private static final int TYPE_RECENT = 1;
	private static final int TYPE_HOT = 2;
	private static final int TYPE_TITLE = 3;
	private static final int TYPE_CITY = 4;

	private List<CityInfo> allCities;
	private List<CityInfo> hotCities;
	private List<String> recentCities;
	private LayoutInflater inflater;
	private Context context;
	SearchMainActivity activity;
	public static String PREFS_NAME = "userinfo_pref";
	public Map<String, Integer> letterIndex;

	public CityListAdapter(SearchMainActivity activity, Context context,
			List<CityInfo> allCities, List<CityInfo> hotCities,
			List<String> recentCities) {
		this.activity = activity;
		this.context = context;
		this.allCities = allCities;
		this.hotCities = hotCities;
		this.recentCities = recentCities;
		inflater = LayoutInflater.from(this.context);
		letterIndex = new HashMap<String, Integer>();
		for (int i = TYPE_CITY; i < allCities.size(); i++) {
			String letter = getLetter(allCities.get(i));
			if (!letterIndex.containsKey(letter)) {
				letterIndex.put(letter, i);
			}
		}
	}

	/**
	 * The list is sorted by the first character of code (the pinyin), so that character,
	 * uppercased, is the row's initial.
	 */
	private String getLetter(CityInfo city) {
		return city.getCode().substring(0, 1).toUpperCase();
	}

	@Override
	public int getCount() {
		return allCities.size();
	}

	@Override
	public Object getItem(int position) {
		return allCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return position < TYPE_CITY ? position : TYPE_CITY;
	}

	class ViewHolder {
		TextView alphaView;
		TextView nameView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_LOCATION) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_city_list_location, null);
			}
			TextView locationView = (TextView) convertView
					.findViewById(R.id.tv_city_list_location);
			String location = getPref("myLocationDesc");
			locationView.setText("".equals(location) ? context
					.getString(R.string.city_list_use_location) : location);
			locationView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without "address" the task screens centre on the device's own fix again.
					removePref("MOVING_GPS");
					removePref("address");
					goBack();
				}
			});
			return convertView;
		} else if (type == TYPE_RECENT || type == TYPE_HOT) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_city_list_grid, null);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_city_list_title);
			MyGridView gridView = (MyGridView) convertView
					.findViewById(R.id.gv_city_list);
			if (type == TYPE_RECENT) {
				titleView.setText(R.string.city_list_recent);
				gridView.setAdapter(new RecentCityAdapter(activity, context,
						recentCities));
			} else {
				titleView.setText(R.string.city_list_hot);
				gridView.setAdapter(new CitySearchAdapter(activity, context,
						hotCities));
			}
			return convertView;
		} else if (type == TYPE_TITLE) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_city_list_title, null);
			}
			((TextView) convertView.findViewById(R.id.tv_city_list_title))
					.setText(R.string.city_list_all);
			return convertView;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_city_list_city, null);
			holder.alphaView = (TextView) convertView
					.findViewById(R.id.tv_city_list_alpha);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_city_list_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CityInfo city = allCities.get(position);
		String letter = getLetter(city);
		// 每个首字母的第一行显示字母标题
		if (position == TYPE_CITY
				|| !letter.equals(getLetter(allCities.get(position - 1)))) {
			holder.alphaView.setText(letter);
			holder.alphaView.setVisibility(View.VISIBLE);
		} else {
			holder.alphaView.setVisibility(View.GONE);
		}
		holder.nameView.setText(city.getName());
		holder.nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored the same way as a pick from the search results (CitySearchAdapter).
				putPref("address", city.getLongitude() + " " + city.getLatitude());
				putPref("RECENT_GPS", city.getLongitude() + " " + city.getLatitude());
				putPref("RECENT_CITY", city.getName());
				goBack();
			}
		});
		return convertView;
	}

	/**
	 * When "from" is "1", control returns to TabActivityGroupNew. Every other value goes to
	 * MapActivity. "update" tells that screen to reload around the new place.
	 */
	private void goBack() {
		putPref("update", "1");
		Intent intent;
		if ("1".equals(getPref("from"))) {
			intent = new Intent(context, TabActivityGroupNew.class);
		} else {
			// 跳转到地图查找
			intent = new Intent(context, MapActivity.class);
		}
		context.startActivity(intent);
		activity.finish();
	}

	public String getPref(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public void putPref(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void removePref(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().remove(key).commit();
	}
}
