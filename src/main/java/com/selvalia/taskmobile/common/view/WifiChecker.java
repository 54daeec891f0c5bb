/*
 * Reports whether Wi-Fi is switched on, from WifiManager's adapter state rather than from whether
 * a network is connected.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiChecker {

    private Context context;

    public WifiChecker(Context context) {
        this.context = context;
    }

    public boolean isWifiEnabled() {
        // A missing WifiManager service also yields false.
        WifiManager wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The enabling, disabling and unknown states all count as not enabled.
        if (wifimanager != null && wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }
        return false;
    }
}
