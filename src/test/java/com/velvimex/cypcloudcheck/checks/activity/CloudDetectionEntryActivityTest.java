/*
 * Exercises the detection entry screen opened the way callers open it. open() calls
 * startIntentCloudDetectionActivity with car id CAR7, report code RC7, check type "1" and request
 * code 102, then builds the activity from the intent started for a result. Saving is checked
 * against the rows that drafts() reads back from tb_drivingLicense.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class CloudDetectionEntryActivityTest {

    private CloudDetectionEntryActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CloudDetectionEntryActivity.startIntentCloudDetectionActivity(caller, "CAR7", "RC7", "1", 102);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CloudDetectionEntryActivity.class, intent).setup().get();
    }

    /**
     * Reads every row with no filter, so the counts below include any draft the screen wrote.
     */
    private List<HashMap<String, Object>> drafts() {
        return CYPDBHelper.create(RuntimeEnvironment.getApplication())
                .queryBySqlReturnArrayList("SELECT * FROM tb_drivingLicense");
    }

    @Test
    public void savingStoresADraftAndReturnsOk() {
        CloudDetectionEntryActivity activity = open();
        assertEquals("CAR7", ((TextView) activity.findViewById(R.id.tv_entry_car_id)).getText().toString());
        assertEquals("RC7", ((TextView) activity.findViewById(R.id.tv_entry_report_code)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_entry_check_type)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_entry_license)).setText(" 粤B12345 ");
        ((EditText) activity.findViewById(R.id.et_entry_cartype)).setText("轿车");
        // The plate is entered with spaces around it. The saved row must hold it trimmed, the car
        // id must land in ordernumber, and uu_id must be filled in by the screen.
        activity.findViewById(R.id.btn_entry_save).performClick();

        List<HashMap<String, Object>> drafts = drafts();
        assertEquals(1, drafts.size());
        assertEquals("粤B12345", drafts.get(0).get("license"));
        assertEquals("轿车", drafts.get(0).get("cartype"));
        assertEquals("RC7", drafts.get(0).get("reportcode"));
        assertEquals("CAR7", drafts.get(0).get("ordernumber"));
        assertFalse(((String) drafts.get(0).get("uu_id")).isEmpty());
        // After a save the screen sets RESULT_OK for its caller and finishes, so the caller that
        // used request code 102 receives the outcome.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyPlateIsRefused() {
        CloudDetectionEntryActivity activity = open();
        // With no plate typed, the save is refused with a toast, nothing is written and the screen
        // stays open.
        activity.findViewById(R.id.btn_entry_save).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, drafts().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void titleBarBackFinishesByDefault() {
        CloudDetectionEntryActivity activity = open();
        // Clicking the shared toolbar back view is expected to finish the screen.
        activity.findViewById(R.id.check_base_toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
