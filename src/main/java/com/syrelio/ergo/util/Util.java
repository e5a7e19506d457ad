/*
 * Reports whether the device has a mobile or Wi-Fi connection by asking the ConnectivityManager
 * about each network type; one that is non-null, available and connected is enough.
 */
package com.syrelio.ergo.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static boolean isNetworkConnected(final ConnectivityManager manager) {
        boolean hasConnected = false;
        final NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
            hasConnected = true;
        }
        // Wi-Fi is checked even if mobile already matched, and the flag can only turn true.
        final NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            hasConnected = true;
        }

        return hasConnected;
    }

}
