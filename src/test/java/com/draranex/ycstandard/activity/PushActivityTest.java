/*
 * Tests PushActivity on its own. The start helper grants the chosen permissions to the
 * application, then launches the screen with an RTMP url and pushId. The text helper reads a
 * TextView, and tap clicks a view and then drains the main looper. The first test walks the push
 * button, the camera switch, the flash toggle and both exit paths (back key and back button)
 * through the confirmation dialog. The second test feeds a partly denied permission result and
 * checks that the camera stays off until every permission is granted.
 */
package com.draranex.ycstandard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draranex.ycstandard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
    /**
     * The order matters: position i of each int array passed to onRequestPermissionsResult answers
     * PERMISSIONS[i].
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants are made before setup so that the permission check at creation already sees them;
     * with no arguments nothing is granted.
     */
    private PushActivity start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        Intent intent = new Intent(app, PushActivity.class).putExtra("url", "rtmp://127.0.0.1/live/p1").putExtra("pushId", "p1");
        return Robolectric.buildActivity(PushActivity.class, intent).setup().get();
    }

    private static String text(PushActivity push, int id) {
        return ((TextView) push.findViewById(id)).getText().toString();
    }

    private static void tap(PushActivity push, int id) {
        tap(push.findViewById(id));
    }

    /**
     * A click alone leaves the work it posts to the main looper pending; idling runs it, so
     * assertions see the state after the tap.
     */
    private static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsPublishToKeptUrlSwitchCameraToggleFlashAndLeaveAfterAsking() {
        PushActivity push = start(PERMISSIONS);
        // Before the looper runs, the button shows the "等待" waiting label; it becomes "停止推流" only
        // after the posted work completes.
        push.findViewById(R.id.push_button).performClick();
        assertEquals("等待", text(push, R.id.push_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止推流", text(push, R.id.push_button));
        push.findViewById(R.id.push_button).performClick();
        assertEquals("等待", text(push, R.id.push_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始推流", text(push, R.id.push_button));

        // The camera view's content description reports the camera state, so the test reads switch
        // and flash results from it.
        assertEquals("front camera", push.getNodeCameraView().getContentDescription());
        tap(push, R.id.push_switch);
        tap(push, R.id.push_flash);
        // One switch tap and one flash tap turn front camera without flash into "back camera,
        // flash on".
        assertEquals("back camera, flash on", push.getNodeCameraView().getContentDescription());
        ImageView flash = push.findViewById(R.id.push_flash);
        // The flash icon's source resource follows the state: ic_flash_on after the first tap and
        // ic_flash_off after the second.
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        tap(push, R.id.push_flash);
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // onKeyUp returns true for back, so the key is consumed and a confirmation dialog appears
        // instead of the screen closing.
        assertTrue(push.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您是否要退出推流？", shadowOf(asked).getMessage().toString());
        // The negative button only dismisses the dialog; the back button then shows it again, and
        // its positive button closes the screen.
        tap(asked.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(push.isFinishing());
        tap(push, R.id.push_back);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(push.isFinishing());
    }

    @Test
    public void missingPermissionsAreToastedAndNothingStartsUntilAllGranted() {
        // Only storage is granted beforehand, so setup cannot start the camera.
        PushActivity push = start(Manifest.permission.READ_EXTERNAL_STORAGE);
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 with camera and audio denied and both storage permissions granted.
        push.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied, granted, granted});

        List<Toast> toasts = shadowOf(app).getShownToasts();
        assertEquals(2, toasts.size());
        // Two toasts are shown and the first is cancelled, so each new toast replaces the previous
        // one; the last one names the recording permission.
        assertTrue(shadowOf(toasts.get(0)).isCancelled());
        assertEquals("没有录音权限, 无法正常工作", ShadowToast.getTextOfLatestToast());
        push.findViewById(R.id.push_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button stays at "等待" and the camera view has no description even after idling, so
        // pushing never began.
        assertEquals("等待", text(push, R.id.push_button));
        assertNull(push.getNodeCameraView().getContentDescription());

        // Once a result grants all four permissions, the camera starts, facing front.
        push.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted, granted, granted});
        assertEquals("front camera", push.getNodeCameraView().getContentDescription());
    }
}
