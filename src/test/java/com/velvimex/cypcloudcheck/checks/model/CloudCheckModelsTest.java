package com.velvimex.cypcloudcheck.checks.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.velvimex.core.base.utils.CypAppUtils;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.ICommonDataCallBack;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.checks.bean.CarSourceBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each model call against a local server: what it sends, and the callback of each answer. */
@RunWith(RobolectricTestRunner.class)
public class CloudCheckModelsTest {

    /** Records the one callback a call makes as "ok <data>" or "fail <message>". */
    static class Rec implements ICommonDataCallBack, InterfaceManage.ICallBack, InterfaceManage.ICallBackCarSource,
            InterfaceManage.ICallBackCarSourcelabel, InterfaceManage.CallBackUpLoadDetectionData,
            InterfaceManage.CallBackShowCloudDetection, InterfaceManage.ICallBackUploadOcrImg {
        String out;
        Object data;

        void ok(Object o) {
            data = o;
            out = "ok " + (o instanceof List ? "list" + ((List) o).size() : o instanceof String || o == null ? o : o.getClass().getSimpleName());
        }

        void fail(String s) {
            out = "fail " + s;
        }

        public void onSuccess(Object o) { ok(o); }
        public void onFailure(String msg, Object o) { fail(msg); }
        public void onCallBackSuccess(Object o) { ok(o); }
        public void onCallBackFailure(String s) { fail(s); }
        public void onSuccessCarSourceResult(Object o) { ok(o); }
        public void onFailureCarSourceResult(String s) { fail(s); }
        public void onSuccessCarSourcelabelResult(Object o) { ok(o); }
        public void onFailureCarSourcelabelResult(String s) { fail(s); }
        public void onCallBackUpLoadDetectionData(String status) { ok(status); }
        public void onCallBackShowCloudDetection(Object o) { ok(o); }
        public void onCallBackShowCloudDetectionFailure(String s) { fail(s); }
        public void onSuccessUploadOcrImg(Object o) { ok(o); }
        public void onFailureUploadOcrImg(String s) { fail(s); }
    }

    private static final MockResponse DOWN = new MockResponse().setResponseCode(503);
    private MockWebServer server;
    private Activity activity;
    private final CommonModel common = CommonModel.getInstance();
    private final CloudDetectionModel cloud = new CloudDetectionModel();
    private Rec last;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CypAppUtils.setContext(activity);
        RetrofitClinetImpl.getInstance(activity).setRetrofitBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse body(String json) {
        return new MockResponse().setBody(json);
    }

    /** Runs the call against the answer and gives what it called back (null for nothing). */
    private String call(MockResponse answer, Consumer<Rec> call) throws Exception {
        server.enqueue(answer);
        last = new Rec();
        call.accept(last);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 300 && last.out == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        lastRequest = request;
        return last.out;
    }

    private RecordedRequest lastRequest;

    @Test
    public void carSourcesUseTheIntCodeZero() throws Exception {
        assertEquals("ok list2", call(body("{\"code\":0,\"data\":[{\"SLongName\":\"a\"},{\"SLongName\":\"b\"}]}"),
                r -> cloud.loadCarSourceMode(activity, "u1", r)));
        assertEquals("GET", lastRequest.getMethod());
        assertEquals("/api/CarSource/GetCarSourceInfo?userId=u1", lastRequest.getPath());
        assertEquals("b", ((List<CarSourceBean.DataBean>) last.data).get(1).getSLongName());
        assertEquals("fail no car", call(body("{\"code\":5,\"msg\":\"no car\"}"), r -> cloud.loadCarSourceMode(activity, "u1", r)));
        assertNull(call(DOWN, r -> cloud.loadCarSourceMode(activity, "u1", r)));

        assertEquals("ok list1", call(body("{\"code\":0,\"data\":[{}]}"), r -> common.requestCarSourceApi(activity, "u2", r)));
        assertEquals("/api/CarSource/GetCarSourceInfo?userId=u2", lastRequest.getPath());
        assertEquals("fail 车源信息接口请求异常！", call(body(""), r -> common.requestCarSourceApi(activity, "u2", r)));
        assertEquals("fail 车源信息接口请求异常！", call(DOWN, r -> common.requestCarSourceApi(activity, "u2", r)));
    }

