/*
 * Lazily created singleton. showMessage builds a MessageDialog with the given text and the
 * launcher icon in auto-dismiss mode, shows it at once, and returns the builder.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;

import com.selvalia.taskmobile.R;

/**
 * 消息提示
 */

public class MessageHelper {
    private static MessageHelper INSTANCE;

    private MessageHelper() {
    }

    public static MessageHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageHelper();
        }
        return INSTANCE;
    }

    public MessageDialog.Builder showMessage(Context context, String message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setMessage(message).setIcon(R.drawable.ic_launcher).setMode(MessageDialog.MODE_AUTO_DISMISS).create().show();
        return builder;
    }

}
