/*
 * Static helpers that turn epoch milliseconds into "yyyy-MM-dd HH:mm:ss" text or JPEG file names,
 * and shift one parsed timestamp by the gap between now and a reference timestamp, all in the
 * default time zone.
 */
package com.selvalia.taskmobile.common.util.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateUtil {
	/**
	 * Each method that uses it assigns a new formatter first.
	 */
	private static SimpleDateFormat formatter;

	public static String currentTimeString() {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return formatter.format(date);
	}

	/**
	 * 生成图片的名称
	 * @param  time  时间戳（毫秒）
	 * @return
	 */
	public  static  String  imageFileName(long time ){
		Date  date = new Date(time);
		// Quoted 'IMG' is literal text, so the name is IMG_, the date, an underscore, time down to
		// milliseconds, then .jpg.
		SimpleDateFormat   simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS");
		String fileName = simpleDateFormat.format(date);
		fileName  += ".jpg";
		return fileName;
	}

	public static String formatTime(long time) {
		SimpleDateFormat dm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dm.format(new Date(time));
	}

	/**
	 * Same as imageFileName(System.currentTimeMillis()).
	 */
	public static String currentImageFileName() {
			long  now = System.currentTimeMillis();
			Date  date = new Date(now);
			SimpleDateFormat   simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS");
			String fileName = simpleDateFormat.format(date);
			fileName  += ".jpg";
			return fileName;
	}

	public static String getAdjustedTime(String timeThen, String tenMinutesAgoStr){
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long tenMinsAgo = 0;
		long whenRaised = 0;
		try {
			tenMinsAgo = formatter.parse(tenMinutesAgoStr).getTime();
			whenRaised = formatter.parse(timeThen).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Offset is now minus the reference: a reference of 10:00:00 read at 10:10:00 gives 600000
		// ms, turning timeThen 09:00:00 into 09:10:00. A failed parse leaves its value at 0.
		long timeZoneChange = System.currentTimeMillis() - tenMinsAgo;
		long adjustedTimeRaised = whenRaised + timeZoneChange;
		return formatter.format(new Date(adjustedTimeRaised));
	}

	/**
	 * Same arithmetic as getAdjustedTime, returned as epoch milliseconds instead of text.
	 */
	public static long getAdjustedMillis(String timeThen, String tenMinutesAgoStr){
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long tenMinsAgo = 0;
		long whenRaised = 0;
		try {
			tenMinsAgo = formatter.parse(tenMinutesAgoStr).getTime();
			whenRaised = formatter.parse(timeThen).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long timeZoneChange = System.currentTimeMillis() - tenMinsAgo;
		return whenRaised + timeZoneChange;
	}

}
