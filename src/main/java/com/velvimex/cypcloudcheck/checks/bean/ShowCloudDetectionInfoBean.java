package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Saved check entry of a report; code "1" is success.
 */
public class ShowCloudDetectionInfoBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
