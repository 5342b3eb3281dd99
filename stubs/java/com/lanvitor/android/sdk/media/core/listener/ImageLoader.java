/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.core.listener;

import android.content.Context;
import android.widget.ImageView;

/** The app's image loading, which the picker uses to show pictures. */
public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String url, int errorResourceId, String securityToken);
}
