/*
 * Wraps the app's backend calls for cloud vehicle checks in one lazily created singleton. Each
 * request method takes a query map or JSON body, gets a client from RetrofitClinetImpl with
 * per-call flags, and sends a GET or POST to an endpoint path read from string resources. The
 * response is read as text, parsed with Gson into a bean, and routed by the bean's code to the
 * caller's success or failure callback. Transport failures take the failure path with a fixed
 * message. copyReport and upLoadDetectionDataApi report to the user with toasts instead, and
 * copyReport also shows a loading dialog and opens the detection entry screen.
 */
package com.velvimex.cypcloudcheck.checks.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.velvimex.core.base.retrofit.net.CoreRetrofitClient;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.CommonCloudBridgeActivity;
import com.velvimex.cypcloudcheck.basecomponents.dialog.DialogUtils;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.ICommonDataCallBack;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.basecomponents.utils.CopyReportBean;
import com.velvimex.cypcloudcheck.checks.activity.CloudDetectionEntryActivity;
import com.velvimex.cypcloudcheck.checks.bean.BodyColourBean;
import com.velvimex.cypcloudcheck.checks.bean.CarSourceBean;
import com.velvimex.cypcloudcheck.checks.bean.CheckGetPhotoDefectFullInfoBean;
import com.velvimex.cypcloudcheck.checks.bean.EcuAccountBean;
import com.velvimex.cypcloudcheck.checks.bean.EcuResultBean;
import com.velvimex.cypcloudcheck.checks.bean.PersonalCenterBean;
import com.velvimex.cypcloudcheck.checks.bean.ReportURLBean;
import com.velvimex.cypcloudcheck.checks.bean.UpLoadDetectionDataResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription : 公共Model
 */
public class CommonModel {

    /**
     * Declared volatile so a thread that sees a non-null instance also sees it fully constructed;
     * without it the double-checked locking in getInstance could publish a half-built object.
     */
    private static volatile CommonModel instance;

