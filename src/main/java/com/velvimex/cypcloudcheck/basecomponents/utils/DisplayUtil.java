package com.velvimex.cypcloudcheck.basecomponents.utils;

public class DisplayUtil {
    private static final long FAST_CLICK_MS = 800;
    private static long lastClickTime;

    /** True for a tap that follows the previous one within the fast-click window. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_MS;
        lastClickTime = time;
        return fast;
    }
}
