/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;

import com.lanvitor.android.sdk.media.core.listener.ImageLoader;
import com.lanvitor.android.sdk.media.core.listener.MediaUploader;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.CarModel;
import com.lanvitor.android.sdk.media.core.model.MimeType;

import java.util.List;
import java.util.Set;

/**
 * The picker's settings for one pick (with() ... start(context, mode)); mode 2 is the camera, 1 the album.
 * The image loader and the upload host are set once for the process. Editing, watermark and template
 * settings are kept but the stand-in screen (PickerActivity) does not edit pictures.
 */
public final class SCPicker {

    public static final int MODE_ALBUM = 1;
    public static final int MODE_CAMERA = 2;

    private static ImageLoader sImageLoader;
    private static MediaUploader sMediaUploader;
    static SCPicker sPending;

    String theme;
    boolean upload;
    boolean compress;
    int maxNumber;
    int startIndex;
    OnPickerListener listener;
    boolean blur;
    boolean mark;
    boolean rotate;
    String waterMark;
    boolean cameraReverse;
    boolean cameraModel;
    List<CarModel> carModels;
    int mode;

    private SCPicker() {
    }

    public static SCPicker with() {
        return new SCPicker();
    }

    public static MediaUploader getMediaUploader() {
        return sMediaUploader;
    }

    public SCPicker imageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
        return this;
    }

    public SCPicker mediaUploader(MediaUploader mediaUploader) {
        sMediaUploader = mediaUploader;
        return this;
    }

    public SCPicker theme(String theme) {
        this.theme = theme;
        return this;
    }

    public SCPicker fileType(Set<MimeType> types) {
        return this;
    }

    public SCPicker enableUpload(boolean upload) {
        this.upload = upload;
        return this;
    }

    public SCPicker enableCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public SCPicker maxPictureNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    public SCPicker startPictureIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public SCPicker onPickerListener(OnPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public SCPicker enablePictureBlur(boolean blur) {
        this.blur = blur;
        return this;
    }

    public SCPicker enablePictureMark(boolean mark) {
        this.mark = mark;
        return this;
    }

    public SCPicker enablePictureRotate(boolean rotate) {
        this.rotate = rotate;
        return this;
    }

    public SCPicker waterMarkText(String waterMark) {
        this.waterMark = waterMark;
        return this;
    }

    public SCPicker enableCameraReverse(boolean cameraReverse) {
        this.cameraReverse = cameraReverse;
        return this;
    }

    public SCPicker enableCameraModel(boolean cameraModel, List<CarModel> carModels, int startIndex) {
        this.cameraModel = cameraModel;
        this.carModels = carModels;
        this.startIndex = startIndex;
        return this;
    }

    /** Opens the picker screen in that mode; its result goes to the listener. */
    public void start(Context context, int mode) {
        this.mode = mode;
        sPending = this;
        Intent intent = new Intent(context, PickerActivity.class).putExtra(PickerActivity.EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
