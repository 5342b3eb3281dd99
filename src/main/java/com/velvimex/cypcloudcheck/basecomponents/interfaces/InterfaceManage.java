/*
 * Groups the callback interfaces that the SDK's requests answer through. Each pairs a success
 * method taking the result with a failure method taking a message, except
 * CallBackUpLoadDetectionData, which reports only a status string.
 */
package com.velvimex.cypcloudcheck.basecomponents.interfaces;

import java.util.List;

/**
 * The cloud-check SDK's callbacks, one inner interface per kind of answer.
 */
public class InterfaceManage {

    /** The drafts of the draft box, each a map of its table's columns. */
    public interface ICallBackQueryDraftData {
        void onSuccessQueryDraftData(List datas);

        void onFailed(String s);
    }

    public interface ICallBackResult {
        void onCallBackResultSuccess(Object o);

        void onCallBackResultFailure(String s);
    }

    public interface ICallBack {
        void onCallBackSuccess(Object o);

        void onCallBackFailure(String s);
    }

    public interface ICallBackCarSource {
        void onSuccessCarSourceResult(Object o);

        void onFailureCarSourceResult(String s);
    }

    public interface ICallBackCarSourcelabel {
        void onSuccessCarSourcelabelResult(Object o);

        void onFailureCarSourcelabelResult(String s);
    }

    /**
     * Gets a single status text with no separate failure method, so the caller must tell success
     * from failure by its value.
     */
    public interface CallBackUpLoadDetectionData {
        void onCallBackUpLoadDetectionData(String status);
    }

    public interface CallBackShowCloudDetection {
        void onCallBackShowCloudDetection(Object o);

        void onCallBackShowCloudDetectionFailure(String s);
    }

    public interface ICallBackUploadOcrImg {
        void onSuccessUploadOcrImg(Object o);

        void onFailureUploadOcrImg(String s);
    }
}
