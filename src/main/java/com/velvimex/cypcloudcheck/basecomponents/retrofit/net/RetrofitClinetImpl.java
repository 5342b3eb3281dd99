/*
 * Keeps one shared builder state that callers set through chained setters and then turn into a
 * CoreRetrofitClient. getInstance must be called with a Context before every newRetrofitClient,
 * because each build clears the stored Context. A base URL set through setRetrofitBaseUrl stays in
 * use for every later client.
 */
package com.velvimex.cypcloudcheck.basecomponents.retrofit.net;

import android.content.Context;

import com.velvimex.core.base.api.HttpData;
import com.velvimex.core.base.retrofit.net.CoreRetrofitClient;
import com.velvimex.core.base.wintone.utils.AppManager;
import com.velvimex.cpycloudcheck.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the cloud-check SDK's CoreRetrofitClient: its base URL (the setting cloud_check_base_url, or the one
 * set here), HttpData's headers and the common parameters. Each chain starts from the defaults: no loading
 * dialog, common parameters added.
 */
public class RetrofitClinetImpl {

    private static RetrofitClinetImpl instance;
    private Context context;
    private String baseUrl;
    private boolean isLoading;
    private boolean isAddCommonParams = true;

    /**
     * Synchronized so two threads cannot create two instances. Each call replaces the stored
     * Context, so the last caller's Context is the one the next build uses.
     */
    public static synchronized RetrofitClinetImpl getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClinetImpl();
        }
        instance.context = context;
        return instance;
    }

    /** Points the SDK at another server from now on. */
    public RetrofitClinetImpl setRetrofitBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitClinetImpl setRetrofitLoading(boolean isLoading) {
        this.isLoading = isLoading;
        return this;
    }

    public RetrofitClinetImpl setRetrofitIsAddCommonParams(boolean isAddCommonParams) {
        this.isAddCommonParams = isAddCommonParams;
        return this;
    }

    /**
     * Synchronized with getInstance so a build reads a consistent Context and flags. It sends the
     * app version from AppManager, fromType android and clienttype 0 as common parameters, and
     * isAddCommonParams decides whether they are attached.
     */
    public synchronized CoreRetrofitClient newRetrofitClient() {
        Map<String, String> commonParameter = new HashMap<>();
        commonParameter.put("version", AppManager.getInstance(context).getVersion());
        commonParameter.put("fromType", "android");
        commonParameter.put("clienttype", "0");
        CoreRetrofitClient client = new CoreRetrofitClient.Builder(context)
                .baseUrl(baseUrl != null ? baseUrl : context.getString(R.string.cloud_check_base_url))
                .addHeader(HttpData.getHeader())
                .addCommonParameters(commonParameter)
                .addLoading(isLoading)
                .addIsAddCommonParams(isAddCommonParams)
                .addParseStateCode(true)
                .addIsUseHttps(true)
                .build();
        // Dropping the Context keeps the singleton from holding an Activity after the build;
        // baseUrl is left as it was set.
        context = null;
        isLoading = false;
        isAddCommonParams = true;
        return client;
    }
}
