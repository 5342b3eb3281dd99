/*
 * Runs the report-copy path against a local MockWebServer. setUp points the Retrofit client at the
 * server. editReport asks CheckSDKUtils to authorize the edit and builds the bridge from the
 * intent it started; the bridge is expected to post the copy request while it is being set up. For
 * that reason each test enqueues the server answer before opening a bridge. Responses arrive off
 * the main thread, so awaitToastOr keeps idling the main looper until the bridge shows a toast or
 * finishes.
 */
package com.velvimex.cypcloudcheck.basecomponents.baseactivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.basecomponents.application.CheckSDKUtils;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.checks.activity.CloudDetectionEntryActivity;
import com.velvimex.cypcloudcheck.checks.model.CommonModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a rejected report: CheckSDKUtils.authorizeEditReport, the bridge and CommonModel.copyReport. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class CommonCloudBridgeActivityTest {

    private MockWebServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before any bridge is built; otherwise the copy request would go to the
        // configured base URL instead of the mock server.
        RetrofitClinetImpl.getInstance(host).setRetrofitBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private CommonCloudBridgeActivity editReport(String reportCode) {
        CheckSDKUtils.authorizeEditReport(host, "SHOP1", "ak", "sk", "13800000000", "U1", "RES1", "CS1", reportCode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonCloudBridgeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonCloudBridgeActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about 5 seconds, and idles the main looper each
     * round so callbacks posted from the network thread can run. It ends early on any toast, which
     * is why callers reset ShadowToast between cases.
     */
    private void awaitToastOr(Activity bridge) throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null && !bridge.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCopiedReportOpensTheEntryScreenWithCheckType6AndTheBridgeFinishes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"data\":{\"reportCode\":\"R2\",\"evaluationNo\":\"E2\"}}"));
        CommonCloudBridgeActivity bridge = editReport("R1");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/Report/CopyReport", request.getRequestUrl().encodedPath());
        // The body is URL-encoded form data, so prefixing it with a query separator lets HttpUrl
        // decode each field by name.
        HttpUrl form = HttpUrl.get("http://localhost/?" + request.getBody().readUtf8());
        assertEquals("R1", form.queryParameter("reportCode"));
        assertEquals("U1", form.queryParameter("uid"));
        assertEquals("SHOP1", form.queryParameter("userMemberCode"));
        assertEquals("CS1", form.queryParameter("sCarSourceID"));
        assertEquals("RES1", form.queryParameter("externalUniqueId"));
        assertEquals("1", form.queryParameter("noEvaluation"));
        awaitToastOr(bridge);

        // A successful copy with reportCode R2 must open the entry screen for a result with the
        // new code, check type "6" and request code 102, and must then finish the bridge.
        ShadowActivity.IntentForResult entry = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(CloudDetectionEntryActivity.class.getName(), entry.intent.getComponent().getClassName());
        assertEquals("R2", entry.intent.getStringExtra("reportCode"));
        assertEquals("6", entry.intent.getStringExtra("checkType"));
        assertEquals(102, entry.requestCode);
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void failedCopiesShowTheirToastsAndTheBridgeStays() throws Exception {
        // Four failures are tried in turn, with a new bridge for each: a rejected code, an empty
        // reportCode in a success body, an HTTP 500, and a body that is not JSON. Each case has
        // its own toast text.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"message\":\"rejected\"}"));
        CommonCloudBridgeActivity bridge = editReport("R1");
        awaitToastOr(bridge);
        // With code "0" the toast carries the raw response body after a line break, and the bridge
        // is not finishing.
        assertEquals("复制报告失败 \n{\"code\":\"0\",\"message\":\"rejected\"}", ShadowToast.getTextOfLatestToast());
        assertFalse(bridge.isFinishing());

        ShadowToast.reset();
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"data\":{\"reportCode\":\"\"}}"));
        awaitToastOr(editReport("R1"));
        assertEquals("复制报告失败 \n报告号返回值为空！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An HTTP error yields only the request-failure message with no body appended, unlike the
        // parse cases on either side of it.
        server.enqueue(new MockResponse().setResponseCode(500));
        awaitToastOr(editReport("R1"));
        assertEquals("复制报告请求接口异常 ", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        server.enqueue(new MockResponse().setBody("<html>"));
        awaitToastOr(editReport("R1"));
        assertEquals("复制报告接口异常 \n<html>", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReportCodeOrANonActivityContextSendsNothing() throws Exception {
        editReport("");
        assertEquals("报告号不能为空！", ShadowToast.getTextOfLatestToast());
        // The application context is not an Activity, so copyReport must refuse with a toast
        // before sending anything.
        CommonModel.getInstance().copyReport(RuntimeEnvironment.getApplication(), "", "R1", 0, "", "", "U1", "SHOP1", "");
        assertEquals("上下文不是来自Activity！无法复制报告", ShadowToast.getTextOfLatestToast());
        // The short wait gives any stray request time to reach the server before the count is
        // checked.
        Thread.sleep(100);
        assertEquals(0, server.getRequestCount());
    }
}
