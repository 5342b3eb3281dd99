package com.velvimex.cypcloudcheck.checks.bean;

/**
 * Defect info of a report; code "1" is success.
 */
public class CheckGetPhotoDefectFullInfoBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
