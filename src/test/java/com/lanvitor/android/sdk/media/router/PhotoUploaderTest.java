/*
 * Follows the capturePic route under Robolectric from the origin activity through PickerActivity,
 * which asks the system for an image with startActivityForResult, and checks the single answer of
 * the form {"urls": [file URLs]}. Every route here turns upload off; the tests cover the album,
 * the camera with compression, and a route without pickerType that shows a dialog to choose the
 * source. setUp gives the SDK an account source that always answers AccountInfo.NOT_LOGIN.
 */
package com.lanvitor.android.sdk.media.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.media.PickerActivity;
import com.lanvitor.android.sdk.media.R;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploaderTest {

    private Activity origin;
    /**
     * Every answer the route delivers, in order; each test expects one.
     */
    private final List<Map<String, Object>> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Sdk.init(RuntimeEnvironment.getApplication(), BuildType.DEV, () -> AccountInfo.NOT_LOGIN);
        origin = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the picker screen that the route started; the system answers its request with the result. */
    private Intent pick(Intent result) {
        // The route starts the picker from origin, so the picker's intent is taken from origin's
        // started activities.
        Intent intent = shadowOf(origin).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Feeds RESULT_OK with the given data back for that request, after which the picker must
        // finish itself.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        return request;
    }

    private File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real 4 by 4 PNG, so the picked URI points at a decodable image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return file;
    }

    @Test
    public void albumRouteReturnsPickedFileUrl() throws Exception {
        File picked = file("picked.png");
        // enableCompress=0 keeps the file as picked, so the answer holds its own URL.
        Router.parse("ycstandard://open/capturePic?pickerType=album&enableUpload=false&enableCompress=0&maxPicCount=3")
                .call(origin, answers::add);

        Intent request = pick(new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals(List.of(Map.of("urls", List.of("file://" + picked.getAbsolutePath()))), answers);
    }

    @Test
    public void compressedCameraShotReturnsCompressedFileAndDeletesOriginal() {
        // enableCompress is left out here and the shot is still compressed.
        Router.parse("ycstandard://open/capturePic?pickerType=camera&enableUpload=false").call(origin, answers::add);

        // The camera result carries the image as a Bitmap in the "data" extra.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(shot).getAction());

        String url = ((List<?>) answers.get(0).get("urls")).get(0).toString();
        assertTrue(url, url.startsWith("file://") && url.endsWith("_compressed.jpg"));
        assertTrue(new File(url.substring(7)).exists());
        File[] left = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picker").listFiles();
        // Only one file, the compressed one, is left in the picker cache folder, so the original
        // shot was deleted.
        assertEquals(1, left.length);
    }

    @Test
    public void otherSourceLetsDialogChooseAlbum() throws Exception {
        File picked = file("chosen.png");
        Router.parse("ycstandard://open/capturePic?enableUpload=false&enableCompress=0").call(origin, answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Choosing the album in the dialog closes it and starts the same GET_CONTENT request as
        // the album route.
        dialog.findViewById(R.id.baselib_pick_photo).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_GET_CONTENT, pick(new Intent().setData(Uri.fromFile(picked))).getAction());
        assertEquals(List.of("file://" + picked.getAbsolutePath()), answers.get(0).get("urls"));
    }
}
