/*
 * Sends one file as a multipart form POST to the storage API, either blocking on the caller's
 * thread or through an asynchronous client. Both paths build the same form with buildParams and
 * post it to the API URL followed by the bucket name.
 */
package com.selvalia.taskmobile.common.util.upyun;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 又拍云表单上传：POST到 接口地址/空间名，表单项为policy、signature和file。
 */
public class UpyunHelper {

	/** 又拍云表单上传接口，后接空间名 **/
	public static final String API_URL = "http://v0.api.upyun.com/";

	/** 照片空间及其表单密钥 **/
	public static final String PHOTO_BUCKET = "example-photos";
	public static final String PHOTO_SECRET = "YOUR_PHOTO_FORM_API_SECRET";
	/** 录音、视频空间及其表单密钥 **/
	public static final String MEDIA_BUCKET = "example-media";
	public static final String MEDIA_SECRET = "YOUR_MEDIA_FORM_API_SECRET";

	private static RequestParams buildParams(String policy, String signature, String localPath)
			throws FileNotFoundException {
		// Adding a File throws FileNotFoundException when the path is missing, before any request
		// is made.
		RequestParams params = new RequestParams();
		params.put("policy", policy);
		params.put("signature", signature);
		params.put("file", new File(localPath));
		return params;
	}

	/**
	 * 同步上传，须在后台线程调用。成功时返回又拍云的回复，失败时返回null
	 */
	public static String upload(String policy, String signature, String bucket, String localPath) {
		SyncHttpClient client = new SyncHttpClient() {
			@Override
			public String onRequestFailed(Throwable t, String content) {
				AppLog.debug("upyun upload failed = " + content);
				return null;
			}
		};
		client.setTimeout(AppConstants.connectTimeoutMillis);
		try {
			return client.post(API_URL + bucket, buildParams(policy, signature, localPath));
		} catch (FileNotFoundException e) {
			// A missing file is reported the same way as a failed request.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 异步上传，handler在调用upload的线程(主线程)上收到结果
	 */
	public static void upload(String policy, String signature, String bucket, String localPath,
			AsyncHttpResponseHandler handler) throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		// A missing file throws before the request is sent, so the handler receives no callback
		// for it.
		client.post(API_URL + bucket, buildParams(policy, signature, localPath), handler);
	}
}
