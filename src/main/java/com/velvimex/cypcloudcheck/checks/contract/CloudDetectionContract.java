/*
 * Declares the server calls made by the cloud-check model; every method is void and reports
 * through its callback, so results arrive later. Three take a JSONObject: the two saves and the
 * OCR upload. The other four take a single string key: reportCode, userId, modelCode or uid.
 */
package com.velvimex.cypcloudcheck.checks.contract;

import android.content.Context;

import com.velvimex.cypcloudcheck.basecomponents.interfaces.ICommonDataCallBack;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;

import org.json.JSONObject;

/**
 * Contract of the cloud-check entry: the calls its model makes to the server.
 */
public interface CloudDetectionContract {

    interface Model {
        void saveCloudInfoMode(Context context, JSONObject jsonObject, ICommonDataCallBack callBackMsg);

        void saveQuickInfoMode(Context context, JSONObject jsonObject, ICommonDataCallBack callBackMsg);

        void showCloudInfoMode(Context context, String reportCode, InterfaceManage.CallBackShowCloudDetection callBack);

        void loadCarSourceMode(Context context, String userId, InterfaceManage.ICallBackCarSource callBack);

        void loadCarSourceLable(Context context, String modelCode, InterfaceManage.ICallBackCarSourcelabel callBack);

        /**
         * Unlike the other lookups, which use typed callbacks, this one reports through the
         * generic ICallBack.
         */
        void loadFollowPeopleMode(Context context, String uid, InterfaceManage.ICallBack callBack);

        void upLoadOcrRecognizeImg(Context context, JSONObject params, InterfaceManage.ICallBackUploadOcrImg callBack);
    }
}
