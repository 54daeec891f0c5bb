/*
 * Static, stateless helpers for screen size, dp-to-pixel conversion and bitmap downsampling, each
 * reading display facts from the Context's Resources. getScreenHeight adds the navigation bar
 * height only when hasNavigationBar reports a bar. Both probes swallow every exception and fall
 * back to false or 0. decodeSampledBitmap reads the image bounds first, then decodes again with a
 * height-based sample size.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class DisplayUtils {
	public static int getScreenWidth(Context ctx) {
		// 获取手机当前宽度
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Adds the bar's height to heightPixels when a bar is detected; for example, 1920 plus a
	 * 144-pixel bar gives 2064.
	 */
	public static int getScreenHeight(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		if (hasNavigationBar(ctx)) {
			return dm.heightPixels + getNavigationBarHeight(ctx);
		} else{
			return dm.heightPixels;
		}
	}

	/**
	 * If the lookup throws, the exception is swallowed and 0 is returned, so getScreenHeight ends
	 * up with heightPixels alone.
	 */
	private static int getNavigationBarHeight(Context context) {
		int navigationBarHeight = 0;
		try {
			Resources rs = context.getResources();
			int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
			navigationBarHeight = rs.getDimensionPixelSize(id);
		} catch (Exception e) {

		}
		return navigationBarHeight;
	}

	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		try {
			Resources rs = context.getResources();
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			boolean showNavigationBar = false;
			// getIdentifier returns 0 when the resource is absent, and in that case the flag stays
			// false.
			if (id > 0) {
				showNavigationBar = rs.getBoolean(id);
			}
			// The system property class is reached through reflection, and its value overrides the
			// resource flag. A value of "1" means no bar, "0" means a bar, and anything else,
			// including null, keeps the resource value.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// get is static, so the receiver argument passed to invoke is ignored.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			} else {
				hasNavigationBar = showNavigationBar;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	public static float dpToPx(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Adds 0.5 before the int cast so the result rounds to the nearest pixel instead of
	 * truncating. At density 1.5, 3 dp gives 4.5 + 0.5, which becomes 5.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dpToPx(dp, context) + 0.5f);
	}


	public static Bitmap decodeSampledBitmap(String filePath) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		// The sample size is the height divided by 200, truncated. A 1000-pixel-tall image gives
		// 5, and anything under 200 gives 0, which is raised to 1 (full size). The decoder rounds
		// non-powers of two down, so 5 acts as 4.
		int inSampleSize = (int) (options.outHeight / (float) 200);
		options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

		Bitmap compressBitmap = BitmapFactory.decodeFile(filePath, options);
		if (compressBitmap != null) {
			AppLog.debug(compressBitmap.getWidth() + "   " + compressBitmap.getHeight());
		}
		return compressBitmap;

	}
}
