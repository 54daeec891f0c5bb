/*
 * Opens the database named address, version 2, holding the recentcity table of recently visited
 * cities.
 */
package com.synenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 最近访问的城市
 */
public class RecentCityDbHelper extends SQLiteOpenHelper {

	public RecentCityDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	private static final String DATABASE_NAME="address";
	private static final int DATABASE_VERSION=2;
	
	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS recentcity ("+
			    "id integer primary key autoincrement, " +
			    "city varchar(40), " +
			    "date INTEGER)");
	}

	/**
	 * Empty, so raising the version leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
