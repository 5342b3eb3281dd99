/*
 * Tests the garage search screen against rows stored directly in tb_drivingLicense. store() writes
 * only uu_id, license and reportcode, and reuses the plate as uu_id. search() sets the box text
 * and sends an Enter key-up, which is what triggers a search. Results are read from the ListView
 * adapter, whose items are the row maps.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class CloudGarageSercherActivityTest {

    private static void store(String license, String reportCode) {
        ContentValues values = new ContentValues();
        values.put("uu_id", license);
        values.put("license", license);
        values.put("reportcode", reportCode);
        CYPDBHelper.create(RuntimeEnvironment.getApplication()).insert("tb_drivingLicense", values);
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchesTheStoredRecordsByPlateOrReportCode() {
        store("京A12345", "RC-0001");
        store("沪B67890", "RC-0002");
        CloudGarageSercherActivity activity = Robolectric.buildActivity(CloudGarageSercherActivity.class).setup().get();
        // Idling lets any work the screen posted during setup finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.check_base_toolbar).getVisibility());
        EditText box = activity.findViewById(R.id.et_title_seacher);
        ListView list = activity.findViewById(R.id.lv_cloud_garage);
        View empty = activity.findViewById(R.id.tv_cloud_garage_empty);

        // Whitespace alone counts as empty, so the text is trimmed before the check.
        search(box, "  ");
        assertEquals("搜索的內容為空", ShadowToast.getTextOfLatestToast());
        // Three characters are refused while six pass below, so the minimum length is six.
        search(box, "abc");
        assertEquals("请输入超过六位字符", ShadowToast.getTextOfLatestToast());
        // A valid query that matches nothing empties the list and shows the empty view.
        search(box, "abcdef");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Part of the plate is enough to match, and the same box also matches report codes, as the
        // next search shows.
        search(box, "A12345");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("京A12345", ((HashMap) list.getAdapter().getItem(0)).get("license"));
        assertEquals(View.GONE, empty.getVisibility());
        search(box, "RC-0002");
        assertEquals("沪B67890", ((HashMap) list.getAdapter().getItem(0)).get("license"));
    }

    @Test
    public void headerSitsBelowTheStatusBarAndDeleteAndCancelWork() {
        CloudGarageSercherActivity activity = Robolectric.buildActivity(CloudGarageSercherActivity.class).setup().get();
        View header = activity.findViewById(R.id.header);
        // Reads the platform status bar height so the header's top margin can be compared in
        // pixels; the positive check keeps the equality from passing when both values are zero.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        EditText box = activity.findViewById(R.id.et_title_seacher);
        box.setText("京A1");
        // The delete icon clears the box and the cancel view closes the screen.
        activity.findViewById(R.id.iv_title_delete).performClick();
        assertEquals("", box.getText().toString());
        activity.findViewById(R.id.seacher_garage_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
