/*
 * Tests CommonModel and CloudDetectionModel requests against a local MockWebServer. setUp starts
 * the server and creates a host activity, then hands the activity to CypAppUtils and points the
 * RetrofitClinetImpl base URL at the server. The call helper queues one answer, runs a model
 * method with a fresh Rec, takes the request the model sent and pumps the main looper until Rec
 * holds a result. Each test checks the path, query or body that was sent. It also checks the
 * callback text for success codes, other codes, an empty body, an HTTP 503 and a non-JSON body.
 */
package com.velvimex.cypcloudcheck.checks.model;

import android.app.Activity;
import android.os.Looper;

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
        /**
         * out is the text the assertions compare. It stays null when no callback fires, which is
         * how call returns null for a request that ends without a callback.
         */
        String out;
        /**
         * Keeps the raw success object so that tests can cast it and read its fields.
         */
        Object data;

        void ok(Object o) {
            data = o;
            // Lists become "list" plus their size, strings pass through unchanged, and other
            // objects are named by their simple class name. For example, a two-element list gives
            // "ok list2" and a DataBean gives "ok DataBean".
            out = "ok " + (o instanceof List ? "list" + ((List) o).size() : o instanceof String ? o : o.getClass().getSimpleName());
        }

        void fail(String s) {
            out = "fail " + s;
        }

        /**
         * Every callback method of the interfaces above maps onto ok or fail, so one recorder type
         * serves every model call. onFailure drops its second argument.
         */
        public void onSuccess(Object o) { ok(o); }
        public void onFailure(String msg, Object o) { fail(msg); }
        public void onCallBackSuccess(Object o) { ok(o); }
        public void onCallBackFailure(String s) { fail(s); }
        public void onSuccessCarSourceResult(Object o) { ok(o); }
        public void onFailureCarSourceResult(String s) { fail(s); }
        public void onSuccessCarSourcelabelResult(Object o) { ok(o); }
        public void onFailureCarSourcelabelResult(String s) { fail(s); }
        /**
         * The upload status arrives as a String, so it is recorded as "ok" followed by the status
         * itself, for example "ok 1".
         */
        public void onCallBackUpLoadDetectionData(String status) { ok(status); }
        public void onCallBackShowCloudDetection(Object o) { ok(o); }
        public void onCallBackShowCloudDetectionFailure(String s) { fail(s); }
        public void onSuccessUploadOcrImg(Object o) { ok(o); }
        public void onFailureUploadOcrImg(String s) { fail(s); }
    }

    private MockWebServer server;
    private Activity activity;
    private final CommonModel common = CommonModel.getInstance();
    private final CloudDetectionModel cloud = new CloudDetectionModel();
    private Rec last;
    /**
     * last and sent hold the recorder and the request of the latest call, so that query and the
     * assertions after a call can read them.
     */
    private RecordedRequest sent;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The models reach their context and base URL through CypAppUtils and the Retrofit client,
        // so both must point at this activity and this server before any call is made.
        CypAppUtils.setContext(activity);
        RetrofitClinetImpl.getInstance(activity).setRetrofitBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the call against the answer (null: the server fails) and gives its callback, null for none. */
    private String call(String json, Consumer<Rec> call) throws Exception {
        // A null answer becomes an HTTP 503 with no body. Any other string, even "" or "<html>",
        // is served as the body with status 200.
        server.enqueue(json == null ? new MockResponse().setResponseCode(503) : new MockResponse().setBody(json));
        last = new Rec();
        // The model call comes first, and takeRequest then blocks for up to five seconds waiting
        // for its request. sent is null if nothing arrived in that time.
        call.accept(last);
        sent = server.takeRequest(5, TimeUnit.SECONDS);
        // Callbacks posted to the main looper run only when the looper is idled. The loop
        // therefore idles it every 10 ms for up to 300 rounds, about three seconds, and stops as
        // soon as out is set. A call with no callback returns null after the full wait.
        for (int i = 0; i < 300 && last.out == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last.out;
    }

    private String query(String name) {
        // Returns a decoded query parameter of the latest request, or null if the request did not
        // send it.
        return sent.getRequestUrl().queryParameter(name);
    }

    @Test
    public void carSourcesUseTheIntCodeZero() throws Exception {
        // The car-source calls succeed on the integer code 0, not the string "1" used by most
        // other calls. Any other code fails with the server's msg, while a 503 or a non-JSON body
        // fails with one fixed message.
        Consumer<Rec> load = r -> cloud.loadCarSourceMode(activity, "u1", r);
        assertEquals("ok list2", call("{\"code\":0,\"data\":[{\"SLongName\":\"a\"},{\"SLongName\":\"b\"}]}", load));
        assertEquals("GET /api/CarSource/GetCarSourceInfo?userId=u1", sent.getMethod() + " " + sent.getPath());
        assertEquals("b", ((List<CarSourceBean.DataBean>) last.data).get(1).getSLongName());
        assertEquals("fail no car", call("{\"code\":5,\"msg\":\"no car\"}", load));
        assertEquals("fail 车源信息接口请求异常！", call(null, load));
        assertEquals("fail 车源信息接口请求异常！", call("<html>", load));

        // requestCarSourceApi hits the same path as loadCarSourceMode, here for another user. An
        // empty body also gets the fixed message.
        Consumer<Rec> request = r -> common.requestCarSourceApi(activity, "u2", r);
        assertEquals("ok list1", call("{\"code\":0,\"data\":[{}]}", request));
        assertEquals("/api/CarSource/GetCarSourceInfo?userId=u2", sent.getPath());
        assertEquals("fail 车源信息接口请求异常！", call("", request));
        assertEquals("fail 车源信息接口请求异常！", call(null, request));
        assertEquals("fail 车源信息接口请求异常！", call("<html>", request));
    }

    @Test
    public void carSourceSearchPostsItsCriteriaAsTextAndKeepsFourFieldsOfEachHit() throws Exception {
        // The arguments show up in searchTxt: "2" as UserType, the name as UserName and "M9" as
        // UserMemberCode, and Tag comes back as 1. The other two arguments are not checked.
        Consumer<Rec> search = r -> cloud.getCarSourceList(activity, "2", "010", "张三", "138", "M9", r);
        assertEquals("ok list3", call("{\"code\":0,\"data\":[{\"SLongName\":\"n1\",\"SCarSourceID\":\"c1\","
                + "\"UserMemberCode\":\"m1\",\"UID\":\"u1\"},{},{}]}", search));
        assertEquals("/api/CarSource/SearchCarSource", sent.getPath());
        // The body is JSON whose searchTxt field is itself a JSON string, so it has to be parsed
        // twice.
        JSONObject criteria = new JSONObject(new JSONObject(sent.getBody().readUtf8()).getString("searchTxt"));
        assertEquals("2 张三 1 M9", criteria.getString("UserType") + " " + criteria.getString("UserName") + " "
                + criteria.getInt("Tag") + " " + criteria.getString("UserMemberCode"));
        CarSourceBean.DataBean hit = ((List<CarSourceBean.DataBean>) last.data).get(0);
        assertEquals("n1 c1 m1 u1", hit.getSLongName() + " " + hit.getSCarSourceID() + " " + hit.getUserMemberCode() + " " + hit.getUID());
        // Code 20001 has its own fixed no-results message, and other codes pass the server msg
        // through. A code-0 answer without data still succeeds, with an empty list.
        assertEquals("fail 无搜索结果，请确认车源！", call("{\"code\":20001}", search));
        assertEquals("fail busy", call("{\"code\":7,\"msg\":\"busy\"}", search));
        assertEquals("fail 车源信息查询异常，请重试！", call(null, search));
        assertEquals("fail 车源信息查询异常，请重试！", call("<html>", search));
        assertEquals("ok list0", call("{\"code\":0}", search));
    }

    @Test
    public void personalCentreReportUrlAndBodyColoursTakeCode1() throws Exception {
        Consumer<Rec> centre = r -> common.requestPersonalCenterApi(activity, "M1", "S1", r);
        // These three calls succeed on the string code "1". The personal-centre call posts
        // memberCode and systemUserId as a JSON body, while the report URL and the colours go as
        // query parameters.
        assertEquals("ok DataBean", call("{\"code\":\"1\",\"data\":{}}", centre));
        assertEquals("/api/Member/GetPersonalCenter {\"memberCode\":\"M1\",\"systemUserId\":\"S1\"}", sent.getPath() + " " + sent.getBody().readUtf8());
        assertEquals("fail denied", call("{\"code\":\"0\",\"message\":\"denied\"}", centre));
        assertEquals("fail 请求接口异常", call(null, centre));
        assertEquals("fail 请求接口异常", call("<html>", centre));

        Consumer<Rec> url = r -> common.requestCarReportURLApi(activity, "R1", r);
        assertEquals("ok DataBean", call("{\"code\":\"1\",\"data\":{}}", url));
        assertEquals("/api/Report/GetReportUrl?reportCode=R1", sent.getPath());
        // The report-URL call fails with the server message, which is null when the answer has
        // none. For an empty or non-JSON answer, its error text gets a newline followed by the raw
        // body, but for a 503 the body is not added.
        assertEquals("fail null", call("{\"code\":\"0\"}", url));
        assertEquals("fail 请求接口异常！\n", call("", url));
        assertEquals("fail 请求接口异常！", call(null, url));
        assertEquals("fail 请求接口异常！\n<html>", call("<html>", url));

        Consumer<Rec> colours = r -> common.requestBodyColourApi(activity, r);
        // Body colours succeed on code "1" even without data, and any other code or an unparsable
        // body gives one fixed message.
        assertEquals("ok BodyColourBean", call("{\"code\":\"1\"}", colours));
        assertEquals("/api/Dictionary/GetDictionary?keyCode=BodyColor", sent.getPath());
        assertEquals("fail 车身颜色数据获取失败！", call("{\"code\":\"2\"}", colours));
        assertEquals("fail 车身颜色数据获取失败！", call("<html>", colours));
    }

    @Test
    public void ecuAccountAndResultAndDefectInfo() throws Exception {
        // Both ECU calls pass the parsed bean on code "1". A 503, an empty answer or a non-JSON
        // answer gives each call's own fixed message.
        assertEquals("ok DataBean", call("{\"code\":\"1\",\"data\":{}}", r -> common.getEcuAccountDataApi(activity, r)));
        assertEquals("/api/Ecu/GetEcuAccount", sent.getPath());
        assertEquals("fail ecu账号信息获取失败！", call(null, r -> common.getEcuAccountDataApi(activity, r)));
        assertEquals("fail ecu账号信息获取失败！", call("<html>", r -> common.getEcuAccountDataApi(activity, r)));
        assertEquals("ok EcuResultBean", call("{\"code\":\"1\"}", r -> common.seeEcuDataApi(activity, "R1", r)));
        assertEquals("/api/Ecu/GetEcuResult?reportCode=R1", sent.getPath());
        assertEquals("fail ecu结果获取失败！", call("", r -> common.seeEcuDataApi(activity, "R1", r)));
        assertEquals("fail ecu结果获取失败！", call("<html>", r -> common.seeEcuDataApi(activity, "R1", r)));

        Consumer<Rec> defects = r -> common.initSearchDefect(activity, "R1", r);
        assertEquals("ok CheckGetPhotoDefectFullInfoBean", call("{\"code\":\"1\"}", defects));
        assertEquals("R1", query("reportCode"));
        // When the code is not "1", the defect lookup fails with the whole response JSON as its
        // message.
        assertEquals("fail {\"code\":\"0\"}", call("{\"code\":\"0\"}", defects));
        assertEquals("fail 接口异常！", call(null, defects));
        // An empty report code sends no request at all, so the server's request count stays the
        // same. No callback is awaited for it.
        int count = server.getRequestCount();
        common.initSearchDefect(activity, "", new Rec());
        assertEquals(count, server.getRequestCount());
    }

    @Test
    public void detectionUploadCallsBackOnlyOn1AndToastsOtherwise() throws Exception {
        // The upload posts the given JSON object unchanged as its body.
        JSONObject data = new JSONObject().put("reportCode", "R1");
        Consumer<Rec> upload = r -> common.upLoadDetectionDataApi(activity, data, r);
        assertEquals("ok 1", call("{\"code\":\"1\"}", upload));
        assertEquals("{\"reportCode\":\"R1\"}", sent.getBody().readUtf8());
        // Only code "1" calls back. A refusal toasts the server message, and a 503 or non-JSON
        // answer toasts a fixed text. None of these three make a callback, so call returns null
        // after its full wait.
        assertNull(call("{\"code\":\"0\",\"message\":\"refused\"}", upload));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertNull(call(null, upload));
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the last check see a toast from the non-JSON answer rather
        // than the one left over from the 503.
        ShadowToast.reset();
        assertNull(call("<html>", upload));
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingCloudAndQuickEntriesTakeTheirOwnSuccessCodes() throws Exception {
        JSONObject entry = new JSONObject().put("license", "京A1");
        Consumer<Rec> save = r -> cloud.saveCloudInfoMode(activity, entry, r);
        // A cloud save succeeds on code "1", with the data string as its result. Failures and an
        // empty body give a fixed prefix followed by the reason, which for a 503 is "HTTP 503
        // Server Error".
        assertEquals("ok R9", call("{\"code\":\"1\",\"data\":\"R9\"}", save));
        assertEquals("{\"license\":\"京A1\"}", sent.getBody().readUtf8());
        assertEquals("fail bad", call("{\"code\":\"0\",\"message\":\"bad\"}", save));
        assertEquals("fail 提交检测信息返回值为空！原因为：", call("", save));
        assertEquals("fail 提交检测信息接口异常！原因为：HTTP 503 Server Error", call(null, save));
        assertEquals("fail 提交检测信息接口异常！原因为：<html>", call("<html>", save));

        Consumer<Rec> quick = r -> cloud.saveQuickInfoMode(activity, entry, r);
        // Quick entry succeeds on code "0" instead, and the path is read with encodedPath so that
        // any query string is left out.
        assertEquals("ok Q1", call("{\"code\":\"0\",\"data\":\"Q1\"}", quick));
        assertEquals("/api/Detection/QuickEntry", sent.getRequestUrl().encodedPath());
        // Code 20020 shows an alert dialog with a fixed message and makes no callback. An empty
        // JSON object fails with a null message, while 503, empty and non-JSON answers give
        // "提交失败".
        assertNull(call("{\"code\":\"20020\"}", quick));
        assertEquals("老板,此车已在您的库存中.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("fail 提交失败", call(null, quick));
        assertEquals("fail 提交失败", call("", quick));
        assertEquals("fail null", call("{}", quick));
        assertEquals("fail 提交失败", call("<html>", quick));
    }

    @Test
    public void entryInfoFollowPeopleLabelsAndOcr() throws Exception {
        assertEquals("ok DataBean", call("{\"code\":\"1\",\"data\":{}}", r -> cloud.showCloudInfoMode(activity, "R1", r)));
        // encodedPath leaves out the query, so the report code is read separately.
        assertEquals("/api/Detection/GetCloudDetectionInfo R1", sent.getRequestUrl().encodedPath() + " " + query("reportCode"));
        // Common parameters go with every call that does not turn them off.
        assertEquals("android", query("fromType"));
        assertEquals("fail 信息获取失败", call(null, r -> cloud.showCloudInfoMode(activity, "R1", r)));
        assertEquals("fail 信息获取失败", call("<html>", r -> cloud.showCloudInfoMode(activity, "R1", r)));

        Consumer<Rec> follow = r -> cloud.getFollowPeopleList(activity, "李", r);
        assertEquals("ok list2", call("{\"code\":\"1\",\"data\":[{},{}]}", follow));
        // The follow-people search is form-encoded, so the name is sent percent-encoded as UTF-8.
        // A code "1" answer with no data counts as empty and fails.
        assertEquals("userName=%E6%9D%8E", sent.getBody().readUtf8());
        assertEquals("fail 从检人查询结果返回为空！", call("{\"code\":\"1\"}", follow));
        assertEquals("fail 从检人查询异常！", call(null, follow));
        assertEquals("fail 从检人查询异常！", call("<html>", follow));

        // Default follow people succeed on "1" with a list and fail with the server message on
        // "0". An empty body gets the empty-result message, not the error message.
        assertEquals("ok list1", call("{\"code\":\"1\",\"data\":[{}]}", r -> cloud.loadFollowPeopleMode(activity, "u1", r)));
        assertEquals("/api/Member/GetDefaultFollowPeople?uid=u1", sent.getPath());
        assertEquals("fail none", call("{\"code\":\"0\",\"message\":\"none\"}", r -> cloud.loadFollowPeopleMode(activity, "u1", r)));
        Consumer<Rec> defaults = r -> cloud.loadFollowPeopleMode(activity, "u1", r);
        assertEquals("fail 从检人查询结果返回为空！", call("", defaults));
        assertEquals("fail 从检人查询异常！", call("<html>", defaults));

        // Labels succeed even with an empty list and fail with the server message, which is null
        // if absent. Only an empty or non-JSON body gives the fixed text.
        assertEquals("ok list0", call("{\"code\":\"1\",\"data\":[]}", r -> cloud.loadCarSourceLable(activity, "MC", r)));
        assertEquals("/api/CarSource/GetCarSourceLabel?modelCode=MC", sent.getPath());
        assertEquals("fail null", call("{\"code\":\"0\"}", r -> cloud.loadCarSourceLable(activity, "MC", r)));
        Consumer<Rec> labels = r -> cloud.loadCarSourceLable(activity, "MC", r);
        assertEquals("fail 车源标签获取失败！", call("", labels));
        assertEquals("fail null", call("{}", labels));
        assertEquals("fail 车源标签获取失败！", call("<html>", labels));

        JSONObject image = new JSONObject().put("img", "base64");
        Consumer<Rec> ocr = r -> cloud.upLoadOcrRecognizeImg(activity, image, r);
        // The OCR upload posts the image JSON unchanged and succeeds on code "1" with the parsed
        // OCR bean.
        assertEquals("ok DaLanviTorDrivingLicenseOcrBean", call("{\"code\":\"1\"}", ocr));
        assertEquals("{\"img\":\"base64\"}", sent.getBody().readUtf8());
        assertEquals("fail unreadable", call("{\"code\":\"0\",\"message\":\"unreadable\"}", ocr));
        assertEquals("fail 行驶证识别失败！", call("", ocr));
        assertEquals("fail 行驶证识别失败！", call(null, ocr));
    }
}
