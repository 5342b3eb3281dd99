/*
 * Small screen and keyboard helpers.
 */
package com.velvimex.cypcloudcheck.basecomponents.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5
     * = 5, not 4.
     */
    public static int dip2Px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hides the soft keyboard that the view brought up. */
    public static void hidesoftkey(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
