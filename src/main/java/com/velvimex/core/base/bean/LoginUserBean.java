/*
 * Holds a login result: a numeric code, a message, a type string and a nested DataBean with the
 * user's identifiers and shop details. All members are plain fields with getters and setters. The
 * only logic is that several DataBean getters turn a null field into an empty string.
 * CypGlobalBaseInfo writes a DataBean to SharedPreferences through these getters and rebuilds a
 * new one from the same keys.
 */
package com.velvimex.core.base.bean;

public class LoginUserBean {

    private int code;
    private String msg;
    private String type;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * User record carried in data; CypGlobalBaseInfo saves and restores every field except AreaIDs
     * and AreaNames, so those two are lost after a round trip through preferences.
     */
    public static class DataBean {

        private String uid;
        private String mbCode;
        private String SpMbCode;
        private int ShopId;
        private int RId;
        private int sourceId;
        private String ssionId;
        private String uname;
        private String UMobile;
        private String StoreName;
        private String AreaIDs;
        private String AreaNames;
        private String BusinessId;
        private String BusId;
        private String Phone;

        /**
         * The uid, mbCode, SpMbCode, ssionId, UMobile and StoreName getters return an empty string
         * for a null field, so callers and saveLoginInfo never get null from them.
         */
        public String getUid() {
            if (null == uid) {
                return "";
            }
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMbCode() {
            if (null == mbCode) {
                return "";
            }
            return mbCode;
        }

        public void setMbCode(String mbCode) {
            this.mbCode = mbCode;
        }

        public String getSpMbCode() {
            if (null == SpMbCode) {
                return "";
            }
            return SpMbCode;
        }

        public void setSpMbCode(String SpMbCode) {
            this.SpMbCode = SpMbCode;
        }

        /**
         * Int fields read 0 when never set; the same 0 is what clearLoginInfo stores for ShopId,
         * RId and sourceId.
         */
        public int getShopId() {
            return ShopId;
        }

        public void setShopId(int ShopId) {
            this.ShopId = ShopId;
        }

        public int getRId() {
            return RId;
        }

        public void setRId(int RId) {
            this.RId = RId;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSsionId() {
            if (null == ssionId) {
                return "";
            }
            return ssionId;
        }

        public void setSsionId(String ssionId) {
            this.ssionId = ssionId;
        }

        /**
         * Unlike the getters above, getUname returns the field as it is, so it can be null;
         * saveLoginInfo passes that value on to SharedPrefersUtils unchanged.
         */
        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUMobile() {
            if (null == UMobile) {
                return "";
            }
            return UMobile;
        }

        public void setUMobile(String UMobile) {
            this.UMobile = UMobile;
        }

        public String getStoreName() {
            if (StoreName == null) {
                return "";
            } else {
                return StoreName;
            }
        }

        /**
         * Setters assign whatever they are given, including null; the null-to-empty substitution
         * happens only on read.
         */
        public void setStoreName(String storeName) {
            StoreName = storeName;
        }

        /**
         * The AreaIDs, AreaNames, BusinessId, BusId and Phone getters also return null when the
         * field is unset.
         */
        public String getAreaIDs() {
            return AreaIDs;
        }

        public void setAreaIDs(String areaIDs) {
            AreaIDs = areaIDs;
        }

        public String getAreaNames() {
            return AreaNames;
        }

        public void setAreaNames(String areaNames) {
            AreaNames = areaNames;
        }

        public String getBusinessId() {
            return BusinessId;
        }

        public void setBusinessId(String businessId) {
            BusinessId = businessId;
        }

        public String getBusId() {
            return BusId;
        }

        public void setBusId(String busId) {
            BusId = busId;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }
    }
}
