package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Plain answer of a check API; code "1" is success.
 */
public class CheckApiBean {
    private String code;

    public String getCode() {
        return code;
    }
}
