/*
 * Carries a code and one data object whose nested DataBean declares no fields, so only code is
 * readable.
 */
package com.velvimex.cypcloudcheck.checks.bean;

/**
 * ECU account; code "1" is success.
 */
public class EcuAccountBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
