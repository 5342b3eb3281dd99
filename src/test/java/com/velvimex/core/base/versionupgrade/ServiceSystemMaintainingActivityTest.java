/*
 * Robolectric test of the maintenance screen: it starts the activity with a maintainingUrl extra
 * and checks that the URL text view shows that extra unchanged. It then clicks the exit button and
 * expects the activity to be finishing.
 */
package com.velvimex.core.base.versionupgrade;

import android.content.Intent;
import android.widget.TextView;

import com.velvimex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceSystemMaintainingActivityTest {

    @Test
    public void showsTheMaintenanceUrlAndExitLeaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSystemMaintainingActivity.class)
                .putExtra("maintainingUrl", "http://localhost/notice");
        // setup() drives the activity through create, start and resume, so its views are inflated
        // and filled before findViewById is used.
        ServiceSystemMaintainingActivity activity = Robolectric.buildActivity(ServiceSystemMaintainingActivity.class, intent).setup().get();
        assertEquals("http://localhost/notice", ((TextView) activity.findViewById(R.id.tv_maintaining_url)).getText().toString());
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