    /**
     * Private so getInstance is the only way to obtain the object; the class keeps no per-request
     * state, so the one instance serves every caller.
     */
    private CommonModel() {

    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static CommonModel getInstance() {
        if (instance == null) {
            synchronized (CommonModel.class) {
                if (instance == null) {
                    instance = new CommonModel();
                }
            }
        }
        // Every call after the first returns the same object.
        return instance;
    }

    /**
     * 获取车源信息
     *
     * @param context
     * @param userId
     * @param callBackCarSource
     */
    public void requestCarSourceApi(Context context, String userId, final InterfaceManage.ICallBackCarSource callBackCarSource) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Passes false to both setRetrofitLoading and setRetrofitIsAddCommonParams for this GET;
        // the endpoint path comes from a string resource, so changing the URL means editing
        // resources, not this code.
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .getL(context.getString(R.string.get_car_source_info_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            // new String(byte[]) decodes with the platform default charset, UTF-8
                            // on Android; bytes() reads the whole body, and an IOException from it
                            // falls into the catch below.
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> requestCarSourceApi：" + resultStr);
                            // The anonymous TypeToken subclass captures CarSourceBean as a Type;
                            // for a non-generic class this is equivalent to passing
                            // CarSourceBean.class.
                            Type type = new TypeToken<CarSourceBean>() {
                            }.getType();
                            // Gson returns null for an empty body instead of throwing, which is
                            // why the null branch below exists; malformed JSON throws
                            // JsonSyntaxException, a JsonParseException subclass caught below.
                            CarSourceBean carSourceBean = new Gson().fromJson(resultStr, type);
                            if (carSourceBean != null) {
                                int code = carSourceBean.getCode();
                                String msg = carSourceBean.getMsg();
                                // Unlike the other requests here, this endpoint signals success
                                // with an integer code of 0, not the string "1"; a response with
                                // code 1 sends the server's msg to the failure callback.
                                if (code == 0) {
                                    // The list is handed over as parsed; a response with code 0
                                    // and no data field gives the callback null.
                                    List<CarSourceBean.DataBean> dataBean = carSourceBean.getData();
                                    if (callBackCarSource != null) {
                                        callBackCarSource.onSuccessCarSourceResult(dataBean);
                                    }
                                } else {
                                    if (callBackCarSource != null) {
                                        callBackCarSource.onFailureCarSourceResult(msg);
                                    }
                                }
                            } else {
                                // A null bean, a read or parse error and a transport failure all
                                // reach the caller as the same fixed message, so the caller cannot
                                // tell them apart.
                                if (callBackCarSource != null) {
                                    callBackCarSource.onFailureCarSourceResult("车源信息接口请求异常！");
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (callBackCarSource != null) {
                                callBackCarSource.onFailureCarSourceResult("车源信息接口请求异常！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // The throwable is only logged; the caller gets the fixed message, not the
                        // exception text.
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (callBackCarSource != null) {
                            callBackCarSource.onFailureCarSourceResult("车源信息接口请求异常！");
                        }
                    }
                });
    }

    /**
     * 请求个人中心接口
     *
     * @param context
     * @param memberCode
     * @param systemUserId
     * @param commonDataCallBack
     */
    public void requestPersonalCenterApi(Context context, String memberCode, String systemUserId, final ICommonDataCallBack commonDataCallBack) {
        // With Android's org.json, putting a null value removes the key, so a null memberCode or
        // systemUserId is left out of the JSON body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberCode", memberCode);
            jsonObject.put("systemUserId", systemUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON POST with true passed to setRetrofitLoading.
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .postJsonObject(context.getString(R.string.check_get_personal_center_api), jsonObject, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> requestPersonalCenterApi：" + resultStr);
                            Type type = new TypeToken<PersonalCenterBean>() {
                            }.getType();
                            PersonalCenterBean personalCenterBean = new Gson().fromJson(resultStr, type);
                            if (personalCenterBean != null) {
                                // Success requires the string code "1"; TextUtils.isEmpty guards
                                // the equals call, so a missing code counts as failure. For code
                                // "0" the server's message is forwarded, and it may itself be
                                // null.
                                if (!TextUtils.isEmpty(personalCenterBean.getCode()) && personalCenterBean.getCode().equals("1")) {
                                    PersonalCenterBean.DataBean dataBean = personalCenterBean.getData();
                                    if (commonDataCallBack != null) {
                                        commonDataCallBack.onSuccess(dataBean);
                                    }
                                } else {
                                    if (commonDataCallBack != null) {
                                        // The second argument of onFailure is null in every call
                                        // in this class.
                                        commonDataCallBack.onFailure(personalCenterBean.getMessage(), null);
                                    }
                                }
                            } else {
                                if (commonDataCallBack != null) {
                                    // A null bean, a read or parse error and a transport failure
                                    // all report this same message without server detail.
                                    commonDataCallBack.onFailure("请求接口异常", null);
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (commonDataCallBack != null) {
                                commonDataCallBack.onFailure("请求接口异常", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (commonDataCallBack != null) {
                            commonDataCallBack.onFailure("请求接口异常", null);
                        }
                    }
                });
    }

    /**
     * 获取检测报告URL
     *
     * @param context
     * @param reportCode
     */
    public void requestCarReportURLApi(Context context, String reportCode, final ICommonDataCallBack commonDataCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("reportCode", reportCode);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .getL(context.getString(R.string.check_get_report_url_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    // Kept as a field of the callback so the catch block can append whatever text
                    // was read; if bytes() itself threw, it is still empty.
                    String resultStr = "";

                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> requestCarReportURLApi：" + resultStr);
                            Type type = new TypeToken<ReportURLBean>() {
                            }.getType();
                            ReportURLBean reportURLBean = new Gson().fromJson(resultStr, type);
                            if (reportURLBean != null) {
                                String code = reportURLBean.getCode();
                                String message = reportURLBean.getMessage();
                                if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                    ReportURLBean.DataBean dataBean = reportURLBean.getData();
                                    if (commonDataCallBack != null) {
                                        commonDataCallBack.onSuccess(dataBean);
                                    }
                                } else {
                                    if (commonDataCallBack != null) {
                                        // Prefixing with "" turns a null message into the text
                                        // "null" rather than passing null.
                                        commonDataCallBack.onFailure("" + message, null);
                                    }
                                }
                            } else {
                                if (commonDataCallBack != null) {
                                    // The failure message includes the raw text, so an empty body
                                    // shows just the prefix and the line break.
                                    commonDataCallBack.onFailure("请求接口异常！\n" + resultStr, null);
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (commonDataCallBack != null) {
                                commonDataCallBack.onFailure("请求接口异常！\n" + resultStr, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (commonDataCallBack != null) {
                            // No body was received on this path, so the message carries no
                            // response text.
                            commonDataCallBack.onFailure("请求接口异常！", null);
                        }
                    }
                });
    }

    /**
     * 复制报告 api 接口
     *
     * @param context
     * @param carID
     * @param reportCode
     * @param serviceType
     * @param sCarSourceID
     * @param sLongName
     * @param uid
     * @param userMemberCode
     * @param externalUniqueId
     */
    public void copyReport(final Context context, final String carID, String reportCode, int serviceType, String sCarSourceID, String sLongName, String uid
            , String userMemberCode, String externalUniqueId) {
        // The context must be an Activity: the loading Dialog needs an Activity window, and the
        // success path casts it to Activity to start the next screen and possibly finish it.
        if (!(context instanceof Activity)) {
            DialogUtils.showLongToast(context, "上下文不是来自Activity！无法复制报告");
            return;
        }
        // A null or empty report code stops here with a toast, before any dialog is shown or
        // request is sent.
        if (TextUtils.isEmpty(reportCode)) {
            DialogUtils.showLongToast(context, "报告号不能为空！");
            return;
        }
        // The dialog is created per call and captured by the callback, which cancels it on both
        // the success and failure paths.
        final Dialog mCopyReportDialog = copyReportLoading(context);
        mCopyReportDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("reportCode", reportCode);
        // String concatenation turns each argument into text, so serviceType 3 becomes "3" and a
        // null sCarSourceID, sLongName, uid, userMemberCode or externalUniqueId is sent as the
        // four-character string "null".
        params.put("serviceType", "" + serviceType);
        params.put("sCarSourceID", "" + sCarSourceID);
        params.put("sLongName", "" + sLongName);
        params.put("uid", "" + uid);
        params.put("userMemberCode", "" + userMemberCode);
        params.put("externalUniqueId", "" + externalUniqueId);
        // A fixed value sent with every copy request.
        params.put("noEvaluation", "1");
        // Unlike most requests here, setRetrofitIsAddCommonParams is not called, so the client's
        // default for common parameters applies; the body goes out as a form-style POST through
        // postL.
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).newRetrofitClient()
                .postL(context.getString(R.string.copy_report_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    String resultStr = "";

                    @Override
                    public void onSucceess(ResponseBody body) {
                        // The dialog is dismissed before any parsing, so each outcome below runs
                        // with it closed.
                        if (mCopyReportDialog.isShowing()) {
                            mCopyReportDialog.cancel();
                        }
                        try {
                            resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> copyReport：" + resultStr);
                            Type type = new TypeToken<CopyReportBean>() {
                            }.getType();
                            CopyReportBean copyReportBean = new Gson().fromJson(resultStr, type);
                            if (copyReportBean != null) {
                                String code = copyReportBean.getCode();
                                String message = copyReportBean.getMessage();
                                CopyReportBean.DataBean dataBean = copyReportBean.getData();
                                // Success needs code "1", a non-null data object and a non-empty
                                // report code in it; each missing piece gets its own toast. The
                                // caller's carID is passed on together with the new report code
                                // from the response.
                                if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                    if (dataBean != null) {
                                        String dataReportCode = dataBean.getReportCode();
                                        String evaluationNo = dataBean.getEvaluationNo();
                                        if (!TextUtils.isEmpty(dataReportCode)) {
                                            // Fixed values handed to CloudDetectionEntryActivity
                                            // along with the car ID and the new report code.
                                            String checkType = "6";
                                            int isCopyReportType = 102;// 来自复制报告的跳转类型
                                            CloudDetectionEntryActivity.startIntentCloudDetectionActivity((Activity) context, carID, dataReportCode, checkType, isCopyReportType);
                                            // Only a CommonCloudBridgeActivity caller is finished
                                            // after the new screen starts; any other Activity
                                            // stays on the back stack.
                                            if (context instanceof CommonCloudBridgeActivity) {
                                                ((Activity) context).finish();
                                            }
                                        } else {
                                            DialogUtils.showLongToast(context, "复制报告失败 \n报告号返回值为空！");
                                        }
                                    } else {
                                        DialogUtils.showLongToast(context, "复制报告失败 \ndataBean 返回值为空！");
                                    }
                                } else {
                                    // On a code other than "1" the raw response text is shown to
                                    // the user, not the parsed message.
                                    DialogUtils.showLongToast(context, "复制报告失败 \n" + resultStr);
                                }
                            } else {
                                // A null bean, from an empty body, shows the prefix with nothing
                                // after it.
                                DialogUtils.showLongToast(context, "复制报告失败 \n" + resultStr);
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            // resultStr holds the text read before a parse error, or stays empty
                            // if reading the body failed.
                            DialogUtils.showLongToast(context, "复制报告接口异常 \n" + resultStr);
                            if (mCopyReportDialog.isShowing()) {
                                mCopyReportDialog.cancel();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        // On the transport failure path the toast comes first, then the dialog is
                        // cancelled.
                        DialogUtils.showLongToast(context, "复制报告请求接口异常 ");
                        if (mCopyReportDialog.isShowing()) {
                            mCopyReportDialog.cancel();
                        }
                    }
                });
    }


    /**
     * 加载loading
     */
    private Dialog copyReportLoading(final Context context) {
        // Builds the dialog from the dialog style and the copy-report layout in resources; it is
        // returned unshown, and copyReport shows it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_copy_report_layout, null);
        dialog.setContentView(inflate);
        // Touches outside the dialog do not close it; the back key still can, since setCancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 上传检测数据
     *
     * @param context
     * @param jsonObject
     */
    public void upLoadDetectionDataApi(final Context context, JSONObject jsonObject, final InterfaceManage.CallBackUpLoadDetectionData callBackUpLoadDetectionData) {
        // The JSON body is sent exactly as the caller built it; setRetrofitIsAddCommonParams is
        // not called here.
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).newRetrofitClient()
                .postJsonObject(context.getString(R.string.check_upload_detection_data_api), jsonObject, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> upLoadDetectionDataApi：" + resultStr);
                            Type type = new TypeToken<UpLoadDetectionDataResultBean>() {
                            }.getType();
                            UpLoadDetectionDataResultBean upLoadDetectionDataResultBean = new Gson().fromJson(resultStr, type);
                            // A null bean gives a null status, which the isEmpty checks route to
                            // the generic toast instead of dereferencing it.
                            String upLoadStatus = upLoadDetectionDataResultBean != null ? upLoadDetectionDataResultBean.getCode() : null;
                            // Only code "1" reaches the callback, which receives the status string
                            // itself. Code "0" shows the server message as a toast; any other
                            // code, such as "2" or a missing one, shows the generic failure toast.
                            // Neither failure case calls the callback.
                            if (!TextUtils.isEmpty(upLoadStatus) && upLoadStatus.equals("1")) {
                                if (callBackUpLoadDetectionData != null) {
                                    callBackUpLoadDetectionData.onCallBackUpLoadDetectionData(upLoadStatus);
                                }
                            } else if (!TextUtils.isEmpty(upLoadStatus) && upLoadStatus.equals("0")) {
                                // The "" prefix turns a null message into the text "null".
                                String message = "" + upLoadDetectionDataResultBean.getMessage();
                                DialogUtils.showToast(context, message);
                            } else {
                                DialogUtils.showToast(context, "提交失败！");
                            }
                        } catch (IOException | JsonParseException e) {
                            // A read or parse error shows the generic toast. The callback is not
                            // called.
                            e.printStackTrace();
                            DialogUtils.showToast(context, "提交失败！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        // A transport failure also skips the callback; callers learn of it only
                        // through the toast.
                        DialogUtils.showToast(context, "提交失败！");
                    }
                });
    }

    /**
     * 获取ecu账号信息
     *
     * @param context
     */
    public void getEcuAccountDataApi(final Context context, final ICommonDataCallBack commonDataCallBack) {
        // The map is left empty, so the GET carries no query parameters of its own.
        HashMap<String, String> params = new HashMap<>();
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .getL(context.getString(R.string.check_ecu_account_data_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> getEcuAccountDataApi：" + resultStr);
                            Type type = new TypeToken<EcuAccountBean>() {
                            }.getType();
                            EcuAccountBean ecuAccountBean = new Gson().fromJson(resultStr, type);
                            // A null bean, an empty code and any code other than "1" share one
                            // failure message.
                            if (ecuAccountBean != null && !TextUtils.isEmpty(ecuAccountBean.getCode()) && ecuAccountBean.getCode().equals("1")) {
                                EcuAccountBean.DataBean dataBean = ecuAccountBean.getData();
                                if (commonDataCallBack != null) {
                                    // Only the inner data object goes to the callback here, while
                                    // seeEcuDataApi and requestBodyColourApi pass the whole
                                    // response bean; callers must cast to match.
                                    commonDataCallBack.onSuccess(dataBean);
                                }
                            } else {
                                if (commonDataCallBack != null) {
                                    commonDataCallBack.onFailure("ecu账号信息获取失败！", null);
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (commonDataCallBack != null) {
                                commonDataCallBack.onFailure("ecu账号信息获取失败！", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (commonDataCallBack != null) {
                            commonDataCallBack.onFailure("ecu账号信息获取失败！", null);
                        }
                    }
                });
    }

    /**
     * 查看ecu数据
     *
     * @param context
     */
    public void seeEcuDataApi(final Context context, String reportCode, final ICommonDataCallBack commonDataCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // reportCode is not checked here; a null or empty value is put into the map as given.
        params.put("reportCode", reportCode);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .getL(context.getString(R.string.check_see_ecu_data_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> seeEcuDataApi：" + resultStr);
                            Type type = new TypeToken<EcuResultBean>() {
                            }.getType();
                            EcuResultBean ecuResultBean = new Gson().fromJson(resultStr, type);
                            // Success passes the whole EcuResultBean, not just its data, to the
                            // callback.
                            if (ecuResultBean != null && !TextUtils.isEmpty(ecuResultBean.getCode()) && ecuResultBean.getCode().equals("1")) {
                                if (commonDataCallBack != null) {
                                    commonDataCallBack.onSuccess(ecuResultBean);
                                }
                            } else {
                                if (commonDataCallBack != null) {
                                    commonDataCallBack.onFailure("ecu结果获取失败！", null);
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (commonDataCallBack != null) {
                                commonDataCallBack.onFailure("ecu结果获取失败！", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (commonDataCallBack != null) {
                            commonDataCallBack.onFailure("ecu结果获取失败！", null);
                        }
                    }
                });
    }

    /**
     * 请求车身颜色接口
     *
     * @param context
     */
    public void requestBodyColourApi(final Context context, final ICommonDataCallBack commonDataCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // A fixed keyCode value sent with each request.
        params.put("keyCode", "BodyColor");
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).setRetrofitIsAddCommonParams(false).newRetrofitClient()
                .getL(context.getString(R.string.check_see_body_colour_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody body) {
                        try {
                            String resultStr = new String(body.bytes());
                            Log.i("cloudCheck", " -> requestBodyColourApi：" + resultStr);
                            Type type = new TypeToken<BodyColourBean>() {
                            }.getType();
                            BodyColourBean bodyColourBean = new Gson().fromJson(resultStr, type);
                            // As in seeEcuDataApi, the full bean is delivered on success.
                            if (bodyColourBean != null && !TextUtils.isEmpty(bodyColourBean.getCode()) && bodyColourBean.getCode().equals("1")) {
                                if (commonDataCallBack != null) {
                                    commonDataCallBack.onSuccess(bodyColourBean);
                                }
                            } else {
                                if (commonDataCallBack != null) {
                                    commonDataCallBack.onFailure("车身颜色数据获取失败！", null);
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            if (commonDataCallBack != null) {
                                commonDataCallBack.onFailure("车身颜色数据获取失败！", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (throwable != null) {
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (commonDataCallBack != null) {
                            commonDataCallBack.onFailure("车身颜色数据获取失败！", null);
                        }
                    }
                });
    }

    /**
     * 从服务端获取报告的缺陷信息
     *
     * @param context
     * @param reportCode
     * @param iCallBack
     */
    public void initSearchDefect(Context context, String reportCode, final InterfaceManage.ICallBack iCallBack) {
        // A null or empty report code returns without a request and without any callback, so a
        // caller waiting on iCallBack gets no answer in that case.
        if (!TextUtils.isEmpty(reportCode)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("reportCode", reportCode);
            // setRetrofitIsAddCommonParams is not called here, so the client's default for common
            // parameters applies.
            RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).newRetrofitClient()
                    .getL(context.getResources().getString(R.string.check_query_defect_full_info), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                        // Holds the raw response text for the failure paths; onFailure appends it
                        // too, and it stays empty unless onSucceess ran first on this callback.
                        String result = "";

                        @Override
                        public void onSucceess(ResponseBody body) {
                            try {
                                // Unlike the other requests in this class, the response text is
                                // not logged here.
                                result = new String(body.bytes());
                                Type type = new TypeToken<CheckGetPhotoDefectFullInfoBean>() {
                                }.getType();
                                CheckGetPhotoDefectFullInfoBean mCheckGetPhotoDefectFullInfoBean = new Gson().fromJson(result, type);
                                // Success needs code "1"; otherwise the server's message is sent,
                                // or the whole raw response when the message is null.
                                if (!TextUtils.isEmpty(mCheckGetPhotoDefectFullInfoBean.getCode()) && mCheckGetPhotoDefectFullInfoBean.getCode().equals("1")) {
                                    if (iCallBack != null) {
                                        iCallBack.onCallBackSuccess(mCheckGetPhotoDefectFullInfoBean);
                                    }
                                } else {
                                    if (iCallBack != null) {
                                        if (mCheckGetPhotoDefectFullInfoBean.getMessage() != null) {
                                            iCallBack.onCallBackFailure(mCheckGetPhotoDefectFullInfoBean.getMessage());
                                        } else {
                                            iCallBack.onCallBackFailure(result);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // The broad catch also takes runtime errors, such as calling
                                // getCode on a null bean parsed from an empty body, and reports
                                // whatever raw text was read.
                                if (iCallBack != null) {
                                    iCallBack.onCallBackFailure(result);
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The throwable is neither logged nor passed on; the callback receives
                            // a fixed prefix followed by result.
                            if (iCallBack != null) {
                                iCallBack.onCallBackFailure("接口异常！" + result);
                            }
                        }
                    });
        }
    }
}