    @Test
    public void carSourceSearchPostsItsCriteriaAsTextAndKeepsFourFieldsOfEachHit() throws Exception {
        String hits = "{\"code\":0,\"data\":[{\"SLongName\":\"n1\",\"SCarSourceID\":\"c1\",\"UserMemberCode\":\"m1\",\"UID\":\"u1\"},{},{}]}";
        assertEquals("ok list3", call(body(hits), r -> cloud.getCarSourceList(activity, "2", "010", "张三", "138", "M9", r)));
        assertEquals("/api/CarSource/SearchCarSource", lastRequest.getRequestUrl().encodedPath());
        JSONObject criteria = new JSONObject(new JSONObject(lastRequest.getBody().readUtf8()).getString("searchTxt"));
        assertEquals("2", criteria.getString("UserType"));
        assertEquals("张三", criteria.getString("UserName"));
        assertEquals(1, criteria.getInt("Tag"));
        assertEquals("M9", criteria.getString("UserMemberCode"));
        CarSourceBean.DataBean first = ((List<CarSourceBean.DataBean>) last.data).get(0);
        assertEquals("n1 c1 m1 u1", first.getSLongName() + " " + first.getSCarSourceID() + " " + first.getUserMemberCode() + " " + first.getUID());
        assertEquals("fail 无搜索结果，请确认车源！", call(body("{\"code\":20001}"), r -> cloud.getCarSourceList(activity, "2", "", "", "", "", r)));
        assertEquals("fail busy", call(body("{\"code\":7,\"msg\":\"busy\"}"), r -> cloud.getCarSourceList(activity, "2", "", "", "", "", r)));
        assertEquals("fail 车源信息查询异常，请重试！", call(DOWN, r -> cloud.getCarSourceList(activity, "2", "", "", "", "", r)));
    }

    @Test
    public void personalCentreReportUrlAndBodyColoursTakeCode1() throws Exception {
        assertEquals("ok DataBean", call(body("{\"code\":\"1\",\"data\":{}}"), r -> common.requestPersonalCenterApi(activity, "M1", "S1", r)));
        assertEquals("{\"memberCode\":\"M1\",\"systemUserId\":\"S1\"}", lastRequest.getBody().readUtf8());
        assertEquals("/api/Member/GetPersonalCenter", lastRequest.getPath());
        assertEquals("fail denied", call(body("{\"code\":\"0\",\"message\":\"denied\"}"), r -> common.requestPersonalCenterApi(activity, "M1", "S1", r)));
        assertEquals("fail 请求接口异常", call(DOWN, r -> common.requestPersonalCenterApi(activity, "M1", "S1", r)));

        assertEquals("ok DataBean", call(body("{\"code\":\"1\",\"data\":{}}"), r -> common.requestCarReportURLApi(activity, "R1", r)));
        assertEquals("/api/Report/GetReportUrl?reportCode=R1", lastRequest.getPath());
        assertEquals("fail null", call(body("{\"code\":\"0\"}"), r -> common.requestCarReportURLApi(activity, "R1", r)));
        assertEquals("fail 请求接口异常！\n", call(body(""), r -> common.requestCarReportURLApi(activity, "R1", r)));
        assertEquals("fail 请求接口异常！", call(DOWN, r -> common.requestCarReportURLApi(activity, "R1", r)));

        assertEquals("ok BodyColourBean", call(body("{\"code\":\"1\"}"), r -> common.requestBodyColourApi(activity, r)));
        assertEquals("/api/Dictionary/GetDictionary?keyCode=BodyColor", lastRequest.getPath());
        assertEquals("fail 车身颜色数据获取失败！", call(body("{\"code\":\"2\"}"), r -> common.requestBodyColourApi(activity, r)));
    }

    @Test
    public void ecuAccountAndResultAndDefectInfo() throws Exception {
        assertEquals("ok DataBean", call(body("{\"code\":\"1\",\"data\":{}}"), r -> common.getEcuAccountDataApi(activity, r)));
        assertEquals("/api/Ecu/GetEcuAccount", lastRequest.getPath());
        assertEquals("fail ecu账号信息获取失败！", call(DOWN, r -> common.getEcuAccountDataApi(activity, r)));
        assertEquals("ok EcuResultBean", call(body("{\"code\":\"1\"}"), r -> common.seeEcuDataApi(activity, "R1", r)));
        assertEquals("/api/Ecu/GetEcuResult?reportCode=R1", lastRequest.getPath());
        assertEquals("fail ecu结果获取失败！", call(body(""), r -> common.seeEcuDataApi(activity, "R1", r)));

        assertEquals("ok CheckGetPhotoDefectFullInfoBean", call(body("{\"code\":\"1\"}"), r -> common.initSearchDefect(activity, "R1", r)));
        assertEquals("/api/Defect/GetDefectFullInfo", lastRequest.getRequestUrl().encodedPath());
        assertEquals("fail {\"code\":\"0\"}", call(body("{\"code\":\"0\"}"), r -> common.initSearchDefect(activity, "R1", r)));
        assertEquals("fail 接口异常！", call(DOWN, r -> common.initSearchDefect(activity, "R1", r)));
        int sent = server.getRequestCount();
        common.initSearchDefect(activity, "", new Rec());
        assertEquals(sent, server.getRequestCount());
    }

