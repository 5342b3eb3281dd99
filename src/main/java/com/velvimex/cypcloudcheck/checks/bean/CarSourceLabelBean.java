/*
 * Holds the labels answer: a string code, a message and a list of entries.
 */
package com.velvimex.cypcloudcheck.checks.bean;

import java.util.List;

/**
 * Labels of a car model; code "1" is success.
 */
public class CarSourceLabelBean {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has no fields, so each list entry carries no label values.
     */
    public static class DataBean {
    }
}
