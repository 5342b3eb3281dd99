/*
 * Holds a version-check response: a trace id and a list of DataBean entries. Each entry describes
 * a version with its number, download URL, messages and two integer status values. It has no logic
 * beyond getters and setters, and every getter returns the field as stored, so Data and the string
 * fields are null until set.
 */
package com.velvimex.core.base.bean;

import java.util.List;

public class NewVersionEntity {

    private String TraceId;
    /**
     * Data is returned and assigned by reference, with no copy, so a caller that edits the
     * returned list edits this object's list.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public String getTraceId() {
        return TraceId;
    }

    public void setTraceId(String TraceId) {
        this.TraceId = TraceId;
    }

    public static class DataBean {

        private String Description;
        /**
         * Flag and CheckVersionState read 0 when never set, as any int field does.
         */
        private int Flag;
        private int CheckVersionState;
        private String DownloadUrl;
        private String VersionNo;
        private String TipMessage;
        private String CheckVersionNewErrorUrl;

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int Flag) {
            this.Flag = Flag;
        }

        public int getCheckVersionState() {
            return CheckVersionState;
        }

        public void setCheckVersionState(int CheckVersionState) {
            this.CheckVersionState = CheckVersionState;
        }

        public String getDownloadUrl() {
            return DownloadUrl;
        }

        public void setDownloadUrl(String DownloadUrl) {
            this.DownloadUrl = DownloadUrl;
        }

        public String getVersionNo() {
            return VersionNo;
        }

        public void setVersionNo(String VersionNo) {
            this.VersionNo = VersionNo;
        }

        public String getTipMessage() {
            return TipMessage;
        }

        public void setTipMessage(String TipMessage) {
            this.TipMessage = TipMessage;
        }

        public String getCheckVersionNewErrorUrl() {
            return CheckVersionNewErrorUrl;
        }

        public void setCheckVersionNewErrorUrl(String CheckVersionNewErrorUrl) {
            this.CheckVersionNewErrorUrl = CheckVersionNewErrorUrl;
        }
    }
}
