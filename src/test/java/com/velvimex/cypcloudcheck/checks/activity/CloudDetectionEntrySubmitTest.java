/*
 * Checks the submit button of the detection entry screen against a MockWebServer. submit() opens a
 * fresh screen with check type "6", fills in the plate and car type, queues the given server
 * answer, clears earlier toasts and clicks submit. It then idles the main looper for up to about 5
 * seconds until a toast appears, and returns that toast's text.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class CloudDetectionEntrySubmitTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String submit(MockResponse answer) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RetrofitClinetImpl.getInstance(caller).setRetrofitBaseUrl(server.url("/").toString());
        CloudDetectionEntryActivity.startIntentCloudDetectionActivity(caller, "CAR7", "RC7", "6", 102);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        CloudDetectionEntryActivity entry = Robolectric.buildActivity(CloudDetectionEntryActivity.class, intent).setup().get();
        ((EditText) entry.findViewById(R.id.et_entry_license)).setText("粤B12345");
        ((EditText) entry.findViewById(R.id.et_entry_cartype)).setText("轿车");
        server.enqueue(answer);
        // Reset must come before the click: the wait loop stops on any toast, so one left over
        // from an earlier submit would end it at once.
        ShadowToast.reset();
        entry.findViewById(R.id.btn_entry_submit).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submitPostsTheEntryAndShowsTheAnswerOrTheFailure() throws Exception {
        // A code "1" answer shows a success toast that ends with the returned data string.
        assertEquals("提交成功：RC7", submit(new MockResponse().setBody("{\"code\":\"1\",\"data\":\"RC7\"}")));
        // Only the first submit's request is inspected. It must be a JSON body sent to the
        // detection save path, holding the screen's extras plus the two typed fields.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/Detection/SaveCloudDetectionInfo", request.getRequestUrl().encodedPath());
        JSONObject entry = new JSONObject(request.getBody().readUtf8());
        assertEquals("CAR7 RC7 6 粤B12345 轿车", entry.getString("carId") + " " + entry.getString("reportCode") + " "
                + entry.getString("checkType") + " " + entry.getString("license") + " " + entry.getString("carType"));

        // A 500 status puts the HTTP status line into the failure toast.
        assertEquals("提交检测信息接口异常！原因为：HTTP 500 Server Error", submit(new MockResponse().setResponseCode(500)));
    }
}
