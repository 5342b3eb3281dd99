/*
 * Carries the server's answer to a report copy: the code and message at the top, and in data the
 * copied report's code and evaluation number. It has getters only.
 */
package com.velvimex.cypcloudcheck.basecomponents.utils;

/**
 * Answer of a report copy: the new report's code; code "1" is success.
 */
public class CopyReportBean {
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
        private String reportCode;
        private String evaluationNo;

        public String getReportCode() {
            return reportCode;
        }

        public String getEvaluationNo() {
            return evaluationNo;
        }
    }
}
