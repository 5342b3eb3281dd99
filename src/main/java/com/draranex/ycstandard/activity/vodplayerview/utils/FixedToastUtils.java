package com.draranex.ycstandard.activity.vodplayerview.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still showing instead of queueing after it.
 */
public class FixedToastUtils {
    private static Toast sToast;

    public static void show(Context context, String message) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
