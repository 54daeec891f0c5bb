/*
 * Reads the external image index through the MediaStore content provider and groups the images
 * into albums keyed by their parent folder path. Both album loaders first call loadThumbnailMap to
 * map image ids to thumbnail rows. They then copy each image row into a ChosenImage, skip rows
 * with a blank path, attach a matching thumbnail where one exists, and collect the images into
 * Bucket objects held in a Hashtable. loadBucketsFiltered narrows the query by a path fragment in
 * SQL. loadBuckets instead can keep only albums whose folder path contains one of the AppConstants
 * directories.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;

import com.selvalia.taskmobile.common.util.AppConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class GalleryLoader {
	public static List<Bucket> buckets = new ArrayList();

	// 过滤指定目录的图片
	public static List<Bucket> loadBucketsFiltered(Context context, String dir) {
		// Builds a new list on each call and returns it empty if the provider gives no cursor.
		List<Bucket> buckets = new ArrayList();
		Hashtable thumbnails = loadThumbnailMap(context);
		Hashtable bucketMap = new Hashtable();

		// Rows are read by column name below, so the order of this projection does not matter.
		String columns[] = new String[] { Media._ID, Media.DATA, Media.SIZE,
				Media.DISPLAY_NAME, Media.SIZE, Media.MIME_TYPE, Media.TITLE,
				Media.DATE_ADDED, Media.DATE_MODIFIED, Media.DESCRIPTION,
				Media.PICASA_ID, Media.IS_PRIVATE, Media.LATITUDE,
				Media.LONGITUDE, Media.DATE_TAKEN, Media.ORIENTATION,
				Media.MINI_THUMB_MAGIC, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME }; // 这里你能添加更多的列如果你想要

		// LIKE with the fragment wrapped in percent signs matches dir anywhere in the full file
		// path, not only as a prefix, and percent or underscore characters inside dir act as
		// wildcards. Example: dir "Camera" matches "/sdcard/DCIM/Camera/a.jpg".
		String selectId = MediaStore.Images.Media.DATA + " like ?";
		String[] selectData = { "%" + dir + "%" };
		// The rows are sorted by path descending, but the loop below walks from the last row
		// backwards, so images are gathered in ascending path order.
		String sortOrder = MediaStore.Images.Media.DATA + " DESC";

		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, columns, selectId, selectData,
				sortOrder);
		if (cursor == null) {
			return buckets;
		}

		int idColumn = cursor.getColumnIndex(Media._ID);
		int dataColumn = cursor.getColumnIndex(Media.DATA);
		int picSize = cursor.getColumnIndex(Media.SIZE);
		int display = cursor.getColumnIndex(Media.DISPLAY_NAME);
		int mime_type = cursor.getColumnIndex(Media.MIME_TYPE);
		int title = cursor.getColumnIndex(Media.TITLE);
		int date_added = cursor.getColumnIndex(Media.DATE_ADDED);
		int date_modified = cursor.getColumnIndex(Media.DATE_MODIFIED);
		int description = cursor.getColumnIndex(Media.DESCRIPTION);
		int picasa_id = cursor.getColumnIndex(Media.PICASA_ID);
		int isprivate = cursor.getColumnIndex(Media.IS_PRIVATE);
		int latitude = cursor.getColumnIndex(Media.LATITUDE);
		int longitude = cursor.getColumnIndex(Media.LONGITUDE);
		int datetaken = cursor.getColumnIndex(Media.DATE_TAKEN);
		int orientation = cursor.getColumnIndex(Media.ORIENTATION);
		int mini_thumb_magic = cursor.getColumnIndex(Media.MINI_THUMB_MAGIC);
		int bucket_id = cursor.getColumnIndex(Media.BUCKET_ID);
		int bucket_display_name = cursor
				.getColumnIndex(Media.BUCKET_DISPLAY_NAME);

		List<ChosenImage> autoImages = new ArrayList<ChosenImage>();
		if (cursor != null) {
			// For an empty cursor moveToLast fails and isBeforeFirst reports true, so the loop
			// body never runs for zero rows.
			cursor.moveToLast();

			while (!cursor.isBeforeFirst()) {
				ChosenImage asset = new ChosenImage();
				asset.set_id(cursor.getInt(idColumn));
				asset.set_data(cursor.getString(dataColumn));
				asset.set_size(cursor.getInt(picSize));
				asset.set_display_name(cursor.getString(display));
				asset.setMime_type(cursor.getString(mime_type));
				asset.setTitle(cursor.getString(title));
				asset.setDate_added(cursor.getLong(date_added));
				asset.setDate_modified(cursor.getLong(date_modified));
				asset.setDescription(cursor.getString(description));
				asset.setPicasa_id(cursor.getString(picasa_id));
				asset.setIsprivate(cursor.getInt(isprivate));
				asset.setLatitude(cursor.getFloat(latitude));
				asset.setLongitude(cursor.getFloat(longitude));
				asset.setDatetaken(cursor.getLong(datetaken));
				asset.setOrientation(cursor.getInt(orientation));
				asset.setMini_thumb_magic(cursor.getInt(mini_thumb_magic));
				asset.setBucket_id(cursor.getString(bucket_id));
				asset.setBucket_display_name(cursor
						.getString(bucket_display_name));

				// Rows with a null or whitespace-only path are dropped, because the grouping pass
				// below splits that path.
				if (!StringUtils.isBlank(asset.get_data())) {
					autoImages.add(asset);
				}

				cursor.moveToPrevious();
			}

		}

		// The cursor is closed before the grouping pass, since everything needed has already been
		// copied into autoImages.
		cursor.close();

		// This second pass over the kept images attaches thumbnails and groups the images by
		// folder.
		for (int i = 0; i < autoImages.size(); i++) {

			ChosenImage asset = autoImages.get(i);

			// 给图片设置缩略图
			Thumbnail thumb = (Thumbnail) thumbnails.get(String.valueOf(asset
					.get_id()));

			// Thumbnails are looked up by the image id as a string, the same key loadThumbnailMap
			// stores under, and images with no match keep no thumbnail.
			if (thumb != null) {
				asset.setThumbnails(thumb);
			}

			// 生成BUCKET的HASH，按相册分组
			Bucket bucket = (Bucket) bucketMap.get(StringUtils
					.substringBeforeLast(
							asset.get_data(),
							asset.get_data().substring(
									asset.get_data().lastIndexOf("/") + 1)));

			// The album key is the path up to the file name, with the trailing slash kept. For
			// "/sdcard/DCIM/Camera/a.jpg" the name is "a.jpg" and the key is
			// "/sdcard/DCIM/Camera/", so images in one folder share a Bucket and are added in the
			// order read.
			if (bucket != null) {
				bucket.addImages(asset);
			} else {
				// The first image seen in a folder supplies the album's display name, and the same
				// folder string becomes both the path and the map key.
				bucket = new Bucket();
				bucket.setName(asset.getBucket_display_name());
				bucket.setPath(StringUtils.substringBeforeLast(
						asset.get_data(), asset.get_data().substring(
								asset.get_data().lastIndexOf("/") + 1)));
				bucket.addImages(asset);
				bucketMap.put(
						StringUtils
								.substringBeforeLast(
										asset.get_data(),
										asset.get_data().substring(
												asset.get_data().lastIndexOf(
														"/") + 1)), bucket);
			}
		}

		// Hashtable iteration order is unspecified, so the albums come back in no defined order.
		Iterator iterator = bucketMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			Bucket bucket = (Bucket) entry.getValue();
			buckets.add(bucket);
		}

		return buckets;

	}

	// 获取相册列表，filtered 为 true 时只保留 AppConstants 中指定目录下的相册
	public static List<Bucket> loadBuckets(Context context, boolean filtered) {
		// Reads and groups the same way as loadBucketsFiltered, but over all external images with
		// no SQL selection. Any narrowing happens only after grouping, in the final loop.
		List<Bucket> buckets = new ArrayList();
		Hashtable thumbnails = loadThumbnailMap(context);
		Hashtable bucketMap = new Hashtable();

		String columns[] = new String[] { Media._ID, Media.DATA, Media.SIZE,
				Media.DISPLAY_NAME, Media.SIZE, Media.MIME_TYPE, Media.TITLE,
				Media.DATE_ADDED, Media.DATE_MODIFIED, Media.DESCRIPTION,
				Media.PICASA_ID, Media.IS_PRIVATE, Media.LATITUDE,
				Media.LONGITUDE, Media.DATE_TAKEN, Media.ORIENTATION,
				Media.MINI_THUMB_MAGIC, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME }; // 这里你能添加更多的列如果你想要

		String sortOrder = MediaStore.Images.Media.DATA + " DESC";

		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, columns, null, null, sortOrder);
		// A null cursor yields an empty list even though the thumbnail map has already been
		// loaded.
		if (cursor == null) {
			return buckets;
		}

		int idColumn = cursor.getColumnIndex(Media._ID);
		int dataColumn = cursor.getColumnIndex(Media.DATA);
		int picSize = cursor.getColumnIndex(Media.SIZE);
		int display = cursor.getColumnIndex(Media.DISPLAY_NAME);
		int mime_type = cursor.getColumnIndex(Media.MIME_TYPE);
		int title = cursor.getColumnIndex(Media.TITLE);
		int date_added = cursor.getColumnIndex(Media.DATE_ADDED);
		int date_modified = cursor.getColumnIndex(Media.DATE_MODIFIED);
		int description = cursor.getColumnIndex(Media.DESCRIPTION);
		int picasa_id = cursor.getColumnIndex(Media.PICASA_ID);
		int isprivate = cursor.getColumnIndex(Media.IS_PRIVATE);
		int latitude = cursor.getColumnIndex(Media.LATITUDE);
		int longitude = cursor.getColumnIndex(Media.LONGITUDE);
		int datetaken = cursor.getColumnIndex(Media.DATE_TAKEN);
		int orientation = cursor.getColumnIndex(Media.ORIENTATION);
		int mini_thumb_magic = cursor.getColumnIndex(Media.MINI_THUMB_MAGIC);
		int bucket_id = cursor.getColumnIndex(Media.BUCKET_ID);
		int bucket_display_name = cursor
				.getColumnIndex(Media.BUCKET_DISPLAY_NAME);

		List<ChosenImage> autoImages = new ArrayList<ChosenImage>();
		if (cursor != null) {
			cursor.moveToLast();

			while (!cursor.isBeforeFirst()) {
				ChosenImage asset = new ChosenImage();
				asset.set_id(cursor.getInt(idColumn));
				asset.set_data(cursor.getString(dataColumn));
				asset.set_size(cursor.getInt(picSize));
				asset.set_display_name(cursor.getString(display));
				asset.setMime_type(cursor.getString(mime_type));
				asset.setTitle(cursor.getString(title));
				asset.setDate_added(cursor.getLong(date_added));
				asset.setDate_modified(cursor.getLong(date_modified));
				asset.setDescription(cursor.getString(description));
				asset.setPicasa_id(cursor.getString(picasa_id));
				asset.setIsprivate(cursor.getInt(isprivate));
				asset.setLatitude(cursor.getFloat(latitude));
				asset.setLongitude(cursor.getFloat(longitude));
				asset.setDatetaken(cursor.getLong(datetaken));
				asset.setOrientation(cursor.getInt(orientation));
				asset.setMini_thumb_magic(cursor.getInt(mini_thumb_magic));
				asset.setBucket_id(cursor.getString(bucket_id));
				asset.setBucket_display_name(cursor
						.getString(bucket_display_name));

				if (!StringUtils.isBlank(asset.get_data())) {
					autoImages.add(asset);
				}

				cursor.moveToPrevious();
			}

		}

		cursor.close();

		for (int i = 0; i < autoImages.size(); i++) {

			ChosenImage asset = autoImages.get(i);

			// 给图片设置缩略图
			Thumbnail thumb = (Thumbnail) thumbnails.get(String.valueOf(asset
					.get_id()));

			if (thumb != null) {
				asset.setThumbnails(thumb);
			}

			// 生成BUCKET的HASH，按相册分组
			Bucket bucket = (Bucket) bucketMap.get(StringUtils
					.substringBeforeLast(
							asset.get_data(),
							asset.get_data().substring(
									asset.get_data().lastIndexOf("/") + 1)));

			if (bucket != null) {
				bucket.addImages(asset);
			} else {
				bucket = new Bucket();
				bucket.setName(asset.getBucket_display_name());
				bucket.setPath(StringUtils.substringBeforeLast(
						asset.get_data(), asset.get_data().substring(
								asset.get_data().lastIndexOf("/") + 1)));
				bucket.addImages(asset);
				bucketMap.put(
						StringUtils
								.substringBeforeLast(
										asset.get_data(),
										asset.get_data().substring(
												asset.get_data().lastIndexOf(
														"/") + 1)), bucket);
			}
		}

		Iterator iterator = bucketMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			Bucket bucket = (Bucket) entry.getValue();
			// When filtered, albums with an empty path are dropped and the rest are kept only if
			// the folder path contains one of the four AppConstants directories. This is a plain
			// substring match, so any deeper folder whose path includes one of them also
			// qualifies.
			if (filtered) {
				if (bucket != null && !TextUtils.isEmpty(bucket.getPath())) {
					String bucketPath = bucket.getPath();
					if (bucketPath.contains(AppConstants.systemCameraDir)
							|| bucketPath
									.contains(AppConstants.screenshotsDir)
							|| bucketPath
									.contains(AppConstants.screenshotDir)
							|| bucketPath
									.contains(AppConstants.picturesScreenshotsDir)) {
						buckets.add(bucket);
					}
				}
			} else {
				// When not filtered, every album is returned.
				buckets.add(bucket);
			}
		}

		return buckets;

	}

	// 获取缩略图列表
	public static Hashtable loadThumbnailMap(Context context) {
		// With no cursor an empty map is returned, and callers then find no thumbnails.
		Hashtable thumbnails = new Hashtable();

		String columns[] = new String[] { Thumbnails._ID, Thumbnails.DATA,
				Thumbnails.IMAGE_ID, Thumbnails.KIND, Thumbnails.WIDTH,
				Thumbnails.HEIGHT };

		Cursor cursor = context.getContentResolver().query(
				Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor == null) {
			return thumbnails;
		}
		int idColumn = cursor.getColumnIndex(Thumbnails._ID);
		int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
		int imageId = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
		int kind = cursor.getColumnIndex(Thumbnails.KIND);
		int tWidth = cursor.getColumnIndex(Thumbnails.WIDTH);
		int tHeight = cursor.getColumnIndex(Thumbnails.HEIGHT);

		if (cursor != null) {
			// The cursor starts before the first row, so moveToNext visits every row from the
			// first.
			while (cursor.moveToNext()) {
				Thumbnail thumb = new Thumbnail();
				thumb.set_id(cursor.getInt(idColumn));
				thumb.set_data(cursor.getString(dataColumn));
				thumb.setImage_id(cursor.getInt(imageId));
				thumb.setKind(cursor.getInt(kind));
				thumb.setWidth(cursor.getInt(tWidth));
				thumb.setHeight(cursor.getInt(tHeight));

				// Keyed by image id as a string. If several rows share an image id, the last one
				// read replaces the earlier ones.
				thumbnails.put(String.valueOf(cursor.getInt(imageId)), thumb);
			}

			cursor.close();
		}
		return thumbnails;
	}
}
