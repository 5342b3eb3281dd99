/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media.core.model;

/** One step of the camera's car-model template. */
public class CarModel {
    private final int index;
    private final String code;
    private final String name;

    public CarModel(int index, String code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }
}
