/*
 * Uploads a list of photos to the photo bucket one after another on a single background thread,
 * stopping at the first missing file or failed upload. Each item is resolved to a local file,
 * signed with the remote path at the same index and sent with the blocking UpyunHelper.upload.
 * Results reach onCountChanged, onFinished and onPendingChanged through a main-looper Handler.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次上传多张照片到又拍云的照片空间，在后台线程上传，回调都在主线程。
 * 照片可以是完整路径，也可以只是文件名(到相册目录和裁剪目录中找)。
 */
public class PictureBatchUploader {

	private List<String> imgPaths;
	private List<String> remotePaths;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param imgPaths    照片路径或文件名
	 * @param remotePaths 与imgPaths一一对应的又拍云保存路径
	 * @param userName    用户id
	 */
	public PictureBatchUploader(Context context, List<String> imgPaths, List<String> remotePaths, String userName) {
		this.imgPaths = imgPaths;
		this.remotePaths = remotePaths;
	}

	/**
	 * 从第startIndex张开始上传。遇到找不到的文件或上传失败就停下，通过onPendingChanged报告。
	 */
	public void upload(final int startIndex) {
		new Thread() {
			@Override
			public void run() {
				// remotePaths is read at the same positions as imgPaths, so it must be at least as
				// long.
				final int total = imgPaths.size();
				final ArrayList<String> lostItems = new ArrayList<String>();
				int index = startIndex;
				while (index < total) {
					// The count includes the current photo: with 5 photos, index 2 reports 3 of 5.
					final int toUpload = total - index;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onCountChanged(toUpload, total);
						}
					});
					String localPath = findLocalFile(imgPaths.get(index));
					if (localPath == null) {
						AppLog.debug("本机已无 " + imgPaths.get(index));
						lostItems.add(imgPaths.get(index));
						// Stopping here means lostItems holds at most this one entry.
						break;
					}
					String result = null;
					try {
						String policy = SignUtils.sign(remotePaths.get(index), AppConstants.sessionStartSeconds,
								UpyunHelper.PHOTO_BUCKET);
						String signature = SignUtils.hash(policy + "&" + UpyunHelper.PHOTO_SECRET);
						result = UpyunHelper.upload(policy, signature, UpyunHelper.PHOTO_BUCKET, localPath);
					} catch (CryptoException e) {
						e.printStackTrace();
					}
					AppLog.debug("upload call back data =" + result);
					// A signing failure also ends up here, because result stays null.
					if (result == null) {
						break;
					}
					index++;
				}
				// This is also true when startIndex is already at or past the end, including an
				// empty list.
				if (index >= total) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onFinished("success");
						}
					});
				} else {
					// The share of the list sent before the stopping photo; stopping at index 1 of
					// 4 gives 25.
					final int percent = total == 0 ? 100 : 100 * index / total;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onPendingChanged(percent, lostItems);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 与PictureUploader的查找顺序相同：完整路径、相册目录、外部存储的裁剪目录。都没有时返回null
	 */
	private String findLocalFile(String item) {
		if (CommonUtils.fileExists(item)) {
			return item;
		}
		// Only the file name is tried in the two directories, whatever directory the item named.
		String name = CommonUtils.getFileName(item);
		if (CommonUtils.fileExists(AppConstants.systemCameraDir + name)) {
			return AppConstants.systemCameraDir + name;
		}
		String cutPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + name;
		if (CommonUtils.fileExists(cutPath)) {
			return cutPath;
		}
		return null;
	}

	/**
	 * 全部上传完成
	 */
	public void onFinished(String msg) {

	}

	/**
	 * 上传中途停下
	 *
	 * @param percent  已上传的百分比
	 * @param itemList 本机找不到的照片，上传失败时为空
	 */
	public void onPendingChanged(int percent, ArrayList<String> itemList) {

	}

	/**
	 * 每张开始上传前
	 *
	 * @param toUploadCount 还要上传的张数(含这一张)
	 * @param totalCount    总张数
	 */
	public void onCountChanged(int toUploadCount, int totalCount) {

	}
}
