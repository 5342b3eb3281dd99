/*
 * Exercises the bridge module through the host screen, with its HTTP traffic pointed at a local
 * web server through a system property. The dispatcher answers uploads with a URL numbered by the
 * request's sequence, or with 500 while failUploads is set, and records every body posted to
 * /TDetection. Tests can therefore check both what the module answers and what it saved. The
 * static upload service field is cleared before each test; tests that need the service register a
 * Robolectric-built instance to satisfy bindService.
 */
package alraRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.draranex.ycstandard.service.UploadTaskService;
import com.draranex.ycstandard.utils.TestHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.model.PayResp;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.push.PushSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** RNBridgeModule as the app's RNBridgePackage gives it to the host screen, called by name as JS does. */
@RunWith(RobolectricTestRunner.class)
public class RNBridgeModuleTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> saved = new ArrayList<>();
    /**
     * Written on the test thread and read on the server's dispatcher thread, hence volatile.
     */
    private volatile boolean failUploads;
    private Application app;
    private ReactHostActivity host;
    /**
     * Whole argument arrays are kept so tests can tell an answer with no arguments from one with
     * an empty string.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args);

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/upload")) {
                    return failUploads ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody("http://files.test/" + request.getSequenceNumber() + ".jpg");
                } else if (request.getPath().startsWith("/TDetection")) {
                    saved.add(request.getBody().readUtf8());
                }
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        // Points the base URL selector at the local server; tearDown clears it so the address does
        // not leak into later tests.
        System.setProperty(BaseUrlSelector.LOCAL_SERVER, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        host = TestHost.openStarted().get();
        // mService is static, so a service bound in an earlier test in the same JVM would
        // otherwise still be present.
        Field service = RNBridgeModule.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(null, null); // a new process: no upload service bound yet
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(BaseUrlSelector.LOCAL_SERVER);
        server.shutdown();
    }

    private Object call(String method, Object... args) {
        return host.callMethod("RNBridgeModule", method, args);
    }

    /**
     * Creates an empty file in the cache directory; the assertion fails if the name already
     * exists, so each name is used once per test.
     */
    private File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void userDataIsKeptAndMissingKeyGivesEmpty() {
        // A key that was never set answers "" rather than null.
        call("setUserData", "city", "Hangzhou");
        call("getUserData", "city", callback);
        call("getUserData", "never", callback);
        assertEquals("Hangzhou", answers.get(0)[0]);
        assertEquals("", answers.get(1)[0]);
    }

    @Test
    public void privacyPolicyVersionIsStoredAndStartsPush() {
        // Push has no registration ID until a privacy policy version is set; setting "2" stores it
        // under the "privacyPolicyVersion" preference and starts push.
        assertEquals("", PushSdk.getRegistrationID(app));
        call("setPrivacyPolicyVersion", "2");
        assertEquals("2", app.getSharedPreferences("privacyPolicyVersion", 0).getString("privacyPolicyVersion", null));
        assertFalse(PushSdk.getRegistrationID(app).isEmpty());
    }

    @Test
    public void backgroundUploadImageUploadsLocalFilesOnly() throws Exception {
        File picture = file("p.jpg");
        call("backgroundUploadImage", "file://" + picture.getAbsolutePath(), callback);
        call("backgroundUploadImage", "http://x/y.jpg", callback);
        failUploads = true;
        call("backgroundUploadImage", "file://" + picture.getAbsolutePath(), callback);

        // Matched by pattern because the number is the request's sequence on the server.
        assertTrue(((String) answers.get(0)[0]).matches("http://files\\.test/\\d+\\.jpg"));
        assertEquals("http://x/y.jpg", answers.get(1)[0]);
        assertEquals("", answers.get(2)[0]);
    }

    @Test
    public void icbcPayIsAnsweredUnpaidUnlessTestSetsAnswer() {
        // The arguments after the first two are cert, sign and data; with no answer set, the pay
        // call logs a ReqErr naming the first argument as unpaid.
        call("ICBCPayWithDic", "ICBC_PAY", "1.0.0.0", "cert", "sign", "data");
        ICBCAPI.getInstance().setAnswerForTest(new PayResp("paid"));
        call("ICBCPayWithDic", "ICBC_PAY", "1.0.0.0", "cert", "sign", "data");
        // The pay API is a singleton, so its answer is cleared again so later tests see the unpaid
        // path.
        ICBCAPI.getInstance().setAnswerForTest(null);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("asd")) {
            logged.add(item.msg);
        }
        assertEquals(List.of("ReqErr{errorMsg=unpaid: ICBC_PAY}", "PayResp{tranCode=paid}"), logged);
    }

    @Test
    public void uploadEditListDataBindsServiceUploadsSavesAndReportsState() throws Exception {
        // Before any service is bound, the state query answers with no arguments at all.
        call("getEditListItemUpdateState", "d1", callback);
        assertEquals(0, answers.get(0).length);
        UploadTaskService service = Robolectric.setupService(UploadTaskService.class);
        // Binding the service's component now connects to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadTaskService.class), service.onBind(new Intent()));
        // Upload progress arrives from other threads, so a blocking queue lets the test wait for
        // each event.
        BlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();
        host.getReactContext().addJSListener((module, method, args) -> {
            if ("uploadEditListDetection".equals(args[0])) {
                events.add(((WritableMap) args[1]).toHashMap());
            }
        });
        // A row keyed "reportCached1" in the React storage table; the final count of zero shows it
        // is gone after a successful upload.
        ContentValues cache = new ContentValues();
        cache.put("key", "reportCached1");
        cache.put("value", "{}");
        ReactDatabaseSupplier.getInstance(app).get().insert(ReactDatabaseSupplier.TABLE_CATALYST, null, cache);
        String a = "file://" + file("a.jpg").getAbsolutePath();
        String b = "file://" + file("b.jpg").getAbsolutePath();

        // Fields f, b and r are local files, with r reusing a, and w is already remote.
        call("uploadEditListData", "d1", "{\"f\":\"" + a + "\",\"b\":\"" + b + "\",\"r\":\"" + a + "\",\"w\":\"http://x/y.jpg\"}");
        // Running the main looper delivers the service connection so the upload can begin.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        // Polls until the finished event "1:100" appears; each poll waits up to ten seconds.
        for (Map<String, Object> event; !seen.contains("1:100"); ) {
            event = events.poll(10, TimeUnit.SECONDS);
            seen.add(event.get("code") + ":" + event.get("progress"));
        }

        // Code 2 marks running and 1 finished; the progress steps are pinned exactly.
        assertEquals(List.of("2:0", "2:48", "2:97", "2:97", "1:100"), seen);
        assertEquals(1, saved.size());
        assertFalse(saved.get(0), saved.get(0).contains("file://"));
        assertTrue(saved.get(0), saved.get(0).contains("http://x/y.jpg"));
        assertEquals(3, saved.get(0).split("http://files\\.test/").length - 1);
        // A local file is deleted once its upload has been saved.
        assertFalse(new File(a.substring(7)).exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(ReactDatabaseSupplier.getInstance(app).get(),
                ReactDatabaseSupplier.TABLE_CATALYST));
    }

    @Test
    public void runningUploadStateAnswersProgress() throws Exception {
        UploadTaskService service = Robolectric.setupService(UploadTaskService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadTaskService.class), service.onBind(new Intent()));
        // Each request takes a second, so the upload is still running when the state is queried.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                Thread.sleep(1000);
                return new MockResponse().setBody("http://files.test/slow.jpg");
            }
        });
        String a = "file://" + file("a.jpg").getAbsolutePath();
        call("uploadEditListData", "d2", "{\"f\":\"" + a + "\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // A running upload answers a map for its own id with code 2, not OK and progress 0; an
        // unknown id answers with no arguments.
        call("getEditListItemUpdateState", "d2", callback);
        Map<String, Object> state = ((WritableMap) answers.get(0)[0]).toHashMap();
        assertEquals(2, state.get("code"));
        assertEquals("d2", state.get("detectionId"));
        assertEquals(false, state.get("isUpdateOK"));
        assertEquals(0, state.get("progress"));
        call("getEditListItemUpdateState", "other", callback);
        assertEquals(0, answers.get(1).length);
    }
}
