/*
 * Shows a city picker: a list built from four header rows plus every row of an address table, a
 * letter bar for jumping within it, hot and recent cities, and a search box that swaps the list
 * for filtered results. onCreate first creates the views, the lists and the listeners, then fills
 * allCities, recentCities and hotCities. Only after that does it pass those same list objects to
 * the adapters, so the lists must exist before initAdapters runs. The initialized flag blocks
 * scroll handling until setup is done, and the "from" preference decides which screen back
 * navigation opens.
 */
package com.synenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenia.adapter.CitySearchAdapter;
import com.synenia.adapter.CityListAdapter;
import com.synenia.database.CityDbHelper;
import com.synenia.database.RecentCityDbHelper;
import com.synenia.model.CityInfo;
import com.synenia.pinyin.PinyinConverter;
import com.synenia.view.MyLetterView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.task.MapActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchMainActivity extends BaseActivity {
	private ListView cityListView;
	private ListView searchResultView;
	private ImageView backButton;
	private MyLetterView letterView;
	private TextView hintText;
	private TextView noResultView;
	private EditText searchInput;
	/**
	 * Posted on handler by onScroll so that the hint letter hides one second after scrolling
	 * stops.
	 */
	private HideHintTask hideHintTask;
	private Handler handler;
	private List<CityInfo> allCities;
	private List<CityInfo> hotCities;
	private List<CityInfo> searchResults;
	/**
	 * Set by touch scrolling or flinging and cleared by the letter bar, so jumps made with
	 * setSelection from the letter bar show no scroll hint.
	 */
	private boolean scrolling = false;
	/**
	 * Public because onSliding reads its letterIndex to map a letter to the row where that letter
	 * starts.
	 */
	public CityListAdapter cityListAdapter;
	public CitySearchAdapter searchAdapter;
	public SQLiteDatabase database;
	/**
	 * Created in initData. loadRecentCities and saveRecentCity each get a database from it and
	 * close that database when done.
	 */
	public RecentCityDbHelper recentCityDb;
	private List<String> recentCities;
	/**
	 * Stays false until onCreate has filled allCities, so onScroll cannot index an empty list.
	 */
	private boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main11);
		initViews();
		initData();
		initListeners();
		// Order matters: the lists are filled here and below, and initAdapters then binds those
		// same list objects.
		initCityEntries();
		loadRecentCities();
		initHotCities();
		initAdapters();
		initialized = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here. If "from" is neither "1" nor "2", the screen stays open.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// In both branches finish() removes the picker, so the screen that opens does not
			// return to it.
			if ("1".equals(getPreferenceString("from"))) {
				Intent i = new Intent(SearchMainActivity.this,
						TabActivityGroupNew.class);
				startActivity(i);
				finish();
			} else if ("2".equals(getPreferenceString("from"))) {
				// 跳转到地图查找
				Intent i = new Intent(SearchMainActivity.this,
						MapActivity.class);
				startActivity(i);
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The adapters keep references to the activity's lists, so later changes to searchResults show
	 * up in searchAdapter without copying.
	 */
	private void initAdapters() {
		cityListAdapter = new CityListAdapter(this, this, allCities,
				hotCities, recentCities);
		searchAdapter = new CitySearchAdapter(this, this, searchResults);
		cityListView.setAdapter(cityListAdapter);
		searchResultView.setAdapter(searchAdapter);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.taskdescripe_back);
		letterView = (MyLetterView) findViewById(R.id.my_letterview);
		hintText = (TextView) findViewById(R.id.tv_dialog);
		letterView.setTextView(hintText);
		cityListView = (ListView) findViewById(R.id.lv_city);
		searchInput = (EditText) findViewById(R.id.et_search);
		searchResultView = (ListView) findViewById(R.id.lv_result);
		noResultView = (TextView) findViewById(R.id.tv_noresult);
	}

	private void initListeners() {
		letterView
				.setOnSlidingListener(new MyLetterView.OnSlidingListener() {

					@Override
					public void onSliding(String s) {
						// Clearing the flag before setSelection stops the jump from showing the
						// scroll hint.
						scrolling = false;
						// 该字母首次出现的位置

						if (cityListAdapter.letterIndex.get(s) != null) {
							int position = cityListAdapter.letterIndex.get(s);
							cityListView.setSelection(position);
						}

					}
				});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if ("1".equals(getPreferenceString("from"))) {
					gotoActivity(TabActivityGroupNew.class, true);
				} else if ("2".equals(getPreferenceString("from"))) {
					gotoActivity(MapActivity.class, true);
				}
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// searchCities only appends, so clear() must come first; otherwise results from
				// the previous text would remain.
				if (s.toString() != null && !"".equals(s.toString())) {
					searchResults.clear();
					letterView.setVisibility(View.GONE);
					cityListView.setVisibility(View.GONE);
					searchCities(s.toString());
					if (searchResults.size() <= 0) {
						searchResultView.setVisibility(View.GONE);
						noResultView.setVisibility(View.VISIBLE);
					} else {
						searchResultView.setVisibility(View.VISIBLE);
						noResultView.setVisibility(View.GONE);
					}

				} else {
					letterView.setVisibility(View.VISIBLE);
					cityListView.setVisibility(View.VISIBLE);
					searchResultView.setVisibility(View.GONE);
					noResultView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs the same search as onTextChanged, then rebinds a new adapter over the same
				// searchResults list so the visible result list redraws.
				if (s.toString() != null && !"".equals(s.toString())) {
					searchResults.clear();
					letterView.setVisibility(View.GONE);
					cityListView.setVisibility(View.GONE);
					searchCities(s.toString());
					if (searchResults.size() <= 0) {
						searchResultView.setVisibility(View.GONE);
						noResultView.setVisibility(View.VISIBLE);
					} else {
						searchResultView.setVisibility(View.VISIBLE);
						searchAdapter = new CitySearchAdapter(
								SearchMainActivity.this, SearchMainActivity.this,
								searchResults);

						searchResultView.setAdapter(searchAdapter);

						searchAdapter.notifyDataSetChanged();

						noResultView.setVisibility(View.GONE);
					}

				} else {
					letterView.setVisibility(View.VISIBLE);
					cityListView.setVisibility(View.VISIBLE);
					searchResultView.setVisibility(View.GONE);
					noResultView.setVisibility(View.GONE);
				}
			}
		});
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// SCROLL_STATE_IDLE does not reset the flag, so it stays true until the letter bar
				// clears it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scrolling = true;
				}
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (!scrolling) {
					return;
				}
				if (!initialized) {
					return;
				}
				// 当前可见的表项中第一项的Name
				String firstName = allCities.get(firstVisibleItem).getName();
				String firstCode = allCities.get(firstVisibleItem).getCode();

				String nameStr = firstName;
				// Rows 0 to 3 are the header entries, and the hint shows their name. From row 4 on
				// it shows the first letter of PinyinConverter.toPinyinInitials applied to the
				// row's code, in upper case.
				if (firstVisibleItem >= 4) {
					nameStr = PinyinConverter.toPinyinInitials(firstCode)
							.substring(0, 1).toUpperCase();
				}

				hintText.setText(nameStr);
				hintText.setVisibility(View.VISIBLE);

				// Removing before posting restarts the 1000 ms timer on each scroll event, so the
				// hint hides one second after the last event rather than the first.
				handler.removeCallbacks(hideHintTask);
				handler.postDelayed(hideHintTask, 1000);
			}
		});
	}

	/**
	 * Adds every address row whose city column contains key to searchResults. For key "x" the
	 * bound pattern is "%x%". Any % or _ typed by the user acts as a LIKE wildcard.
	 */
	private void searchCities(String key) {
		CityDbHelper cityDb = new CityDbHelper(this);
		try {
			// Can throw IOException. In that case nothing is added, but the sort below still runs
			// on the list as it stands.
			cityDb.ensureDatabase();
			SQLiteDatabase fuzzySearch = cityDb.getWritableDatabase();
			Cursor cursor = fuzzySearch.rawQuery(
					"select * from address where city like ?",
					new String[] { "%" + key + "%" });
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("city"));

				// The pinyin code is what pinyinComparator and the scroll hint work from.
				String code = PinyinConverter.toPinyin(name);

				// Coordinates are stored as floats in the table and widened to double.
				double longitude = cursor.getFloat(cursor
						.getColumnIndex("longitude"));
				double latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
				CityInfo city = new CityInfo(name, code, longitude, latitude);
				searchResults.add(city);
			}
			cursor.close();
			fuzzySearch.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Collections.sort(searchResults, pinyinComparator);

	}

	private void initData() {
		recentCityDb = new RecentCityDbHelper(this);
		database = recentCityDb.getWritableDatabase();
		allCities = new ArrayList<CityInfo>();
		hotCities = new ArrayList<CityInfo>();
		searchResults = new ArrayList<CityInfo>();
		recentCities = new ArrayList<String>();
		handler = new Handler();
		hideHintTask = new HideHintTask();

	}

	/**
	 * Positions 0 to 3 hold header entries with codes "0" to "3" and zero coordinates. onScroll's
	 * firstVisibleItem >= 4 check depends on this offset.
	 */
	private void initCityEntries() {
		allCities.add(new CityInfo("定位", "0", 0, 0));

		allCities.add(new CityInfo("最近", "1", 0, 0));

		allCities.add(new CityInfo("热门", "2", 0, 0));

		allCities.add(new CityInfo("全部", "3", 0, 0));
		allCities.addAll(loadAddressList());
	}

	/**
	 * Reads every address row, gives each one a pinyin code and sorts by it. After an IOException
	 * the rows read so far, possibly none, are still sorted and returned.
	 */
	private ArrayList<CityInfo> loadAddressList() {
		CityDbHelper cityDb = new CityDbHelper(this);

		ArrayList<CityInfo> contactList = new ArrayList<CityInfo>();

		Cursor c = null;
		try {
			cityDb.ensureDatabase();
			SQLiteDatabase sqLiteDatabase = cityDb.getWritableDatabase();

			c = sqLiteDatabase.rawQuery("select * from address", null);
			while (c.moveToNext()) {

				String name = c.getString(c.getColumnIndex("city"));

				String code = PinyinConverter.toPinyin(name);

				double longitude = c.getFloat(c.getColumnIndex("longitude"));
				double latitude = c.getFloat(c.getColumnIndex("latitude"));

				CityInfo city = new CityInfo(name, code, longitude, latitude);
				contactList.add(city);

			}
			sqLiteDatabase.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The cursor is null only when ensureDatabase or opening the database failed before
			// the query ran.
			if (c != null) {
				c.close();
			}
		}

		Collections.sort(contactList, pinyinComparator);

		return contactList;
	}

	/**
	 * Saves the preferred city into the recentcity table with the current time, then reads back
	 * the single newest row. recentCities therefore holds at most one name, normally the one just
	 * saved.
	 */
	private void loadRecentCities() {
		String recentCity = getPreferenceString("RECENT_CITY");
		if (!CommonUtils.isEmpty(recentCity)) {
			saveRecentCity(recentCity);
		} else {
			// When no RECENT_CITY is stored, this fixed name is recorded instead.
			saveRecentCity("北京");
		}

		// saveRecentCity closed its database, so a fresh one is obtained for the read.
		SQLiteDatabase writableDatabase = recentCityDb.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(
				"select * from recentcity order by date desc limit 1",
				null);

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("city"));
			recentCities.add(name);
		}
		cursor.close();
		writableDatabase.close();
	}

	/**
	 * Each entry is passed as name, code "2", longitude, latitude, in CityInfo's constructor
	 * order. The list is not sorted.
	 */
	private void initHotCities() {

		hotCities.add(new CityInfo("北京", "2", 116.395645, 39.929986));

		hotCities.add(new CityInfo("上海", "2", 121.487899, 31.249162));

		hotCities.add(new CityInfo("广州", "2", 113.307650, 23.120049));

	}

	private class HideHintTask implements Runnable {
		@Override
		public void run() {
			// INVISIBLE keeps the hint's space in the layout, unlike GONE.
			hintText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Deleting any row with this city before inserting keeps one row per city and refreshes its
	 * date, so the "order by date desc" query in loadRecentCities sees it as newest.
	 */
	public void saveRecentCity(String city) {
		SQLiteDatabase writeDb = recentCityDb.getReadableDatabase();
		Cursor cursor = writeDb.rawQuery(
				"select * from recentcity where city = ?", new String[] { city });
		if (cursor.getCount() > 0) {
			writeDb.delete("recentcity", "city = ?",
					new String[] { city });
		}
		cursor.close();
		writeDb.execSQL(
				"insert into recentcity(city, date) values(?, ?)",
				new Object[] { city, System.currentTimeMillis() });
		writeDb.close();
	}

	/**
	 * Orders by the first character of each code only. A code starting with "b" sorts before one
	 * starting with "s", and two codes both starting with "s" compare as 0. Collections.sort is
	 * stable, so such ties keep the query's row order. An empty code makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	Comparator pinyinComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByPinyin((CityInfo) lhs, (CityInfo) rhs);
		}

		public int compareByPinyin(CityInfo o1, CityInfo o2) {

			String lhs = o1.getCode().substring(0, 1);
			String rhs = o2.getCode().substring(0, 1);

			int result = lhs.compareTo(rhs);

			if (result == 0) {
				result = lhs.compareTo(rhs);
			}

			return result;
		}
	};

}
