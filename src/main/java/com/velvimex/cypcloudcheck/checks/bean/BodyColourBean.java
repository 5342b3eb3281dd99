package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Body colours; code "1" is success.
 */
public class BodyColourBean {
    private String code;

    public String getCode() {
        return code;
    }
}
