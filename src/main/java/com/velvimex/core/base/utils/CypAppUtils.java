package com.velvimex.core.base.utils;

import android.content.Context;

/**
 * Process-wide values of the SDKs: the application context, the app code and the location.
 */
public class CypAppUtils {

    private static Context context;
    private static String appCode;
    private static String location;

    public static void setContext(Context context) {
        CypAppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAppCode(String appCode) {
        CypAppUtils.appCode = appCode;
    }

    public static String getAppCode() {
        return appCode;
    }

    public static void setLocation(String location) {
        CypAppUtils.location = location;
    }
}
