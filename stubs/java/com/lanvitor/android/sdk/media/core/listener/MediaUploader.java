/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.core.listener;

/** Where the picker uploads picked pictures. */
public interface MediaUploader {
    String getHost();
}
