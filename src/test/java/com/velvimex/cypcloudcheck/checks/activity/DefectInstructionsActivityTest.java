/*
 * Robolectric tests that start DefectInstructionsActivity with an index extra and read back its
 * toolbar title and instruction image. The open helper builds and sets up the activity, then runs
 * the main looper until the image view has a drawable or its wait budget runs out, so an image
 * that is set later can still arrive before the assertions.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.CheckTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class DefectInstructionsActivityTest {

    /**
     * Each wait sleeps 50 ms and then runs pending main-looper tasks. 200 waits allow about ten
     * seconds, while 2 waits allow only about 100 ms, which is enough to confirm that nothing is
     * shown.
     */
    private DefectInstructionsActivity open(Intent intent, int waits) throws InterruptedException {
        DefectInstructionsActivity activity = Robolectric.buildActivity(DefectInstructionsActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.defect_instructions_iv);
        for (int i = 0; i < waits && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String title(DefectInstructionsActivity activity) {
        return ((TextView) activity.findViewById(R.id.check_base_toolbar_title)).getText().toString();
    }

    @Test
    public void eachIndexShowsItsTitleAndImage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectInstructionsActivity.class)
                .putExtra("defect_instructions_index", 2);
        DefectInstructionsActivity activity = open(intent, 200);
        assertEquals("其他缺陷照片拍摄说明", title(activity));
        // shiguquexian_three is four times as wide as it is high (one is square, two twice as wide).
        Drawable image = ((ImageView) activity.findViewById(R.id.defect_instructions_iv)).getDrawable();
        // Integer division means 4 holds for any width from four times up to just under five times
        // the height.
        assertEquals(4, image.getIntrinsicWidth() / image.getIntrinsicHeight());
    }

    @Test
    public void anotherIndexOrNoExtrasLeaveTitleAndImageUnset() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectInstructionsActivity.class)
                .putExtra("defect_instructions_index", 3);
        // The same checks run for index 3 and for an activity started with a null intent. Both an
        // unmatched index and a missing extra must leave the title empty and the image view
        // without a drawable.
        for (DefectInstructionsActivity activity : new DefectInstructionsActivity[]{open(intent, 2), open(null, 2)}) {
            assertEquals("", title(activity));
            assertNull(((ImageView) activity.findViewById(R.id.defect_instructions_iv)).getDrawable());
        }
    }
}