    @Test
    public void detectionUploadCallsBackOnlyOn1AndToastsOtherwise() throws Exception {
        JSONObject data = new JSONObject().put("reportCode", "R1");
        assertEquals("ok 1", call(body("{\"code\":\"1\"}"), r -> common.upLoadDetectionDataApi(activity, data, r)));
        assertEquals("{\"reportCode\":\"R1\"}", lastRequest.getBody().readUtf8());
        assertNull(call(body("{\"code\":\"0\",\"message\":\"refused\"}"), r -> common.upLoadDetectionDataApi(activity, data, r)));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertNull(call(DOWN, r -> common.upLoadDetectionDataApi(activity, data, r)));
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingCloudAndQuickEntriesTakeTheirOwnSuccessCodes() throws Exception {
        JSONObject entry = new JSONObject().put("license", "京A1");
        assertEquals("ok R9", call(body("{\"code\":\"1\",\"data\":\"R9\"}"), r -> cloud.saveCloudInfoMode(activity, entry, r)));
        assertEquals("/api/Detection/SaveCloudDetectionInfo", lastRequest.getRequestUrl().encodedPath());
        assertEquals("{\"license\":\"京A1\"}", lastRequest.getBody().readUtf8());
        assertEquals("fail bad", call(body("{\"code\":\"0\",\"message\":\"bad\"}"), r -> cloud.saveCloudInfoMode(activity, entry, r)));
        assertEquals("fail 提交检测信息返回值为空！原因为：", call(body(""), r -> cloud.saveCloudInfoMode(activity, entry, r)));
        assertEquals("fail 提交检测信息接口异常！原因为：", call(DOWN, r -> cloud.saveCloudInfoMode(activity, entry, r)));

        assertEquals("ok Q1", call(body("{\"code\":\"0\",\"data\":\"Q1\"}"), r -> cloud.saveQuickInfoMode(activity, entry, r)));
        assertEquals("/api/Detection/QuickEntry", lastRequest.getRequestUrl().encodedPath());
        assertNull(call(body("{\"code\":\"20020\"}"), r -> cloud.saveQuickInfoMode(activity, entry, r)));
        AlertDialog stock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("老板,此车已在您的库存中.", shadowOf(stock).getMessage().toString());
        assertEquals("fail 提交失败", call(DOWN, r -> cloud.saveQuickInfoMode(activity, entry, r)));
    }

    @Test
    public void entryInfoFollowPeopleLabelsAndOcr() throws Exception {
        assertEquals("ok DataBean", call(body("{\"code\":\"1\",\"data\":{}}"), r -> cloud.showCloudInfoMode(activity, "R1", r)));
        assertEquals("/api/Detection/GetCloudDetectionInfo", lastRequest.getRequestUrl().encodedPath());
        assertEquals("R1", lastRequest.getRequestUrl().queryParameter("reportCode"));
        // Common parameters go with every call that does not turn them off.
        assertEquals("android", lastRequest.getRequestUrl().queryParameter("fromType"));
        assertEquals("fail 信息获取失败", call(DOWN, r -> cloud.showCloudInfoMode(activity, "R1", r)));

        assertEquals("ok list2", call(body("{\"code\":\"1\",\"data\":[{},{}]}"), r -> cloud.getFollowPeopleList(activity, "李", r)));
        assertEquals("userName=%E6%9D%8E", lastRequest.getBody().readUtf8());
        assertEquals("fail 从检人查询结果返回为空！", call(body("{\"code\":\"1\"}"), r -> cloud.getFollowPeopleList(activity, "李", r)));
        assertEquals("fail 从检人查询异常！", call(DOWN, r -> cloud.getFollowPeopleList(activity, "李", r)));

        assertEquals("ok list1", call(body("{\"code\":\"1\",\"data\":[{}]}"), r -> cloud.loadFollowPeopleMode(activity, "u1", r)));
        assertEquals("/api/Member/GetDefaultFollowPeople?uid=u1", lastRequest.getPath());
        assertEquals("fail none", call(body("{\"code\":\"0\",\"message\":\"none\"}"), r -> cloud.loadFollowPeopleMode(activity, "u1", r)));

        assertEquals("ok list0", call(body("{\"code\":\"1\",\"data\":[]}"), r -> cloud.loadCarSourceLable(activity, "MC", r)));
        assertEquals("/api/CarSource/GetCarSourceLabel?modelCode=MC", lastRequest.getPath());
        assertEquals("fail null", call(body("{\"code\":\"0\"}"), r -> cloud.loadCarSourceLable(activity, "MC", r)));

        JSONObject image = new JSONObject().put("img", "base64");
        assertEquals("ok DaLanviTorDrivingLicenseOcrBean", call(body("{\"code\":\"1\"}"), r -> cloud.upLoadOcrRecognizeImg(activity, image, r)));
        assertEquals("{\"img\":\"base64\"}", lastRequest.getBody().readUtf8());
        assertEquals("fail unreadable", call(body("{\"code\":\"0\",\"message\":\"unreadable\"}"), r -> cloud.upLoadOcrRecognizeImg(activity, image, r)));
    }
}
