/*
 * Unlike the string-coded answers beside it, code here is an int and is compared as a number; data
 * lists the hits.
 */
package com.velvimex.cypcloudcheck.checks.bean;

import java.util.List;

/**
 * Car source search hits; code 0 is success, 20001 no hits.
 */
public class SearchCarSourceBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hit: SLongName, SCarSourceID, UserMemberCode and UID, all strings; each getter repeats
     * its field name letter for letter, capitals included.
     */
    public static class DataBean {
        private String SLongName;
        private String SCarSourceID;
        private String UserMemberCode;
        private String UID;

        public String getSLongName() {
            return SLongName;
        }

        public String getSCarSourceID() {
            return SCarSourceID;
        }

        public String getUserMemberCode() {
            return UserMemberCode;
        }

        public String getUID() {
            return UID;
        }
    }
}
