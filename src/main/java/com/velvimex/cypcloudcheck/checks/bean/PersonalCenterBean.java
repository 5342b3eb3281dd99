/*
 * Wraps a code, a message and one DataBean; that nested DataBean declares no fields, so code and
 * message are all this class exposes.
 */
package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Personal centre; code "1" is success.
 */
public class PersonalCenterBean {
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
