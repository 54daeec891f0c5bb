/*
 * Treats a click as a repeat when the same view id was last accepted less than the interval ago.
 * The state is static and shared by all callers, and reset makes the next click pass.
 */
package com.selvalia.taskmobile.common.util;

public class RepeatClickFilter {

    private static long lastClickTime = 0;
    private static long intervalMs = 1000;
    private static int lastViewId = -1;

    public static boolean isRepeat(int viewId, long intervalMs) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastViewId == viewId && 0 < lastClickTime && timeD < intervalMs) {
            return true;
        }

        lastClickTime = time;
        lastViewId = viewId;

        return false;
    }

    public static void reset() {
        lastClickTime = 0;
    }

}
