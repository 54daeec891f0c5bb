/*
 * Signs one local file's upload and sends it asynchronously to a storage bucket, reporting through
 * the onProgress and onComplete hooks that subclasses override. upload builds a policy from
 * remotePath and hashes it together with the form secret into a signature. It then passes both to
 * UpyunHelper's asynchronous upload, whose handler relays start, success and failure to the two
 * hooks.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传一个文件到又拍云。在主线程调用upload()，进度和结果通过onProgress、onComplete在主线程回调。
 * 这个构造方法上传到录音、视频空间。
 */
public class BaseFileUploader {

	private String localPath;
	/** 又拍云上的保存路径，如/video/任务id/答卷id/题目id/文件名 **/
	private String remotePath;
	private String fileName;
	private String bucket;
	private String formSecret;

	public BaseFileUploader(Context context, String localPath, String remotePath, String fileName) {
		this(context, localPath, remotePath, fileName, UpyunHelper.MEDIA_BUCKET, UpyunHelper.MEDIA_SECRET);
	}

	BaseFileUploader(Context context, String localPath, String remotePath, String fileName, String bucket,
			String formSecret) {
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.fileName = fileName;
		this.bucket = bucket;
		this.formSecret = formSecret;
	}

	public void upload() {
		// Read once before sending. Progress is only reported as 0 at the start and as this full
		// size on success, with nothing in between.
		final long totalBytes = new File(localPath).length();
		try {
			String policy = SignUtils.sign(remotePath, AppConstants.sessionStartSeconds, bucket);
			String signature = SignUtils.hash(policy + "&" + formSecret);
			UpyunHelper.upload(policy, signature, bucket, localPath, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					onProgress(0, totalBytes);
				}

				@Override
				public void onSuccess(String content) {
					AppLog.debug("upload " + localPath + " = " + content);
					onProgress(totalBytes, totalBytes);
					// The fileName given to the constructor is passed back unchanged.
					onComplete(true, content, fileName);
				}

				@Override
				public void onFailure(Throwable t, String content) {
					AppLog.debug("upload " + localPath + " failed = " + content);
					onComplete(false, content, fileName);
				}
			});
		} catch (CryptoException e) {
			// A signing failure or a missing local file is reported synchronously on the calling
			// thread, before any request is made and without any progress call.
			e.printStackTrace();
			onComplete(false, e.getMessage(), fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onComplete(false, e.getMessage(), fileName);
		}
	}

	/**
	 * 已上传的字节数和文件总字节数
	 */
	public void onProgress(long transferedBytes, long totalBytes) {

	}

	/**
	 * @param result   是否上传成功
	 * @param message  又拍云的回复，失败时为错误信息
	 * @param fileName 构造时传入的文件名
	 */
	public void onComplete(boolean result, String message, String fileName) {

	}
}
