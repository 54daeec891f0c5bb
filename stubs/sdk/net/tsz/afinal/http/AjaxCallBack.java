/*
 * Stand-in for afinal (net.tsz.afinal): net.tsz.afinal.http.AjaxCallBack, the callback of FinalHttp.
 * Every method is a no-op unless overridden; FinalHttp calls them on the main looper.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param count   the whole length in bytes (-1 when the server did not tell it)
	 * @param current the bytes the target holds so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status code when the server answered with an error, else 0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
