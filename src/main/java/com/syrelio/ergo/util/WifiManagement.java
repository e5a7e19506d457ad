/*
 * Offers a static connectivity check that fetches the ConnectivityManager through Ergo's
 * application context and hands it to Util.isNetworkConnected, plus a static instance slot.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syrelio.ergo.Ergo;

public class WifiManagement implements CommonDefine {

    private static WifiManagement me = null;

    private WifiManagement(Context context) {
    }

    public final static WifiManagement getInstance(Context context) {
        // Builds and stores a new instance on every call, and the context argument is not kept.
        me = new WifiManagement(context);
        return me;
    }

    public final static void clearInstance() {
        me = null;
    }

    public static final boolean checkStatusWifi() {
        return Util.isNetworkConnected((ConnectivityManager) Ergo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

}
