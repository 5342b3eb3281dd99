/*
 * Stand-in for the media picker library (com.lanvitor.android.sdk.media), which no registry serves; the device's
 * camera and gallery are reached through the system's own intents.
 */
package com.lanvitor.android.sdk.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.router.UploadImageRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: asks the system for pictures (camera: ACTION_IMAGE_CAPTURE, album: ACTION_GET_CONTENT of
 * images), keeps each as a file, compresses (JPEG) and uploads them when the settings ask, and hands them to the
 * listener as MediaEntity.
 */
public class PickerActivity extends Activity {

    static final String EXTRA_MODE = "mode";
    private static final int REQUEST_PICK = 1;

    private SCPicker options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = SCPicker.sPending;
        Intent request;
        if (getIntent().getIntExtra(EXTRA_MODE, SCPicker.MODE_ALBUM) == SCPicker.MODE_CAMERA) {
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.maxNumber != 1);
        }
        startActivityForResult(request, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final List<MediaEntity> result = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                for (File file : files(data)) {
                    MediaEntity entity = new MediaEntity(file.getAbsolutePath());
                    if (options.compress) {
                        entity.setCompressPath(compress(file));
                    }
                    result.add(entity);
                }
            }
        } catch (IOException e) {
            options.listener.onPickFailed(e.toString());
            finish();
            return;
        }
        if (result.isEmpty()) {
            options.listener.onPickFailed("nothing picked");
            finish();
        } else if (options.upload && SCPicker.getMediaUploader() != null) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (MediaEntity entity : result) {
                        String path = entity.getCompressPath() != null ? entity.getCompressPath() : entity.getLocalPath();
                        String url = UploadImageRouter.uploadSync(SCPicker.getMediaUploader().getHost(), path);
                        entity.setOnlinePath(TextUtils.isEmpty(url) ? null : url);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(result);
                        }
                    });
                }
            }).start();
        } else {
            deliver(result);
        }
    }

    private void deliver(List<MediaEntity> result) {
        options.listener.onPickSuccess(result);
        finish();
    }

    private List<File> files(Intent data) throws IOException {
        List<File> files = new ArrayList<>();
        Bitmap shot = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (shot != null) {
            File file = newFile(".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            files.add(file);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (options.maxNumber > 0 && files.size() >= options.maxNumber) {
                break;
            }
            files.add("file".equals(uri.getScheme()) ? new File(uri.getPath()) : copy(uri));
        }
        return files;
    }

    private File copy(Uri uri) throws IOException {
        File file = newFile(".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** A JPEG copy at quality 80, or null when the file is no picture. */
    private String compress(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        File out = newFile("_compressed.jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out.getAbsolutePath();
    }

    private File newFile(String suffix) {
        File dir = new File(getCacheDir(), "picker");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.nanoTime() + suffix);
    }
}
