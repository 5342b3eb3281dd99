/*
 * Stand-in for the SDK base library's base-URL choice: one URL per build type, a custom URL before them.
 * Every outside host that the stand-ins call goes to this machine: localize(url) keeps the path and swaps scheme,
 * host and port for the setting "-Dlocal.server=http://127.0.0.1:<port>" (a system property; without it port 9,
 * where nothing answers).
 */
package com.lanvitor.android.sdk.sdkbase;

import android.text.TextUtils;

public final class BaseUrlSelector {

    public static final String LOCAL_SERVER = "local.server";
    private static final String NO_SERVER = "http://127.0.0.1:9";

    private final String devUrl;
    private final String testUrl;
    private final String preUrl;
    private final String prodUrl;
    private final String customUrl;

    private BaseUrlSelector(Builder builder) {
        devUrl = builder.devUrl;
        testUrl = builder.testUrl;
        preUrl = builder.preUrl;
        prodUrl = builder.prodUrl;
        customUrl = builder.customUrl;
    }

    /** The URL for the host app's build type, or the custom URL when one is set. */
    public String getBaseUrl() {
        String url = TextUtils.isEmpty(customUrl)
                ? Sdk.getHostInfo().getBuildType().select(devUrl, testUrl, preUrl, prodUrl) : customUrl;
        return localize(url);
    }

    /** The URL with scheme, host and port taken from the setting "local.server". */
    public static String localize(String url) {
        String local = System.getProperty(LOCAL_SERVER, NO_SERVER);
        if (url == null) {
            return null;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return local.replaceAll("/+$", "") + path;
    }

    public static final class Builder {
        private String devUrl;
        private String testUrl;
        private String preUrl;
        private String prodUrl;
        private String customUrl;

        public Builder setDevUrl(String url) {
            devUrl = url;
            return this;
        }

        public Builder setTestUrl(String url) {
            testUrl = url;
            return this;
        }

        public Builder setPreUrl(String url) {
            preUrl = url;
            return this;
        }

        public Builder setProdUrl(String url) {
            prodUrl = url;
            return this;
        }

        public Builder setCustomUrl(String url) {
            customUrl = url;
            return this;
        }

        public BaseUrlSelector build() {
            return new BaseUrlSelector(this);
        }
    }
}
