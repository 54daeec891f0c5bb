/*
 * Converts a Uri to a local file path by handing both arguments to UriPathUtil.getPath.
 */
package com.selvalia.taskmobile.common.util;

import android.content.Context;
import android.net.Uri;

/**
 * Uri转本地路径，同UriPathUtil
 */
public class UriUtils {

	public static String getPath(Context context, Uri uri) {
		return UriPathUtil.getPath(context, uri);
	}
}
