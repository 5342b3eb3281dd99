/*
 * Sends each cloud-check request to the server and turns the reply into callback calls. Every
 * method follows one path: it gets a client from RetrofitClinetImpl.getInstance(context), sends a
 * GET or POST to an endpoint path read from a string resource, and reads and logs the raw body. It
 * then parses the body with Gson into a response bean and picks success or failure from the bean's
 * code. The class has no fields, so calls share no state and need no order. Success codes differ
 * by endpoint: the string "1" for most, "0" for quick entry, and the int 0 for the two car-source
 * list lookups.
 */
package com.velvimex.cypcloudcheck.checks.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velvimex.core.base.retrofit.net.CoreRetrofitClient;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.dialog.DialogUtils;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.ICommonDataCallBack;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.checks.bean.CarSourceBean;
import com.velvimex.cypcloudcheck.checks.bean.CarSourceLabelBean;
import com.velvimex.cypcloudcheck.checks.bean.CloudDetectionResultBean;
import com.velvimex.cypcloudcheck.checks.bean.CloudeFollowPeopleBean;
import com.velvimex.cypcloudcheck.checks.bean.DaLanviTorDrivingLicenseOcrBean;
import com.velvimex.cypcloudcheck.checks.bean.SearchCarSourceBean;
import com.velvimex.cypcloudcheck.checks.bean.ShowCloudDetectionInfoBean;
import com.velvimex.cypcloudcheck.checks.contract.CloudDetectionContract;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDetectionModel implements CloudDetectionContract.Model{
    /**
     * Posts the caller's JSON unchanged to the driving-license entry endpoint and reports the
     * server's data string to callBackMsg. Success needs the code field to be exactly "1". Any
     * other code, including a missing one, goes to onFailure with the server message.
     */
    @Override
    public void saveCloudInfoMode(final Context context, JSONObject jsonObject, final ICommonDataCallBack callBackMsg) {

        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).newRetrofitClient().postJsonObject(context.getString(R.string.get_driving_license_entry_api), jsonObject, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            // Kept on the callback so both branches can quote the raw body. It stays empty until
            // onSucceess has read the body, so a transport failure quotes the throwable's message.
            String result = "";

            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    // bytes() reads the whole body into memory and can throw IOException, which
                    // the catch below turns into onFailure, as it does a body that is not JSON.
                    // The String constructor decodes with the platform default charset, which is
                    // UTF-8 on Android.
                    result = new String(response.bytes());
                    Log.i("cloudCheck", " -> saveCloudInfoMode："+result);
                    // The TypeToken wraps a plain class, so this is equivalent to passing
                    // CloudDetectionResultBean.class. The same pattern repeats in the other
                    // methods.
                    Type jsonType = new TypeToken<CloudDetectionResultBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson returns null for an empty body rather than throwing, which is why the
                    // null branch below exists apart from the catch. A body that is present but
                    // malformed throws JsonParseException instead.
                    CloudDetectionResultBean cloudDetectionResultBean = gson.fromJson(result, jsonType);
                    if (cloudDetectionResultBean != null) {
                        String code = cloudDetectionResultBean.getCode();
                        String message = cloudDetectionResultBean.getMessage();
                        // isEmpty runs first so that a missing code takes the else branch instead
                        // of throwing on equals.
                        if (!TextUtils.isEmpty(code) && code.equals("1")) {
                            String data = cloudDetectionResultBean.getData();
                            if (callBackMsg != null) {
                                callBackMsg.onSuccess(data);
                            }
                        } else {
                            if (callBackMsg != null) {
                                // Because of the "" + prefix, a null message arrives as the text
                                // "null".
                                callBackMsg.onFailure("" + message, null);
                            }
                        }
                    } else {
                        if (callBackMsg != null) {
                            // The raw body is appended so the caller can see what came back. For
                            // an empty body this is just the fixed text with nothing after it.
                            callBackMsg.onFailure("提交检测信息返回值为空！原因为：" + result, null);
                        }
                    }


                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();

                    if (callBackMsg != null) {
                        // result holds whatever was read before the failure: the full body for a
                        // parse error, or the empty string when bytes() itself threw.
                        callBackMsg.onFailure("提交检测信息接口异常！原因为：" + result, null);
                    }
                }
            }

            // This is the transport-level failure path. The message prefers the throwable's text
            // and falls back to result only when the throwable is null.
            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("cloudCheck", " -> onFailure: " + throwable.getMessage());
                }
                if (callBackMsg != null) {
                    callBackMsg.onFailure("提交检测信息接口异常！原因为：" + (throwable != null ? throwable.getMessage() : result), null);
                }


            }
        });
    }

    /**
     * Posts to the quick-entry endpoint. Unlike saveCloudInfoMode, success here is code "0". Code
     * "20020" is handled in place: a one-button dialog is shown and neither onSuccess nor
     * onFailure is called, so callBackMsg gets no reply in that case.
     */
    @Override
    public void saveQuickInfoMode(final Context context, JSONObject jsonObject, final ICommonDataCallBack callBackMsg) {
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).newRetrofitClient().postJsonObject(context.getString(R.string.quick_entry_api), jsonObject, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {

            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> saveQuickInfoMode："+responseStr);
                    Type jsonType = new TypeToken<CloudDetectionResultBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CloudDetectionResultBean cloudDetectionResultBean = gson.fromJson(responseStr, jsonType);
                    // The equals check runs only after isEmpty, so a missing code falls through to
                    // the later branches rather than throwing.
                    if (cloudDetectionResultBean != null && !TextUtils.isEmpty(cloudDetectionResultBean.getCode()) && cloudDetectionResultBean.getCode().equals("0")) {
                        String data = cloudDetectionResultBean.getData();
                        if (callBackMsg != null) {
                            callBackMsg.onSuccess(data);
                        }
                    } else if (cloudDetectionResultBean != null && "20020".equals(cloudDetectionResultBean.getCode())) {

                        // The dialog is built on the context passed into this method. Its click
                        // listener has an empty body, so pressing the button triggers no further
                        // work here.
                        DialogUtils.showMessageDialogWithOneButttonNoTITLE(context, "", "老板,此车已在您的库存中.", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                    } else {
                        if (callBackMsg != null) {
                            // getMessage can be null. In that case onFailure receives null rather
                            // than text, unlike saveCloudInfoMode, which adds a "" prefix.
                            callBackMsg.onFailure(cloudDetectionResultBean != null ? cloudDetectionResultBean.getMessage() : "提交失败", null);
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBackMsg != null) {
                        callBackMsg.onFailure("提交失败", null);

                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }

                if (callBackMsg != null) {
                    // The throwable's message is only logged. The caller gets the same fixed text
                    // as for an unparseable body, so it cannot tell the two apart.
                    callBackMsg.onFailure("提交失败", null);

                }
            }
        });
    }

    /**
     * Fetches the stored detection record for reportCode with a GET and hands the nested DataBean
     * to the callback when code is "1". Every failure except one carrying a server message
     * produces the same fixed text.
     */
    @Override
    public void showCloudInfoMode(Context context, String reportCode, final InterfaceManage.CallBackShowCloudDetection callBackCloudInfoShowResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reportCode", reportCode);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).newRetrofitClient().getL(context.getString(R.string.get_cloud_detection_entry_show_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {

                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> showCloudInfoMode："+responseStr);
                    Type jsonType = new TypeToken<ShowCloudDetectionInfoBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    ShowCloudDetectionInfoBean cloudDetectionInfoBean = gson.fromJson(responseStr, jsonType);
                    if (cloudDetectionInfoBean != null) {
                        String code = cloudDetectionInfoBean.getCode();
                        String message = cloudDetectionInfoBean.getMessage();
                        if (!TextUtils.isEmpty(code) && code.equals("1")) {
                            // data is forwarded as parsed and can be null if the server omits it,
                            // so the receiver must handle a null DataBean.
                            ShowCloudDetectionInfoBean.DataBean data = cloudDetectionInfoBean.getData();
                            if (callBackCloudInfoShowResult != null) {
                                callBackCloudInfoShowResult.onCallBackShowCloudDetection(data);
                            }
                        } else {
                            if (callBackCloudInfoShowResult != null) {
                                // As in saveCloudInfoMode, a null message becomes the text "null"
                                // here.
                                callBackCloudInfoShowResult.onCallBackShowCloudDetectionFailure("" + message);
                            }
                        }
                    } else {
                        if (callBackCloudInfoShowResult != null) {
                            callBackCloudInfoShowResult.onCallBackShowCloudDetectionFailure("信息获取失败");
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBackCloudInfoShowResult != null) {
                        callBackCloudInfoShowResult.onCallBackShowCloudDetectionFailure("信息获取失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBackCloudInfoShowResult != null) {
                    callBackCloudInfoShowResult.onCallBackShowCloudDetectionFailure("信息获取失败");
                }
            }
        });
    }

    /**
     * Searches car sources by user details. It reports them as CarSourceBean.DataBean, the same
     * element type loadCarSourceMode returns, so both methods can feed one ICallBackCarSource. It
     * also disables the common params and the loading setting on the client, as the other lookups
     * do.
     */
    public void getCarSourceList(Context context, String userType, String cityCodeID, String userName, String mobile, String userMemberCode, final InterfaceManage.ICallBackCarSource callBackCarSource) {
        JSONObject jsonObject = null;
        try {
            // The search fields are built as a separate object and stored under searchTxt as a
            // JSON string. The server therefore receives a string value that itself contains JSON,
            // not a nested object, e.g. {"searchTxt":"{\"UserType\":\"...\",\"Tag\":1,...}"}.
            jsonObject = new JSONObject();
            JSONObject jsonObjectchild = new JSONObject();
            // Android's JSONObject.put removes a key whose value is null. A null argument is
            // therefore left out of searchTxt instead of being sent as null.
            jsonObjectchild.put("UserType", userType);
            jsonObjectchild.put("CityCodeID", cityCodeID);
            jsonObjectchild.put("UserName", userName);
            jsonObjectchild.put("UMobile", mobile);
            // Tag is put as the integer 1, not a string, so it appears unquoted inside searchTxt.
            jsonObjectchild.put("Tag", 1);
            jsonObjectchild.put("UserMemberCode", userMemberCode);

            jsonObject.put("searchTxt", jsonObjectchild.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient().postJsonObject(context.getString(R.string.get_car_source_info_search_api), jsonObject, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> getCarSourceList："+responseStr);
                    Type jsonType = new TypeToken<SearchCarSourceBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    SearchCarSourceBean carSourceBeanResult = gson.fromJson(responseStr, jsonType);
                    List<CarSourceBean.DataBean> carSourceBeans = new ArrayList<>();

                    // getCode() is an int here, unlike the string codes above. 0 means results
                    // were found, 20001 gets the fixed no-match text, and anything else forwards
                    // the server's msg.
                    if (carSourceBeanResult != null && carSourceBeanResult.getCode() == 0) {
                        List<SearchCarSourceBean.DataBean> data = carSourceBeanResult.getData();
                        // The data != null test in the loop condition treats a missing list as an
                        // empty one. A code of 0 with no data therefore still reaches
                        // onSuccessCarSourceResult, with an empty list, rather than failing.
                        for (int i = 0; data != null && i < data.size(); i++) {
                            // Only the long name, car source ID, member code and UID are copied.
                            // No other field of CarSourceBean.DataBean is set here.
                            CarSourceBean.DataBean dataBean = new CarSourceBean.DataBean();
                            dataBean.setSLongName(data.get(i).getSLongName());
                            dataBean.setSCarSourceID(data.get(i).getSCarSourceID());
                            dataBean.setUserMemberCode(data.get(i).getUserMemberCode());
                            dataBean.setUID(data.get(i).getUID());
                            carSourceBeans.add(dataBean);
                        }


                        if (callBackCarSource != null) {
                            callBackCarSource.onSuccessCarSourceResult(carSourceBeans);
                        }
                    } else if (carSourceBeanResult != null && carSourceBeanResult.getCode() == 20001) {
                        if (callBackCarSource != null) {
                            callBackCarSource.onFailureCarSourceResult("无搜索结果，请确认车源！");
                        }
                    } else {
                        if (carSourceBeanResult != null && callBackCarSource != null) {
                            callBackCarSource.onFailureCarSourceResult(carSourceBeanResult.getMsg());
                        } else if (callBackCarSource != null) {
                            callBackCarSource.onFailureCarSourceResult("查询无结果");
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBackCarSource != null) {
                        callBackCarSource.onFailureCarSourceResult("车源信息查询异常，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBackCarSource != null) {
                    callBackCarSource.onFailureCarSourceResult("车源信息查询异常，请重试！");
                }

            }
        });
    }

    /**
     * Looks up follow-up people by userName with postL. A code of "1" with a null data list is
     * reported as a failure. loadFollowPeopleMode instead forwards null data to onCallBackSuccess,
     * so only this method guarantees a non-null list on success.
     */
    public void getFollowPeopleList(Context context, String userName, final InterfaceManage.ICallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient().postL(context.getString(R.string.get_cloud_follow_people_list_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> getFollowPeopleList："+responseStr);
                    Type jsonType = new TypeToken<CloudeFollowPeopleBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CloudeFollowPeopleBean followPeopleBean = gson.fromJson(responseStr, jsonType);
                    if (followPeopleBean != null) {
                        String code = followPeopleBean.getCode();
                        String message = followPeopleBean.getMessage();
                        if (!TextUtils.isEmpty(code) && code.equals("1")) {
                            List<CloudeFollowPeopleBean.DataBean> data = followPeopleBean.getData();
                            // The callback and data checks are combined. A null callback with null
                            // data falls into the else, which checks the callback again and does
                            // nothing.
                            if (callBack != null && data != null) {
                                callBack.onCallBackSuccess(data);
                            } else {
                                if (callBack != null) {
                                    callBack.onCallBackFailure("从检人查询结果返回为空！");
                                }
                            }
                        } else {
                            if (callBack != null) {
                                // message is passed without a "" prefix, so it may be null.
                                callBack.onCallBackFailure(message);
                            }
                        }

                    } else {
                        if (callBack != null) {
                            callBack.onCallBackFailure("从检人查询结果返回为空！");
                        }
                    }


                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onCallBackFailure("从检人查询异常！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBack != null) {
                    callBack.onCallBackFailure("从检人查询异常！");
                }

            }
        });


    }

    /**
     * Loads the user's car sources by userId with a GET. An int code of 0 means success, and the
     * data list is forwarded exactly as parsed, possibly null. getCarSourceList instead builds its
     * own list and never passes null.
     */
    @Override
    public void loadCarSourceMode(Context context, String userId, final InterfaceManage.ICallBackCarSource callBackCarSource) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient().getL(context.getString(R.string.get_car_source_info_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> loadCarSourceMode："+responseStr);
                    Type jsonType = new TypeToken<CarSourceBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CarSourceBean carSourceBeanResult = gson.fromJson(responseStr, jsonType);
                    if (carSourceBeanResult != null) {
                        int code = carSourceBeanResult.getCode();
                        String msg = carSourceBeanResult.getMsg();
                        if (code == 0) {
                            List<CarSourceBean.DataBean> data = carSourceBeanResult.getData();
                            if (callBackCarSource != null) {
                                callBackCarSource.onSuccessCarSourceResult(data);
                            }

                        } else {
                            if (callBackCarSource != null) {
                                callBackCarSource.onFailureCarSourceResult(msg);
                            }
                        }
                    } else {
                        if (callBackCarSource != null) {
                            // A null bean reports only this fixed text, with no server message.
                            callBackCarSource.onFailureCarSourceResult("车源加载");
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
     * Loads the labels for one modelCode. Success is string code "1", tested with "1".equals, so a
     * missing code counts as a failure, not an exception. The data list is forwarded as parsed and
     * may be null.
     */
    @Override
    public void loadCarSourceLable(Context context, String modelCode, final InterfaceManage.ICallBackCarSourcelabel callBackCarSource) {
        Map<String, String> params = new HashMap<>();
        params.put("modelCode", modelCode);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient().getL(context.getString(R.string.get_car_source_label_info_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {
                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> loadCarSourceLable："+responseStr);
                    Type jsonType = new TypeToken<CarSourceLabelBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CarSourceLabelBean carSourceLabelResult = gson.fromJson(responseStr, jsonType);
                    if (carSourceLabelResult != null && "1".equals(carSourceLabelResult.getCode())) {
                        List<CarSourceLabelBean.DataBean> data = carSourceLabelResult.getData();
                        if (callBackCarSource != null) {
                            callBackCarSource.onSuccessCarSourcelabelResult(data);
                        }
                    } else {
                        if (callBackCarSource != null) {
                            // The "" + prefix makes a null message arrive as the text "null"
                            // rather than null. An empty body gets the fixed text.
                            callBackCarSource.onFailureCarSourcelabelResult(carSourceLabelResult != null ? "" + carSourceLabelResult.getMessage() : "车源标签获取失败！");
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBackCarSource != null) {
                        callBackCarSource.onFailureCarSourcelabelResult("车源标签获取失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBackCarSource != null) {
                    callBackCarSource.onFailureCarSourcelabelResult("车源标签获取失败！");
                }
            }
        });
    }

    /**
     * Loads the default follow-up people for a uid. Success needs code "1". The list then goes to
     * onCallBackSuccess even when null, so unlike getFollowPeopleList this path does not promise a
     * non-null list.
     */
    @Override
    public void loadFollowPeopleMode(Context context, String uid, final InterfaceManage.ICallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(false).setRetrofitIsAddCommonParams(false).newRetrofitClient().getL(context.getString(R.string.get_cloud_follow_people_default_list_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {

                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> loadFollowPeopleMode："+responseStr);
                    Type jsonType = new TypeToken<CloudeFollowPeopleBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CloudeFollowPeopleBean defaultFollowPeopleBean = gson.fromJson(responseStr, jsonType);
                    if(defaultFollowPeopleBean != null && "1".equals(defaultFollowPeopleBean.getCode())){
                        List<CloudeFollowPeopleBean.DataBean> data = defaultFollowPeopleBean.getData();
                        if (callBack != null) {
                            callBack.onCallBackSuccess(data);
                        }
                    }else{
                        if (callBack != null) {
                            // getMessage may be null here. Only an empty body, which gives a null
                            // bean, gets the fixed text.
                            callBack.onCallBackFailure(defaultFollowPeopleBean != null ? defaultFollowPeopleBean.getMessage() : "从检人查询结果返回为空！");
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onCallBackFailure("从检人查询异常！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBack != null) {
                    callBack.onCallBackFailure("从检人查询异常！");
                }
            }
        });
    }
    /**
     * Posts params to the driving-licence OCR endpoint and passes the whole parsed bean to
     * onSuccessUploadOcrImg when code is "1". Unlike the other methods, it parses with a Class
     * directly and catches Exception rather than only IO and parse errors.
     */
    @Override
    public void upLoadOcrRecognizeImg(Context context, JSONObject params, final InterfaceManage.ICallBackUploadOcrImg callBack){
        RetrofitClinetImpl.getInstance(context).setRetrofitLoading(true).newRetrofitClient().postJsonObject(context.getString(R.string.check_get_driving_licence_ocr_api), params, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
            @Override
            public void onSucceess(ResponseBody response) {

                try {
                    String responseStr = new String(response.bytes());
                    Log.i("cloudCheck", " -> upLoadOcrRecognizeImg："+responseStr);

                    // An empty body makes bean null, so the bean.getCode() call below throws
                    // NullPointerException. The broad catch turns that into the fixed OCR failure
                    // text.
                    DaLanviTorDrivingLicenseOcrBean bean = new Gson().fromJson(responseStr, DaLanviTorDrivingLicenseOcrBean.class);
                    if("1".equals(bean.getCode())) {
                        if (callBack != null) {
                            callBack.onSuccessUploadOcrImg(bean);
                        }
                    } else {
                        if (callBack != null) {
                            // getMessage may be null, and it is passed on without a prefix.
                            callBack.onFailureUploadOcrImg(bean.getMessage());
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailureUploadOcrImg("行驶证识别失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (throwable != null) {
                    Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                }
                if (callBack != null) {
                    // The throwable's message is only logged. The caller always gets the same
                    // fixed text, whether the request failed in transport or in parsing.
                    callBack.onFailureUploadOcrImg("行驶证识别失败！");
                }
            }
        });
    }
}
