/*
 * Drives CoreRetrofitClient against a MockWebServer and records each answer with a
 * ResponseCallBack that notes the body or the error and whether it ran on the main thread. Every
 * test starts from the same Builder, with a base URL, an AppCode header and a fromType common
 * parameter, and then changes one option: common parameters, status-code parsing or the loading
 * dialog. The recorded requests show how GET queries, form POSTs and JSON POSTs are encoded.
 * Answer.await polls the main looper so that callbacks posted there can run. A last test checks
 * the network helpers against Robolectric's ConnectivityManager.
 */
package com.velvimex.core.base.retrofit.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRetrofitClientTest {

    private MockWebServer server;
    private Activity activity;

    /** What a ResponseCallBack received, and whether on the main thread. */
    static class Answer implements CoreRetrofitClient.ResponseCallBack<ResponseBody> {
        String body;
        Throwable error;
        Boolean onMainThread;

        @Override
        public void onSucceess(ResponseBody value) {
            try {
                body = value.string();
            } catch (Exception e) {
                error = e;
            }
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Polls up to 500 times at 10 ms and idles the main looper each time; the assertion fails
         * both when no callback arrived and when it arrived off the main thread.
         */
        Answer await() throws InterruptedException {
            for (int i = 0; i < 500 && onMainThread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Boolean.TRUE, onMainThread);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private CoreRetrofitClient.Builder builder() {
        // The base path has no trailing slash, yet the GET test expects requests under /base/, so
        // the client appends the relative path to it.
        return new CoreRetrofitClient.Builder(activity)
                .baseUrl(server.url("/base").toString())
                .addHeader(Collections.singletonMap("AppCode", "A1"))
                .addCommonParameters(Collections.singletonMap("fromType", "android"));
    }

    @Test
    public void getSendsQueryHeadersAndCommonParametersAndAnswersBodyOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        Map<String, String> params = new HashMap<>();
        // The space in "R 1" checks that the query is encoded and decodes back unchanged; the
        // null-valued entry must be left out of the query entirely.
        params.put("reportCode", "R 1");
        params.put("skipped", null);
        Answer answer = new Answer();
        builder().addIsAddCommonParams(true).build().getL("api/Report/GetReportUrl", params, answer);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/base/api/Report/GetReportUrl", request.getRequestUrl().encodedPath());
        assertEquals("R 1", request.getRequestUrl().queryParameter("reportCode"));
        assertEquals("android", request.getRequestUrl().queryParameter("fromType"));
        assertNull(request.getRequestUrl().queryParameter("skipped"));
        assertEquals("A1", request.getHeader("AppCode"));
        answer.await();
        assertEquals("{\"code\":\"1\"}", answer.body);
    }

    @Test
    public void postSendsFormFieldsWithoutCommonParametersWhenTheyAreOff() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        Answer answer = new Answer();
        builder().addIsAddCommonParams(false).build().postL("PublicMethod/CheckVersionNew", Collections.singletonMap("userName", "张三"), answer);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The name is sent percent-encoded as UTF-8, and there is no fromType field because common
        // parameters are off.
        assertEquals("userName=%E5%BC%A0%E4%B8%89", request.getBody().readUtf8());
        assertEquals("ok", answer.await().body);
    }

    @Test
    public void postJsonObjectSendsTheBodyAsBuiltAndCommonParametersInTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        Answer answer = new Answer();
        builder().addIsAddCommonParams(true).build().postJsonObject("api/x", new JSONObject().put("memberCode", "M1"), answer);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // The JSON body is sent exactly as built, while the common parameter goes into the query
        // string instead of the body.
        assertEquals("{\"memberCode\":\"M1\"}", request.getBody().readUtf8());
        assertEquals("android", request.getRequestUrl().queryParameter("fromType"));
        assertEquals("done", answer.await().body);
    }

    @Test
    public void errorStatusGoesToOnFailureOnlyWhenStateCodesAreParsed() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        Answer parsed = new Answer();
        // With state codes parsed, a 500 reaches onFailure as an HttpException with code 500;
        // without parsing, the same response's body "boom" reaches onSucceess.
        builder().addParseStateCode(true).build().getL("a", null, parsed);
        assertEquals(500, ((HttpException) parsed.await().error).code());

        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        Answer raw = new Answer();
        builder().addParseStateCode(false).build().getL("a", null, raw);
        assertEquals("boom", raw.await().body);
    }

    @Test
    public void transportFailureGoesToOnFailure() throws Exception {
        // DISCONNECT_AT_START closes the connection before any response, so the client sees an
        // IOException.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Answer answer = new Answer();
        builder().build().getL("a", null, answer);
        assertTrue(answer.await().error instanceof java.io.IOException);
    }

    @Test
    public void loadingDialogShowsWhileTheRequestRuns() throws Exception {
        server.enqueue(new MockResponse().setBody("x"));
        Answer answer = new Answer();
        builder().addLoading(true).build().getL("a", null, answer);
        // The dialog is already showing when getL returns, before any response, and it is
        // dismissed by the time the callback has run.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        answer.await();
        assertFalse(loading.isShowing());
    }

    @Test
    public void networkUtilAnswersWhetherANetworkIsConnected() {
        assertTrue(CoreRetrofitNetworkUtil.isNetworkAvailable(activity));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info, checkNet reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CoreRetrofitNetworkUtil.checkNet(activity));
    }
}
