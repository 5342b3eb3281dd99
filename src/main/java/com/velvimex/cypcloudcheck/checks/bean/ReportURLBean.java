/*
 * Wraps a code, a message and one DataBean; the nested DataBean declares no fields, so this class
 * itself exposes no URL string.
 */
package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Report URL; code "1" is success.
 */
public class ReportURLBean {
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
