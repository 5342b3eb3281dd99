/*
 * Holds the answer's code, message and data, all as strings; data is a plain string rather than a
 * nested bean.
 */
package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Answer of a saved check entry.
 */
public class CloudDetectionResultBean {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
