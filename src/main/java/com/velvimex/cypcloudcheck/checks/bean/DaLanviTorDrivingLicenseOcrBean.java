package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Driving licence OCR answer; code "1" is success.
 */
public class DaLanviTorDrivingLicenseOcrBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
