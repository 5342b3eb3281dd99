/*
 * Checks what App.onCreate set up, since Robolectric has run it before each test, and the
 * behaviour that depends on it. That covers request headers, reports on going to the foreground
 * and background, message links, push notification opening and channel registration that follows
 * login. Network traffic goes to a local web server through the LOCAL_SERVER property. nextReport
 * reads the reports in order and requires each to hit the buried-points path.
 */
package com.draranex.ycstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.draranex.ycstandard.utils.AccountUtil;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.utils.GlobalPool;
import com.lanvitor.fengche.lib.base.BaseLibAppParamsProxy;
import com.lanvitor.fengche.lib.base.common.BaseLibConstant;
import com.lanvitor.fengche.lib.base.model.ExtraAppInfo;
import com.lanvitor.msgcenter.MsgCenter;
import com.lanvitor.push.PushSdk;
import com.lanvitor.push.entity.NotificationMessage;
import com.lanvitor.scandrivinglicenselib.ScanLibSdk;
import com.lanvitor.sysmsglib.SysMsgSdk;
import com.velvimex.core.base.utils.CypAppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final MockWebServer server = new MockWebServer();
    private App app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(BaseUrlSelector.LOCAL_SERVER, server.url("/").toString());
        // Robolectric creates the manifest's application, so it can be cast to App.
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(BaseUrlSelector.LOCAL_SERVER);
        server.shutdown();
    }

    private JSONObject nextReport() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Any other request arriving first fails the test.
        assertEquals("/message/insertBuriedPointsInfo.json", request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void onCreateSetsUpEverySdkForManifestBuildType() {
        // The DEV build type comes from the manifest, and the values below are the ones set up for
        // that type.
        assertEquals(BuildType.DEV, Sdk.getHostInfo().getBuildType());
        assertEquals("180", CypAppUtils.getAppCode());
        assertEquals("", PushSdk.getRegistrationID(app));
        assertEquals(14, RNManager.getInterface().getCustomPackages().size());
        assertEquals("#CA042A", RNManager.getInterface().getConstants().get("primaryColor"));
        assertEquals("https://upload.example/upload", SCPicker.getMediaUploader().getHost());
        // The scan library shares the network SDK's client instance.
        assertEquals(NetworkSdk.getOkHttpClient(), ScanLibSdk.getClient());
        assertEquals("http://msgcenter-dev.example", MsgCenter.getCustomUrl());
        WalletSdk wallet = WalletSdk.getInstance();
        assertEquals("ycp201", wallet.getBusinessCode());
        assertEquals("http://spay.dev.dasouche.net/", wallet.getWalletServerBaseUrl());
        assertFalse(wallet.isPosCollectionEnabled());
        assertTrue(wallet.isWithdrawEnabled());
        ExtraAppInfo info = GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).newInstance();
        assertEquals("http://car-dev.example", info.getErpUrl());
        assertEquals("1.0", info.getVersion());
        assertEquals("ycstandard", info.getAppName());
        assertTrue(BaseLibAppParamsProxy.get().isDebug());
        // 150 × 1024 × 1024 = 157286400 bytes is the React storage size limit.
        assertEquals(150L * 1024 * 1024, ReactDatabaseSupplier.getInstance(app).getMaximumSize());
    }

    @Test
    public void requestsCarAppAndCurrentAccountHeaders() throws Exception {
        // Idling the main looper lets work posted by login finish before the request is made.
        AccountUtil.login("u1", "tok1", null, "s1", null, null, null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        server.enqueue(new MockResponse());

        // Any request through the shared client carries the app name, build 1, user agent
        // "Android_1" and, after login, the token in two headers.
        NetworkSdk.getOkHttpClient().newCall(new Request.Builder().url(server.url("/any")).build()).execute().close();

        RecordedRequest request = server.takeRequest();
        assertEquals("ycstandard", request.getHeader("AppName"));
        assertEquals("1", request.getHeader("AppBuild"));
        assertEquals("Android_1", request.getHeader("User-Agent"));
        assertEquals("Token token=tok1", request.getHeader("Authorization"));
        assertEquals("tok1", request.getHeader("Lanvitor-Security-Token"));
    }

    @Test
    public void foregroundAndBackgroundAreReported() throws Exception {
        // One response for the start report and one for the close report.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        // Setting up any activity reports "start"; pause and stop report "close", with "no"
        // counting 1 then 2.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        JSONObject start = nextReport();
        screen.pause().stop();
        JSONObject close = nextReport();

        JSONObject point = start.getJSONObject("buriedPointsDO");
        assertEquals("1 start yc3 public", point.getString("no") + " " + point.getString("buriedPointsId") + " "
                + point.getString("appId") + " " + point.getString("functionalRegion"));
        // The start report carries an empty businessType object.
        assertEquals(0, start.getJSONObject("businessType").length());
        point = close.getJSONObject("buriedPointsDO");
        assertEquals("2 close", point.getString("no") + " " + point.getString("buriedPointsId"));
    }

    @Test
    public void messageLinkReportsCarPagesAndAlwaysRoutes() throws Exception {
        // Only one response is enqueued, since only the /LivePlayer route reports, as "carlive"
        // with the car id.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        SysMsgSdk.handleProtocol(app, "ycstandard://open/reactnative?module=ycStandardMain&props="
                + Uri.encode("{\"route\":\"/LivePlayer\",\"carId\":\"c9\"}"));
        JSONObject report = nextReport();
        assertEquals("carlive", report.getJSONObject("buriedPointsDO").getString("buriedPointsId"));
        assertEquals("c9", report.getJSONObject("businessType").getString("carId"));
        assertEquals(ReactHostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Another route and non-JSON props still open the host screen, and no report arrives
        // within 300 ms.
        SysMsgSdk.handleProtocol(app, "ycstandard://open/reactnative?module=ycStandardMain&props="
                + Uri.encode("{\"route\":\"/x\",\"carId\":\"c9\"}"));
        assertEquals(ReactHostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        SysMsgSdk.handleProtocol(app, "ycstandard://open/reactnative?module=ycStandardMain&props=not-json");
        assertEquals(ReactHostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pushStartsWithStoredPrivacyVersionOpensMessageTypesAndFollowsLogin() {
        // commit writes synchronously, so the version is stored before onCreate runs again.
        app.getSharedPreferences("privacyPolicyVersion", Context.MODE_PRIVATE).edit()
                .putString("privacyPolicyVersion", "3").commit();
        // Running onCreate again reads the stored version and starts push, so a registration id
        // exists.
        app.onCreate(); // the next start of the app
        String registration = PushSdk.getRegistrationID(app);
        assertFalse(registration.isEmpty());

        // The typeLevel2 code and name become the typeId and typeName extras of the list screen.
        assertTrue(PushSdk.openNotification(new NotificationMessage("t",
                "{\"businessType\":{\"typeLevel2\":{\"code\":\"41\",\"name\":\"检测\"}}}")));
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("41", list.getStringExtra("typeId"));
        assertEquals("检测", list.getStringExtra("typeName"));
        // Empty text, "null", an empty object and a businessType without typeLevel2 each open
        // nothing.
        for (String extra : new String[]{"", "null", "{}", "{\"businessType\":{}}"}) {
            assertFalse(extra, PushSdk.openNotification(new NotificationMessage("t", extra)));
        }

        // Setting the user account registers the "ycstandard-enterprise" channel for this
        // registration, and removing it clears the channel; each step idles the main looper for
        // posted work.
        Router.start(app, "ycstandard://set/UserAccount?userId=u1&userToken=t1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ycstandard-enterprise", SysMsgSdk.getRegisteredChannel(registration));
        Router.start(app, "ycstandard://remove/UserAccount");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SysMsgSdk.getRegisteredChannel(registration));
    }
}
