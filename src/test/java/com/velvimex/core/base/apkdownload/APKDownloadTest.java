/*
 * Tests the APK download in two ways. APKDownload is driven directly against a MockWebServer that
 * serves a fixed 10 000-byte payload and honours Range headers. The settings-page update flow of
 * NewVersionUpdateManager fetches the same payload. The direct test checks the size read by the
 * constructor, that each of three threads requests one range, that progress never decreases, and
 * that the parts join into the exact bytes. The update-flow tests poll the main looper, then check
 * that an APK signed unlike the app is discarded with a toast, and that a matching one reaches the
 * installer through a content URI.
 */
package com.velvimex.core.base.apkdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.velvimex.core.base.versionupgrade.NewVersionUpdateManager;
import com.velvimex.core.base.versionupgrade.VersionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APKDownloadTest {

    private final byte[] apk = new byte[10_000];
    /**
     * Counts only requests that carry a Range header; it is atomic because the server answers on
     * its own threads.
     */
    private final AtomicInteger ranged = new AtomicInteger();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The fixed seed 7 gives the same payload on every run, so the saved file can be compared
        // byte for byte.
        new Random(7).nextBytes(apk);
        server = new MockWebServer();
        // A file server that honours byte ranges, as the download's threads need.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                // A request without a Range header gets the whole body with status 200.
                if (range == null) {
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
                ranged.incrementAndGet();
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
                // matches() must run before group() can be read; the end index is then clamped to
                // the last byte, so a request for bytes=9000-10500 is answered with bytes
                // 9000-9999/10000.
                m.matches();
                int start = Integer.parseInt(m.group(1));
                int end = Math.min(Integer.parseInt(m.group(2)), apk.length - 1);
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + apk.length)
                        .setBody(new Buffer().write(Arrays.copyOfRange(apk, start, end + 1)));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void threeRangesAssembleTheFileAndReportProgressToItsSize() throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        // Downloads into a fresh temporary directory as update.apk with three threads, so three
        // ranged requests are expected.
        APKDownload download = new APKDownload(server.url("/app.apk").toString(), dir, "update.apk", 3, RuntimeEnvironment.getApplication());
        assertEquals(apk.length, download.fileSize);
        final AtomicInteger last = new AtomicInteger();
        download.download(new DownloadListener() {
            @Override
            public void onDownload(int downloadedSize) {
                assertTrue(downloadedSize >= last.get());
                last.set(downloadedSize);
            }
        });
        // The last progress value must reach at least the full size, and the earlier values may
        // not go down.
        assertTrue(last.get() >= apk.length);
        assertEquals(3, ranged.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "update.apk").toPath()));
    }

    /** The settings page's update, downloading this server's package. */
    private NewVersionUpdateManager startUpdate(Activity activity) {
        // The dialog's setVersionInfo does nothing, so only the download path is exercised.
        VersionDialog dialog = new VersionDialog(activity) {
            @Override
            protected void setVersionInfo(String versionName, String description, boolean isUpdate) {
            }
        };
        NewVersionUpdateManager manager = new NewVersionUpdateManager(activity, NewVersionUpdateManager.SETTING_PAGE_FLAG, dialog, null);
        // A Flag 2 answer on the settings page gives the manager the download URL of this server,
        // which downLoadAPKUpdate then fetches.
        manager.processUpdateMessage("{\"Data\":[{\"Flag\":2,\"DownloadUrl\":\"" + server.url("/app.apk") + "\"}]}");
        manager.downLoadAPKUpdate();
        return manager;
    }

    @Test
    public void theUpdateDownloadRefusesAnApkNotSignedLikeTheApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewVersionUpdateManager manager = startUpdate(activity);
        assertTrue(manager.mProgressDialog.isShowing());

        // Polls up to 500 times at 10 ms, running queued main-thread work each time so the toast
        // posted after the download can appear.
        for (int i = 0; i < 500 && !"安装包校验失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("安装包校验失败！", ShadowToast.getTextOfLatestToast());
        // The update is saved under the app's external files directory; after a failed check no
        // file may remain there and no installer may be started.
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/update.apk");
        assertFalse(saved.exists());
        assertFalse(manager.mProgressDialog.isShowing());
        assertEquals(3, ranged.get());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void theUpdateDownloadHandsASignedApkToTheInstallerAsAContentUri() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The installed package and the archive registered at the save path get the same
        // signature, so the signature check passes.
        Signature[] signatures = {new Signature("0123")};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = signatures;
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/update.apk");
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);
        NewVersionUpdateManager manager = startUpdate(activity);

        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        // A file URI may not leave the app from Android 7: the installer is granted the FileProvider's.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI through the resolver must give exactly the served bytes.
        assertArrayEquals(apk, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertFalse(manager.mProgressDialog.isShowing());
    }
}
