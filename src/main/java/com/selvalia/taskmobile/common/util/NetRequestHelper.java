package com.selvalia.taskmobile.common.util;

import android.os.Message;

import com.selvalia.taskmobile.entity.MyHandler;

public class NetRequestHelper {

    public static void request(String apiName, final int what, com.loopj.android.http.RequestParams params, final MyHandler handler) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        AppLog.debug("NetUtil  url = " + apiName
                );
        client.post(apiName,
                params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        // The onSuccess(String) override hands the string to handler as msg.obj under the
                        // caller's what code.
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = s;
                        handler.sendMessage(msg);
                        super.onSuccess(s);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // The onFailure(Throwable, String) override always sends what = MyHandler.ERROR
                        // (-100), so callers should not use -100 as their own code.
                        handler.sendEmptyMessage(MyHandler.ERROR);
                        super.onFailure(t, strMsg);
                    }
                });
    }
}
