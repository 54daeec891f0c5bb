/*
 * Turns a Uri from a file or media picker into a file path, choosing by scheme and, for document
 * Uris, by provider authority. A file Uri gives its own path. External-storage documents map onto
 * the storage root, while download and media documents are looked up through the content resolver.
 * Other content Uris are queried directly, and anything unresolved gives "".
 */
package com.selvalia.taskmobile.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选择文件返回的Uri换成本地文件路径
 */
public class UriPathUtil {

	/**
	 * 支持file://、content://以及文档选择器返回的Uri，取不到路径时返回""
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// 样例: primary:DCIM/Camera/a.jpg
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory().getPath() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The download document id must be a plain number. Any other form throws
					// NumberFormatException and gives "".
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return queryDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return "";
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// 样例: image:123、video:45、audio:67
				Uri contentUri = MediaStore.Files.getContentUri("external");
				// An unknown type prefix keeps the generic Files table. The part after ":" is
				// matched against _ID.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { split[1] });
			}
			// Any other document authority gives "".
			return "";
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Plain content Uris are queried directly for the _data column.
			return queryDataColumn(context, uri, null, null);
		}
		return "";
	}

	public static String getFilePath(Context context, Uri uri) {
		return getPath(context, uri);
	}

	/**
	 * 读媒体库中的_data列
	 */
	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider has no _data column. The catch
				// below prints the error, and the method returns "".
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				return path == null ? "" : path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return with a found path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
