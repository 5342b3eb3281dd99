/*
 * Robolectric tests of DraftBoxActivity, backed by the app database and the default EventBus.
 * Before each test, the class registers itself as a subscriber and inserts twelve rows into
 * tb_drivingLicense. The tests then check that the list shows ten rows, newest first. The clear
 * button must empty the list only after the dialog's positive button is pressed. The bottom bar
 * must start the entry screen for a result, and both back paths must post a tab event.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.event.CloudCheckBackTabEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class DraftBoxActivityTest {
    /**
     * Each CloudCheckBackTabEvent posted while this instance is registered is appended in posting
     * order, so assertions can index it by the action that caused it.
     */
    private final List<CloudCheckBackTabEvent> events = new ArrayList<>();

    /**
     * EventBus finds this handler by its public onEvent name and argument type. The assertions
     * read the list right after the key press or click without idling, so delivery has to happen
     * on the posting thread.
     */
    public void onEvent(CloudCheckBackTabEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // The rows get uu_id u1 to u12 and licenses ending in their index. Row 12 is the newest,
        // which is why the first list item shows the license ending in 12 with type12, while only
        // ten of the twelve rows are listed.
        for (int i = 1; i <= 12; i++) {
            ContentValues values = new ContentValues();
            values.put("uu_id", "u" + i);
            values.put("license", "京A0000" + i);
            values.put("cartype", "type" + i);
            CYPDBHelper.create(RuntimeEnvironment.getApplication()).insert("tb_drivingLicense", values);
        }
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is shared by the whole process, so unregistering keeps later tests
        // from adding events to this instance's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void listsTheTenNewestDraftsAndClearsThemAfterConfirming() {
        DraftBoxActivity activity = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        assertEquals("云检测录入", ((TextView) activity.findViewById(R.id.check_base_toolbar_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_cloud_draftbox);
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("京A000012", ((TextView) first.findViewById(R.id.tv_draft_license)).getText().toString());
        assertEquals("type12", ((TextView) first.findViewById(R.id.tv_draft_cartype)).getText().toString());

        TextView clear = activity.findViewById(R.id.check_base_toolbar_right);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("清空草稿", clear.getText().toString());
        clear.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and leaves all ten drafts. After the positive
        // button, idling the main looper runs whatever the confirmation posted before the count is
        // read as 0.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(10, list.getAdapter().getCount());

        clear.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void bottomBarOpensTheEntryScreenForAResult() {
        DraftBoxActivity activity = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        activity.findViewById(R.id.draftbox_bottom).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 102 and a checkType extra of "1" are what the draft box passes when it
        // opens the entry screen.
        assertEquals(102, started.requestCode);
        assertEquals(CloudDetectionEntryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1", started.intent.getStringExtra("checkType"));
    }

    @Test
    public void backKeyAndTitleBarBackPostTheRecordTab() {
        ActivityController<DraftBoxActivity> controller = Robolectric.buildActivity(DraftBoxActivity.class).setup();
        // Only an ACTION_DOWN back key is dispatched, and it must post exactly one event with tab
        // index 0. The second activity is a fresh instance. Its toolbar back click adds a second
        // event with the same tab and also finishes that activity.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getData().getTabIndex());

        DraftBoxActivity activity = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        activity.findViewById(R.id.check_base_toolbar_back).performClick();
        assertEquals(2, events.size());
        assertEquals(0, events.get(1).getData().getTabIndex());
        assertTrue(activity.isFinishing());
    }
}
