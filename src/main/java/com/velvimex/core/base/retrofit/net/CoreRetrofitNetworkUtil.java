/*
 * Asks the ConnectivityManager for the active network and reports true only when one exists and is
 * connected.
 */
package com.velvimex.core.base.retrofit.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network.
 */
public class CoreRetrofitNetworkUtil {

    /**
     * A missing manager or no active network both count as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isNetworkAvailable.
     */
    public static boolean checkNet(Context context) {
        return isNetworkAvailable(context);
    }
}
