/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.compress.video;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
