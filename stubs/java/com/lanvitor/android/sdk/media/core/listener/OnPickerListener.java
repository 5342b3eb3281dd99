/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.core.listener;

import com.lanvitor.android.sdk.media.core.model.MediaEntity;

import java.util.List;

public interface OnPickerListener {
    void onPickSuccess(List<MediaEntity> result);

    void onPickFailed(String errorMessage);
}
