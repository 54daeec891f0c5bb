/*
 * Uploads one file to the photo bucket and narrows the completion hook to success and response
 * content.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;

/**
 * 上传一张图片到又拍云的照片空间，结果通过onComplete回调。
 */
public class FileUploader extends BaseFileUploader {

	/**
	 * @param filePath   本地文件路径
	 * @param remotePath 又拍云上的保存路径，如/userPhoto/文件名
	 */
	public FileUploader(Context context, String filePath, String remotePath) {
		// fileName is null, so the three-argument onComplete always receives null here.
		super(context, filePath, remotePath, null, UpyunHelper.PHOTO_BUCKET, UpyunHelper.PHOTO_SECRET);
	}

	@Override
	public void onComplete(boolean result, String message, String fileName) {
		// Drops the fileName and forwards to the two-argument hook.
		onComplete(result, message);
	}

	/**
	 * @param success 是否上传成功
	 * @param content 又拍云的回复(JSON，其中url为保存路径)，失败时为错误信息
	 */
	public void onComplete(boolean success, String content) {

	}
}
