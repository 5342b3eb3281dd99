/*
 * Holds a user's car sources: an int code, a message, and a list of entries, each with a long
 * name, car source id, user member code and UID. Unlike the other answers here, its code is a
 * number.
 */
package com.velvimex.cypcloudcheck.checks.bean;

import java.util.List;

/**
 * Car sources of a user; code 0 is success.
 */
public class CarSourceBean {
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
     * Each entry has setters as well as getters, so callers can build or change entries
     * themselves.
     */
    public static class DataBean {
        private String SLongName;
        private String SCarSourceID;
        private String UserMemberCode;
        private String UID;

        public String getSLongName() {
            return SLongName;
        }

        public void setSLongName(String SLongName) {
            this.SLongName = SLongName;
        }

        public String getSCarSourceID() {
            return SCarSourceID;
        }

        public void setSCarSourceID(String SCarSourceID) {
            this.SCarSourceID = SCarSourceID;
        }

        public String getUserMemberCode() {
            return UserMemberCode;
        }

        public void setUserMemberCode(String UserMemberCode) {
            this.UserMemberCode = UserMemberCode;
        }

        public String getUID() {
            return UID;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }
    }
}
