/*
 * Uploads one file to the photo bucket exactly as FileUploader does.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;

/**
 * 上传一张图片，同FileUploader
 */
public class UploadTask extends FileUploader {

	public UploadTask(Context context, String localPath, String remotePath) {
		super(context, localPath, remotePath);
	}
}
