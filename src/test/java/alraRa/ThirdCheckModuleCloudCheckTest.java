/*
 * Checks the cloud-check entry points of ThirdCheckModule inside CheckTestApplication, noting
 * which screen each call starts. With READ_PHONE_STATE granted, calls go straight to the draft box
 * and the draft database. Without it, both the start call and the draft listing open
 * ModuleMainActivity with their arguments in a "datas" bundle. A report edit is checked through a
 * local web server and the bridge screen that calls it.
 */
package alraRa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;

import com.draranex.ycstandard.activity.ModuleMainActivity;
import com.draranex.ycstandard.utils.TestHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.CommonCloudBridgeActivity;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.activity.CloudDetectionEntryActivity;
import com.velvimex.cypcloudcheck.checks.activity.DraftBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class ThirdCheckModuleCloudCheckTest {

    /**
     * Built at field initialisation, so JUnit's new instance per test gives each test its own host
     * holding only AlraRaPackage.
     */
    private final ReactHostActivity host = TestHost.open(new AlraRaPackage()).get();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Failure answers come as two arguments and are flattened to "false <message>".
     */
    private final Callback callback = args -> answers.add(args.length == 1 ? args[0] : args[0] + " " + args[1]);

    private void call(String method, Object... args) {
        host.callMethod("ThirdCheckModule", method, args);
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withPhoneStateStartOpensDraftBoxAndDraftsListAndDelete() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The arguments are shop, key, secret, user and reservation; the last one becomes the
        // business id of the logged-in user.
        call("startAlraRa", "shop1", "k", "s", "user1", "R-9");
        next(DraftBoxActivity.class);
        assertEquals("R-9", CypGlobalBaseInfo.getLoginUserDataBean().getBusinessId());

        ContentValues draft = new ContentValues();
        // Setting every column to its own name plus "1" makes the mapping visible: uu_id to
        // itemId, cartype to licenseModel, licensephotopath to imgData, reportcode to reportCode
        // and ordernumber to reservCode.
        for (String c : new String[]{"uu_id", "license", "cartype", "licensephotopath", "reportcode", "ordernumber"}) {
            draft.put(c, c + "1");
        }
        CYPDBHelper.create(host).insert("tb_drivingLicense", draft);
        call("getCYPAllDraftDatas", "shop1", "k", "s", "138", callback);
        assertEquals(List.of(Map.of("itemId", "uu_id1", "license", "license1", "licenseModel", "cartype1",
                "imgData", "licensephotopath1", "reportCode", "reportcode1", "reservCode", "ordernumber1")),
                ((WritableArray) answers.get(0)).toArrayList());

        // The first delete answers "" and the second fails with a message naming the id, since the
        // row is already gone.
        call("deleteCYPSingleDraftDatas", "uu_id1", callback);
        call("deleteCYPSingleDraftDatas", "uu_id1", callback);
        assertEquals(List.of("", "false 草稿不存在：uu_id1"), answers.subList(1, 3));

        // Dropping the table makes the next query fail; only the part before the full-width colon
        // is compared because the rest is error detail.
        CYPDBHelper.create(host).getWritableDatabase().execSQL("DROP TABLE tb_drivingLicense");
        call("getCYPAllDraftDatas", "shop1", "k", "s", "138", callback);
        assertEquals("false 草稿查询失败", ((String) answers.get(3)).split("：")[0]);
    }

    @Test
    public void withoutPhoneStateBothOpenModuleMainWithDatas() {
        call("startAlraRa", "shop1", "k", "s", "user1", "R-9");
        // Without the permission, the reservation number, and for the draft listing the method
        // name, travel in the "datas" bundle.
        assertEquals("R-9", next(ModuleMainActivity.class).getBundleExtra("datas").getString("reservationNo"));
        call("getCYPAllDraftDatas", "shop1", "k", "s", "138", callback);
        assertEquals("getCYPAllDraftDatas", next(ModuleMainActivity.class).getBundleExtra("datas").getString("Method"));
    }

    @Test
    public void modifyRejectedReportOpensEntryScreenOfTheCopy() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server answers code "1" with a new report code R2.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"data\":{\"reportCode\":\"R2\"}}"));
        RetrofitClinetImpl.getInstance(host).setRetrofitBaseUrl(server.url("/").toString());
        // The last argument, R1, is the rejected report; the request must send it as reportCode,
        // and the entry screen must open the copy R2.
        call("modifyRejectedReport", "SHOP1", "ak", "sk", "U1", "RES1", "CS1", "R1");
        CommonCloudBridgeActivity bridge = Robolectric.buildActivity(CommonCloudBridgeActivity.class,
                next(CommonCloudBridgeActivity.class)).setup().get();
        // Waits up to 500 rounds of 10 ms, running the main looper each round so the network
        // result reaches the bridge before it finishes.
        for (int i = 0; i < 500 && !bridge.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Intent entry = shadowOf(bridge).getNextStartedActivity();
        assertEquals(CloudDetectionEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("R2", entry.getStringExtra("reportCode"));
        assertEquals("R1", server.takeRequest().getBody().readUtf8().replaceAll(".*reportCode=(\\w+).*", "$1"));
        server.shutdown();
    }
}
