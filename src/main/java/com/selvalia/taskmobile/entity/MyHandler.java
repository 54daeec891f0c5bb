/*
 * Handler subclass whose only addition is the ERROR constant, -100.
 */
package com.selvalia.taskmobile.entity;

import android.os.Handler;

public class MyHandler extends Handler {

    public static final int ERROR = -100;


    public MyHandler() {
    }

}
