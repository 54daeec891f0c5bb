/*
 * Stand-in for afinal (net.tsz.afinal): FinalHttp, only download(url, target, isResume, callBack).
 * The file is fetched with HttpURLConnection on a background thread; the AjaxCallBack methods are
 * posted to the main looper (onStart, onLoading(count, current) at most once a second and at the end,
 * then onSuccess(File) or onFailure(Throwable, errorNo, strMsg)).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

	private static final int TIMEOUT_MILLIS = 10 * 1000;
	private static final long LOADING_RATE_MILLIS = 1000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into the file target. With isResume and an existing target the download asks for
	 * the rest only (Range) and appends; otherwise the target is written anew.
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				doDownload(url, target, isResume, callBack);
			}
		});
	}

	private void doDownload(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		final File file = new File(target);
		HttpURLConnection conn = null;
		try {
			long start = isResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && start > 0) {
				// the target already holds the whole file
				postSuccess(callBack, file);
				return;
			}
			if (code >= 300) {
				String msg = conn.getResponseMessage();
				postFailure(callBack, new IOException("HTTP " + code + " " + msg), code, msg);
				return;
			}
			boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? start : 0;
			long length = conn.getContentLengthLong();
			long count = length < 0 ? -1 : current + length;
			long lastPost = 0;
			long lastPosted = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastPost >= LOADING_RATE_MILLIS) {
						lastPost = now;
						lastPosted = current;
						postLoading(callBack, count, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (current != lastPosted) {
				postLoading(callBack, count, current);
			}
			postSuccess(callBack, file);
		} catch (IOException e) {
			postFailure(callBack, e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final AjaxCallBack<File> callBack, final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void postSuccess(final AjaxCallBack<File> callBack, final File file) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(file);
			}
		});
	}

	private void postFailure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
