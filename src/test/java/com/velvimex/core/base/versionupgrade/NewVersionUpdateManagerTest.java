/*
 * Tests NewVersionUpdateManager, which posts a version check to PublicMethod/CheckVersionNew and
 * then acts on the Flag and CheckVersionState of the first Data entry, differently on the splash
 * page and the settings page. UpdateDialog records what setVersionInfo receives, and the
 * CallBackCommon stores the string the manager passes back. setUp gives CypAppUtils the app
 * context and app code "YC", plus a device id with the permission to read it, so the request form
 * can be checked field by field. Answers come either from the mock server through checkNewVersion
 * or directly through processUpdateMessage, and the main looper is then idled so posted work runs.
 */
package com.velvimex.core.base.versionupgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velvimex.core.base.utils.CypAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewVersionUpdateManagerTest {

    static class UpdateDialog extends VersionDialog {
        String versionName;
        boolean isUpdate;

        UpdateDialog(Context context) {
            super(context);
        }

        @Override
        protected void setVersionInfo(String versionName, String description, boolean isUpdate) {
            this.versionName = versionName;
            this.isUpdate = isUpdate;
        }
    }

    private MockWebServer server;
    private Activity activity;
    private UpdateDialog dialog;
    /**
     * Stays null until the manager calls back, which lets the tests tell "not yet called" apart
     * from an empty-string result.
     */
    private String called;
    private final InterfaceVersion.CallBackCommon callBack = new InterfaceVersion.CallBackCommon() {
        @Override
        public void getCallBackCommon(String result) {
            called = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        CypAppUtils.setContext(app);
        CypAppUtils.setAppCode("YC");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("IMEI9");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new UpdateDialog(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private NewVersionUpdateManager manager(String flag) {
        return new NewVersionUpdateManager(activity, flag, dialog, callBack);
    }

    private static String answer(int flag, int state) {
        // Builds a check answer with the given Flag and CheckVersionState, version "2.0", a
        // description and the notice URL used by state 4.
        return "{\"TraceId\":\"t\",\"Data\":[{\"Flag\":" + flag + ",\"CheckVersionState\":" + state
                + ",\"VersionNo\":\"2.0\",\"Description\":\"fixes\",\"CheckVersionNewErrorUrl\":\"http://localhost/notice\"}]}";
    }

    private File leftoverApk() throws Exception {
        // Creates an empty update.apk where a finished download is saved, so a test can check that
        // the manager deletes it.
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/update.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        return apk;
    }

    private void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkPostsTheSignedVersionRequestAndFlag2OnTheSettingsPageShowsTheDialog() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(2, 0)));
        manager(NewVersionUpdateManager.SETTING_PAGE_FLAG).checkNewVersion(server.url("/").toString());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/PublicMethod/CheckVersionNew", request.getPath());
        // Prefixing a dummy URL to the form body lets HttpUrl decode the url-encoded fields.
        HttpUrl form = HttpUrl.get("http://localhost/?" + request.getBody().readUtf8());
        String sid = form.queryParameter("sid");
        assertFalse(sid.isEmpty());
        // optStatusCode must be the MD5 of sid followed by the fixed suffix, written as 32
        // characters.
        assertEquals(VersionUtil.GetMD5Code(sid + "SALT_PLACEHOLDER"), form.queryParameter("optStatusCode"));
        assertEquals(32, form.queryParameter("optStatusCode").length());
        assertEquals("IMEI9", form.queryParameter("userImei"));
        assertEquals("YC", form.queryParameter("app"));
        assertEquals("1.0", form.queryParameter("version"));
        assertEquals("android", form.queryParameter("fromType"));
        assertEquals("0", form.queryParameter("clienttype"));

        // The answer is handled off the test thread, so the test idles until the dialog shows or
        // the attempts run out.
        for (int i = 0; i < 500 && !dialog.isShowing(); i++) {
            idle();
        }
        assertTrue(dialog.isShowing());
        // Flag 2 on the settings page puts the "new version found" prefix before "2.0" and offers
        // the update without forcing it.
        assertEquals("发现新版本2.0", dialog.versionName);
        assertFalse(dialog.isUpdate);
    }

    @Test
    public void withoutTheDeviceIdTheCheckStillPostsItsRequest() throws Exception {
        // As from Android 10, the device id is refused.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        server.enqueue(new MockResponse().setBody(answer(0, 0)));
        manager(NewVersionUpdateManager.SETTING_PAGE_FLAG).checkNewVersion(server.url("/").toString());
        String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // Without the phone-state permission the form still carries sid but has no userImei field.
        assertTrue(form, form.contains("sid=") && !form.contains("userImei"));
    }

    @Test
    public void splashPageForcesFlag1OffersFlag2AndOtherwiseRemovesTheOldApkAndCallsBackAfterASecond() throws Exception {
        // On the splash page, Flag 1 forces the update: isUpdate is true and the dialog cannot be
        // cancelled.
        manager(NewVersionUpdateManager.SPLASH_PAGE_FLAG).processUpdateMessage(answer(1, 0));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isUpdate);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();

        dialog = new UpdateDialog(activity);
        // Flag 2 on the splash page offers the same dialog, but it can be cancelled.
        manager(NewVersionUpdateManager.SPLASH_PAGE_FLAG).processUpdateMessage(answer(2, 0));
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.dismiss();

        File apk = leftoverApk();
        dialog = new UpdateDialog(activity);
        // Any other flag shows no dialog and deletes the leftover APK at once, but the callback
        // with "" is delayed: it has not run after 900 ms and has run after 1100 ms.
        manager(NewVersionUpdateManager.SPLASH_PAGE_FLAG).processUpdateMessage(answer(0, 0));
        assertFalse(dialog.isShowing());
        assertFalse(apk.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(called);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", called);
    }

    @Test
    public void state4OnTheSplashPageOpensTheMaintenanceScreenWithTheUrl() throws Exception {
        // State 4 with Flag 1 starts ServiceSystemMaintainingActivity, passing
        // CheckVersionNewErrorUrl as "maintainingUrl", with no dialog and no callback.
        manager(NewVersionUpdateManager.SPLASH_PAGE_FLAG).processUpdateMessage(answer(1, 4));
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ServiceSystemMaintainingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost/notice", started.getStringExtra("maintainingUrl"));
        assertFalse(dialog.isShowing());
        assertNull(called);
    }

    @Test
    public void settingsPageWithoutFlag2ToastsNoNewVersion() throws Exception {
        // On the settings page, any flag other than 2 only shows the "no new version" toast.
        manager(NewVersionUpdateManager.SETTING_PAGE_FLAG).processUpdateMessage(answer(1, 0));
        assertFalse(dialog.isShowing());
        assertEquals("没有检测到最新版本!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCheckOnTheSplashPageStillCallsBack() throws Exception {
        // A server error on the splash page still ends in the "" callback; each poll advances the
        // looper 100 ms so the one-second delay can pass.
        server.enqueue(new MockResponse().setResponseCode(500));
        manager(NewVersionUpdateManager.SPLASH_PAGE_FLAG).checkNewVersion(server.url("/").toString());
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 500 && called == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("", called);
    }
}
