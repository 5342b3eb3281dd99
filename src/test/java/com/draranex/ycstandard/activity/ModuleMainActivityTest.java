/*
 * Tests, under Robolectric with CheckTestApplication, how ModuleMainActivity acts on the answer to
 * its phone-state permission request. Each test first calls open, which builds the screen from a
 * "datas" bundle of login extras, checks that it asked for a permission with
 * CODE_FOR_WRITE_PERMISSION and is still open, and takes the request's intent off the
 * started-activity queue. The test then feeds onRequestPermissionsResult with request code 14 and
 * one grant or denial. It checks which activity starts next and whether the screen finishes.
 */
package com.draranex.ycstandard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.checks.activity.DraftBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class ModuleMainActivityTest {
    /**
     * The only permission named in each fed result, matching the one-element grant arrays the
     * tests pass.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Passing null for method stores a null under "Method", the case that leads to the cloud
     * check; "getCYPAllDraftDatas" takes the draft-list path.
     */
    private ModuleMainActivity open(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("shopMemberCode", "shop2");
        bundle.putString("appkey", "k");
        bundle.putString("secretKey", "s");
        bundle.putString("userId", "user2");
        bundle.putString("reservationNo", "R-2");
        bundle.putString("Method", method);
        Intent intent = new Intent().putExtra("datas", bundle);
        // the permission prompt pauses the screen, which waits for its answer
        ModuleMainActivity activity = Robolectric.buildActivity(ModuleMainActivity.class, intent).setup().pause().get();
        assertFalse(activity.isFinishing());
        assertEquals(ModuleMainActivity.CODE_FOR_WRITE_PERMISSION,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without taking this intent off the queue, the later getNextStartedActivity calls would
        // return it instead of what the permission result starts.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        return activity;
    }

    @Test
    public void grantedPermissionStartsTheCloudCheck() {
        ModuleMainActivity activity = open(null);
        activity.onRequestPermissionsResult(14, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DraftBoxActivity.class.getName(), next.getComponent().getClassName());
        // The bundle's shopMemberCode "shop2" ends up in the global login data, so the extras are
        // copied there before the cloud check opens.
        assertEquals("shop2", CypGlobalBaseInfo.getLoginUserDataBean().getSpMbCode());
    }

    @Test
    public void grantedPermissionForTheDraftListJustFinishes() {
        ModuleMainActivity activity = open("getCYPAllDraftDatas");
        activity.onRequestPermissionsResult(14, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        // For the draft-list method, a grant starts nothing and only closes the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionStartsNothing() {
        ModuleMainActivity activity = open(null);
        activity.onRequestPermissionsResult(14, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial closes the screen without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
