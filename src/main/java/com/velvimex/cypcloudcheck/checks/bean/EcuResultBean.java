package com.velvimex.cypcloudcheck.checks.bean;

/**
 * ECU result of a report; code "1" is success.
 */
public class EcuResultBean {
    private String code;

    public String getCode() {
        return code;
    }
}
