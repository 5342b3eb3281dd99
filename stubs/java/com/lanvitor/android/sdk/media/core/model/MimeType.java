/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.core.model;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG);
    }
}
