/*
 * Shows an update dialog, downloads the APK on a worker thread, and opens the package installer
 * when the download finishes. showUpdateDialog stores the URL, resolves the target path through
 * StorageHelper and builds a horizontal ProgressDialog. Its first button starts the download once
 * and, after completion, launches the installer again. The worker reports only through postStatus,
 * and the Handler applies each status on its own thread, updating progress and the flags the
 * button reads. The second button either exits the app when force is "1", or records a postpone
 * time and closes the dialog.
 */
package com.selvalia.taskmobile.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvalia.taskmobile.ActivityManager2;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * 版本升级
 * 
 */
public class UpdateDownloader {
	/**
	 * This field is static, so all instances share it, and it holds whichever context was last
	 * passed to showUpdateDialog.
	 */
	private static Context context;
	ProgressDialog progressDialog;
	/**
	 * While true, the next button click starts a download. downloadComplete is set by the Handler
	 * and turns the same button into an install action.
	 */
	private boolean downloadPending = false;
	private String apkPath;
	private boolean downloadComplete = false;
	private String downloadUrl = null;
	private String forceUpdate;
	/**
	 * Both counters are written by the download thread and read by the Handler to compute the
	 * percentage.
	 */
	int totalSize = 0;
	int downloadedSize = 0;

	public void showUpdateDialog(Context context, String downloadUrl, String msg, String force) {
		UpdateDownloader.context = context;
		this.downloadUrl = downloadUrl;
		this.forceUpdate = force;
		this.apkPath = StorageHelper.getDownloadPath(UpdateDownloader.context, downloadUrl);
		this.progressDialog = new ProgressDialog(context);
		this.downloadPending = true;
		this.downloadComplete = false;
		this.progressDialog.setTitle("有新的版本更新");
		this.progressDialog.setMessage(msg);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMax(100);
		this.progressDialog.setButton("点击下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 阻止点击按钮后对话框自动关闭
				try {
					// Dialog's dismiss does nothing while mShowing is false, so the dialog stays
					// on screen during the download.
					Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，表示对话框已关闭
					field.set(dialog, false);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				if (downloadPending) {
					new Thread(new Runnable() {
						public void run() {
							downloadApk();
						}
					}).start();
					// 该按钮只能弹出一次下载对话框，downloadPending用来限定用户只能下载一次
					downloadPending = false;
				}
				// 下载完毕后变成安装
				if (downloadComplete) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(getApkPath())), "application/vnd.android.package-archive");
					UpdateDownloader.context.startActivity(intent);
				}
			}
		});

		// 判断是否是强制版本
		if ("1".equals(force)) {
			progressDialog.setCancelable(false);
			this.progressDialog.setButton2("退出系统", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityManager2.getInstance().finishAllQuietly();
					System.exit(0);
				}
			});
		} else {
			this.progressDialog.setButton2("稍后更新", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The download button may have set mShowing to false. Without setting it
						// back, the dismiss call below would not close the dialog.
						Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量恢复为true，使对话框能被关闭
						field.set(dialog, true);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}

					// 点击稍后更新时写入当前时间
					if (!"1".equals(forceUpdate)) {
						String root = Environment.getExternalStorageDirectory().getAbsolutePath();
						File fileStorage = new File(root + AppConstants.apkDir);
						if (!fileStorage.exists()) {
							fileStorage.mkdirs();
						}
						// Writes the current time in milliseconds as eight bytes from longToBytes
						// to a file in the apkDir folder created above.
						writeTimestampFile(new Date().getTime(), AppConstants.apkDir + File.separator + AppConstants.updateTimeFileName);
					}
					UpdateDownloader.this.progressDialog.dismiss();
				}
			});
		}
		this.progressDialog.show();
	}

	// Download the APK
	private void downloadApk() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(this.downloadUrl);
			URLConnection connect = url.openConnection();
			in = connect.getInputStream();
			totalSize = connect.getContentLength();

			// A missing length (-1) counts as an error, because progress is computed from
			// totalSize.
			if (totalSize < 1 || in == null) {
				AppLog.debug("if DOWNLOAD_ERROR");
				this.postStatus(DOWNLOAD_ERROR);
			} else {

				this.postStatus(DOWNLOAD_TOTALSIZE);
				out = new FileOutputStream(this.apkPath);
				byte[] buffer = new byte[1024];
				int len = -1;

				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
					downloadedSize += len;
					// One progress message is posted for each read of up to 1024 bytes.
					this.postStatus(DOWNLOAD_DOWNING);
				}
				this.postStatus(DOWNLOAD_SUCCESS);
				in.close();
				out.close();
			}
		} catch (Exception e) {
			AppLog.debug("catch DOWNLOAD_ERROR");
			this.postStatus(DOWNLOAD_ERROR);
			ThrowableExtension.printStackTrace(e);
		} finally {
			CommonUtils.closeQuietly(in);
			CommonUtils.closeQuietly(out);
		}
	}

	// 下载过程的各个状态
	private final static int DOWNLOAD_SUCCESS = 0x0002;
	private final static int DOWNLOAD_ERROR = 0x0003;
	private final static int DOWNLOAD_DOWNING = 0x0001;
	private final static int DOWNLOAD_TOTALSIZE = 0;
	/**
	 * A Handler built without a Looper binds to the thread that creates this object, so the dialog
	 * updates below run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				downloadComplete = true;
				// The counters are reset so that a later download starts from zero.
				downloadedSize = 0;
				totalSize = 0;
				CommonUtils.makeToast(context, "下载成功", Toast.LENGTH_SHORT).show();
				// 下载完毕后开启安装程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(getApkPath())), "application/vnd.android.package-archive");
				context.startActivity(intent);
				progressDialog.dismiss();
				break;
			case DOWNLOAD_TOTALSIZE:
				AppLog.debug("文件大小:" + totalSize);
				break;
			case DOWNLOAD_DOWNING:
				// Example: a totalSize of 2,000,000 gives 20,000 bytes per percent, so 500,000
				// bytes downloaded shows as 25.
				int pro = downloadedSize / (totalSize / 100);
				progressDialog.setProgress(pro);
				AppLog.debug("已经下载:" + downloadedSize + "======" + totalSize + "======" + pro);
				break;
			case DOWNLOAD_ERROR:
				downloadedSize = 0;
				totalSize = 0;
				CommonUtils.makeToast(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// A common function to post the progress
	private void postStatus(int value) {
		Message msg = new Message();
		msg.what = value;
		handler.sendMessage(msg);
	}

	/**
	 * fileName is appended to the external storage root. The stream does not append, so each call
	 * replaces the previous timestamp.
	 */
	private void writeTimestampFile(long msTimestamp, String fileName) {
		try {
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file = new File(root + fileName);
			// 最后的是true的话，是追加内容，默认false是覆盖
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(longToBytes(msTimestamp));
			fos.close();

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * 将long按大端序转换为8字节数组
	 */
	public byte[] longToBytes(long x) {
		byte[] bytes = new byte[8];
		for (int i = 8; i > 0; --i) {
			// When i is 8 the shift is 56 bits, so bytes[0] holds the most significant byte. For
			// example, x = 258 gives 0,0,0,0,0,0,1,2.
			bytes[8 - i] = (byte) ((x >> (i - 1) * 8) & 0xFF);
		}
		return bytes;
	}

	public String getApkPath() {
		return apkPath;
	}
}
