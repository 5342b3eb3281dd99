package com.velvimex.core.base.log;

import android.util.Log;

/**
 * Log of the SDKs under one tag.
 */
public class L {

    private static final String TAG = "CypCore";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
