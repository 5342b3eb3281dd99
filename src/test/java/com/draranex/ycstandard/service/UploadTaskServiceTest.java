/*
 * Tests UploadTaskService with a MockWebServer. Requests whose path starts with /upload may be
 * held on holdUploads, then get a numbered file URL, or a 500 when failUploads is set; every other
 * request is recorded in saved and answered with code 200. setUp points
 * BaseUrlSelector.LOCAL_SERVER at the server, initialises the Sdk in DEV and collects each
 * "uploadEditListDetection" event map into events. start calls the service as the bridge does;
 * eventsToEnd reads events until one whose code is not 2, and awaitEnded waits until the service
 * forgets the id.
 */
package com.draranex.ycstandard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.draranex.ycstandard.utils.UploadDetectionService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskServiceTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * A blocking queue lets the test thread wait, with a timeout, for events sent from other
     * threads.
     */
    private final BlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();
    private final List<String> saved = new ArrayList<>();
    private final AtomicInteger uploads = new AtomicInteger();
    /**
     * Volatile because the dispatcher reads these on MockWebServer's own threads while the test
     * thread sets them.
     */
    private volatile boolean failUploads;
    /**
     * A count of 0 makes await return at once; a test replaces the latch to hold uploads.
     */
    private volatile CountDownLatch holdUploads = new CountDownLatch(0);
    private Application app;
    private ReactApplicationContext reactContext;
    private UploadTaskService service;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().startsWith("/upload")) {
                    // After 10 seconds the upload proceeds even if the latch was never released.
                    holdUploads.await(10, TimeUnit.SECONDS);
                    return failUploads ? new MockResponse().setResponseCode(500)
                            : new MockResponse().setBody("http://files.test/" + uploads.incrementAndGet() + ".jpg");
                }
                saved.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        // Cleared in tearDown, so the server address does not reach other tests in the same JVM.
        System.setProperty(BaseUrlSelector.LOCAL_SERVER, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        Sdk.init(app, BuildType.DEV, () -> AccountInfo.NOT_LOGIN);
        NetworkSdk.putServiceFactory(UploadDetectionService.class, new BaseUrlSelector.Builder()
                .setDevUrl("http://car-dev.example/").build());
        reactContext = new ReactApplicationContext(app);
        reactContext.addJSListener((module, method, args) -> {
            assertEquals("uploadEditListDetection", args[0]);
            events.add(((WritableMap) args[1]).toHashMap());
        });
        service = Robolectric.setupService(UploadTaskService.class);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(BaseUrlSelector.LOCAL_SERVER);
        server.shutdown();
    }

    /**
     * createNewFile returns false for an existing file, so each name can be used once per test.
     */
    private String image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        assertTrue(file.createNewFile());
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Puts a "reportCache"+id row into React's storage table so the test can tell whether the
     * service removed it.
     */
    private void cache(String id) {
        ContentValues values = new ContentValues();
        values.put(ReactDatabaseSupplier.KEY_COLUMN, "reportCache" + id);
        values.put(ReactDatabaseSupplier.VALUE_COLUMN, "{}");
        ReactDatabaseSupplier.getInstance(app).get().insert(ReactDatabaseSupplier.TABLE_CATALYST, null, values);
    }

    private long cached(String id) {
        return DatabaseUtils.queryNumEntries(ReactDatabaseSupplier.getInstance(app).get(),
                ReactDatabaseSupplier.TABLE_CATALYST, "key = ?", new String[]{"reportCache" + id});
    }

    /** Starts the upload as RNBridgeModule.uploadEditListData does: the JSON and its file:// images, repeats kept. */
    private void start(String id, String json, String... localImages) {
        // List.of rejects null elements; the copy gives the ArrayList that putStringArrayListExtra
        // needs.
        ArrayList<String> images = new ArrayList<>(List.of(localImages));
        service.startUploadProcedure(new Intent().putExtra("detectionId", id).putExtra("detectionJson", json)
                .putStringArrayListExtra("detectionImages", images), reactContext);
    }

    /** The events up to the final one (code 1 or 3), as "code:progress". */
    private List<String> eventsToEnd() throws InterruptedException {
        List<String> seen = new ArrayList<>();
        while (true) {
            // Waits up to 10 seconds for each event; on a timeout, the failure message lists the
            // events seen so far.
            Map<String, Object> event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no end event after " + seen, event);
            seen.add(event.get("code") + ":" + event.get("progress"));
            // Code 2 marks progress; any other code ends the task, as in "1:100" for success or
            // "3:97" for failure.
            if (!Integer.valueOf(2).equals(event.get("code"))) {
                return seen;
            }
        }
    }

    /** The task leaves the service as its end event goes. */
    private void awaitEnded(String id) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about 5 seconds in total.
        for (int i = 0; i < 100 && service.obtainRunningInfo(id) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(service.obtainRunningInfo(id));
    }

    @Test
    public void failedUploadEndsWithCode3AndKeepsCache() throws Exception {
        failUploads = true;
        String a = image("a.jpg");
        cache("d2");

        start("d2", "{\"img\":\"" + a + "\"}", a);

        List<String> seen = eventsToEnd();
        // A failed upload ends with code 3 and keeps everything: nothing is saved, and the local
        // image and the cache row are left.
        assertEquals("3", seen.get(seen.size() - 1).split(":")[0]);
        assertTrue(saved.isEmpty());
        assertTrue(new File(a.substring(7)).exists());
        assertEquals(1, cached("d2"));
    }

    @Test
    public void saveAnsweringOtherCodeEndsWithCode3() throws Exception {
        // Every request, the save included, is now answered with code 500 in the body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":500}");
            }
        });
        cache("d3");

        start("d3", "{}");

        // Without images the task reports progress 97 first; the refused save then ends it at 3:97
        // and the cache row stays.
        assertEquals(List.of("2:97", "3:97"), eventsToEnd());
        assertEquals(1, cached("d3"));
    }

    @Test
    public void secondStartOfRunningIdIsDroppedUntilItEnds() throws Exception {
        // The one upload request waits here until countDown, keeping task d4 running.
        holdUploads = new CountDownLatch(1);
        String a = image("a.jpg");
        start("d4", "{\"img\":\"" + a + "\"}", a);
        assertEquals(0, events.poll(10, TimeUnit.SECONDS).get("progress"));

        start("d4", "{\"img\":\"" + a + "\"}", a);
        // The second start is ignored: the running info still shows code 2 at progress 0.
        // Afterwards there has been exactly one upload and one save.
        Map<String, Object> running = service.obtainRunningInfo("d4");
        assertEquals(2, running.get("code"));
        assertEquals(0, running.get("progress"));
        holdUploads.countDown();
        eventsToEnd();
        assertEquals(1, uploads.get());
        assertEquals(1, saved.size());
        awaitEnded("d4");

        // Once the first task is gone, the same id runs again: 2:97 then 1:100, and a second save.
        start("d4", "{}");
        assertEquals(List.of("2:97", "1:100"), eventsToEnd());
        assertEquals(2, saved.size());
    }

    @Test
    public void fiveDetectionsStartedTogetherAllUploadAndSave() throws Exception {
        // Each progress-0 event blocks its sender for up to 2 seconds until all five have begun,
        // so the five tasks overlap.
        CountDownLatch begun = new CountDownLatch(5);
        reactContext.addJSListener((module, method, args) -> {
            // each first event waits, as a busy bridge would, until all five uploads have begun
            if (Integer.valueOf(0).equals(((WritableMap) args[1]).toHashMap().get("progress"))) {
                begun.countDown();
                try {
                    begun.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        for (int i = 0; i < 5; i++) {
            String a = image(i + ".jpg");
            start("d" + i, "{\"img\":\"" + a + "\"}", a);
        }
        List<String> ends = new ArrayList<>();
        // End events are taken in arrival order, whatever their id.
        for (int i = 0; i < 5; i++) {
            List<String> seen = eventsToEnd();
            ends.add(seen.get(seen.size() - 1));
        }
        assertEquals(Collections.nCopies(5, "1:100"), ends);
        assertEquals(5, saved.size());
    }

    @Test
    public void eventFailingWhileBridgeInactiveEndsTaskWithCode3() throws Exception {
        // This listener throws on the first two events; the one added in setUp still records them
        // as "2:97" and "3:97".
        AtomicInteger refused = new AtomicInteger();
        reactContext.addJSListener((module, method, args) -> {
            if (refused.incrementAndGet() <= 2) {
                throw new IllegalStateException("bridge inactive");
            }
        });
        start("d5", "{}");
        assertEquals(List.of("2:97", "3:97"), eventsToEnd());
        // The task leaves the service even though sending its end event failed, so the restart
        // below runs and succeeds.
        awaitEnded("d5");
        start("d5", "{}");
        assertEquals(List.of("2:97", "1:100"), eventsToEnd());
    }
}
