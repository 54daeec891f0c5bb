package com.selvalia.taskmobile.common.util;

import android.os.Message;

import com.selvalia.taskmobile.entity.MyHandler;

public class NetRequestHelper {

    public static void request(String apiName, final int what, com.a.a.a.g params, final MyHandler handler) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        client.a(AppConstants.connectTimeoutMillis);
        AppLog.debug("NetUtil  url = " + apiName
                );
        client.b(apiName,
                params, new com.a.a.a.c() {
                    @Override
                    public void a(String s) {
                        // The a(String) override hands the string to handler as msg.obj under the
                        // caller's what code.
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = s;
                        handler.sendMessage(msg);
                        super.a(s);
                    }

                    @Override
                    public void a(Throwable t, String strMsg) {
                        // The a(Throwable, String) override always sends what = -100, so callers
                        // should not use -100 as their own code.
                        handler.sendEmptyMessage(-100);
                        super.a(t, strMsg);
                    }
                });
    }
}
