package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Answer of a check data upload; "1" success, "0" refused with a message.
 */
public class UpLoadDetectionDataResultBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
