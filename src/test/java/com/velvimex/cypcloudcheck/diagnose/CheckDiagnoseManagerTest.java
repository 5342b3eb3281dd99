/*
 * Tests CheckDiagnoseManager with the diagnosis SDK and a local server. setUp points the Retrofit
 * client at MockWebServer, takes the manager instance and registers its receiver with report code
 * R1, and tearDown unbinds it again. A diagnosis result arrives either through DiagnoseSdkManager
 * or as a raw broadcast. The manager then reads the result file, posts it with the report code and
 * reports back through EcuCallBackLisener, whose calls are recorded here as strings.
 */
package com.velvimex.cypcloudcheck.diagnose;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cnlaunch.technician.diagnose.sdk.init.DiagnoseSdkManager;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckDiagnoseManagerTest {

    /**
     * Holds the listener calls in the order the manager made them, so assertions can check both
     * which callbacks fired and their sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private final CheckDiagnoseManager.EcuCallBackLisener listener = new CheckDiagnoseManager.EcuCallBackLisener() {
        @Override
        public void ecuCheckFailed() {
            calls.add("checkFailed");
        }

        @Override
        public void ecuUpLoadCheckDataFailed() {
            calls.add("uploadFailed");
        }

        @Override
        public void ecuUpLoadCheckDataSuccess() {
            calls.add("uploadSuccess");
        }
    };
    private MockWebServer server;
    private Application app;
    private CheckDiagnoseManager manager;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        RetrofitClinetImpl.getInstance(app).setRetrofitBaseUrl(server.url("/").toString());
        manager = CheckDiagnoseManager.getDiagnoseManagerInstance();
        // Registers the receiver with the report code that later appears in every uploaded body.
        // Unbinding is what stops further results from reaching the listener, as the last test
        // shows.
        manager.initReceiver(app, "R1");
    }

    @After
    public void tearDown() throws Exception {
        // This runs even after a test has already unbound, so a second unbindReciver call must not
        // throw.
        manager.unbindReciver();
        server.shutdown();
    }

    private void awaitCalls(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round.
        // It then asserts the exact count, so an unexpected extra call also fails the test.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, calls.size());
    }

    private String resultFile(String text) throws Exception {
        // Writes the text to a new temporary file and returns its path, which the SDK then
        // announces as the result.
        File file = File.createTempFile("ecu", ".txt");
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file.getPath();
    }

    @Test
    public void gotoCheckEcuStartsTheDiagnosisScreenWithSerialAccountAndPassword() {
        // gotoCheckEcu supplies the listener, so each test calls it before any result is sent.
        manager.gotoCheckEcu("SN9", "acc", "pwd", listener);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cnlaunch.technician.diagnose.sdk.ui.activity.DiagnoseMainActivity", intent.getComponent().getClassName());
        assertEquals("SN9", intent.getStringExtra("serial_num"));
        assertEquals("acc", intent.getStringExtra("login_account"));
        assertEquals("pwd", intent.getStringExtra("login_pwd"));
    }

    @Test
    public void successBroadcastCopiesAndUploadsTheResultThenAnswersByTheCode() throws Exception {
        manager.gotoCheckEcu("SN9", "acc", "pwd", listener);
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        // The file's lines are joined without line breaks in ecuJsonData, so "line1\nline2" is
        // uploaded as "line1line2".
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(resultFile("line1\nline2"));
        awaitCalls(1);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/Ecu/SaveEcuJsonData", request.getRequestUrl().encodedPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("R1", body.getString("reportCode"));
        assertEquals("line1line2", body.getString("ecuJsonData"));
        assertEquals("uploadSuccess", calls.get(0));

        // Code "0" and an HTTP 500 both end in uploadFailed, so only code "1" counts as success.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(resultFile("x"));
        awaitCalls(2);
        server.enqueue(new MockResponse().setResponseCode(500));
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(resultFile("x"));
        awaitCalls(3);
        assertEquals("uploadFailed", calls.get(1));
        assertEquals("uploadFailed", calls.get(2));

        // A result file that cannot be copied is not uploaded.
        app.sendBroadcast(new Intent("send.cyp.action.save.diagnosedata.success").putExtra("path", "/gone.txt").setPackage(app.getPackageName()));
        awaitCalls(4);
        assertEquals("uploadFailed", calls.get(3));
        // The missing file still reports uploadFailed, but it sends no request, which leaves the
        // server count at the three uploads above.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void failureBroadcastCallsCheckFailedAndUnbindStopsListening() throws Exception {
        manager.gotoCheckEcu("SN9", "acc", "pwd", listener);
        // A null result path goes to ecuCheckFailed, and no upload is tried.
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(null);
        awaitCalls(1);
        assertEquals("checkFailed", calls.get(0));

        manager.unbindReciver();
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(null);
        // After unbinding, the second result gets 100 ms and a looper idle to arrive. The count
        // staying at one shows the listener was not called, and the server saw no request.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertEquals(0, server.getRequestCount());
    }
}
