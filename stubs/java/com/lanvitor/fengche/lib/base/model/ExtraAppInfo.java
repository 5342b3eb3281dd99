/*
 * Stand-in for the base library (com.lanvitor.fengche.lib.base), which no registry serves: the app's debug flag
 * and token source, and the extra app info that its screens read.
 */
package com.lanvitor.fengche.lib.base.model;

public final class ExtraAppInfo {
    private final String erpUrl;
    private final String version;
    private final String appName;

    private ExtraAppInfo(Builder builder) {
        erpUrl = builder.erpUrl;
        version = builder.version;
        appName = builder.appName;
    }

    public String getErpUrl() {
        return erpUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public static final class Builder {
        private String erpUrl;
        private String version;
        private String appName;

        public Builder setErpUrl(String erpUrl) {
            this.erpUrl = erpUrl;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ExtraAppInfo build() {
            return new ExtraAppInfo(this);
        }
    }
}
