/*
 * Wraps one Retrofit service whose three calls all return the raw ResponseBody, configured once
 * through Builder. Each request path builds its parameter map from the caller's map, plus the
 * common parameters when they are enabled. It then goes through execute, which may show a progress
 * dialog, enqueues the call and posts the outcome to the main thread. An OkHttp interceptor adds
 * the builder's headers to every request. How a non-2xx response reaches the callback depends on
 * isParseStateCode.
 */
package com.velvimex.core.base.retrofit.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HTTP client of the SDKs on Retrofit and OkHttp: GET with query parameters, form POST and JSON POST, each
 * answering the raw body (or the error) to a ResponseCallBack on the main thread.
 */
public class CoreRetrofitClient {

    /**
     * Handler on the main looper; execute posts every outcome here, so the callback and the dialog
     * handling run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final ApiService apiService;
    private final Map<String, String> commonParameters;
    private final boolean isLoading;
    private final boolean isAddCommonParams;
    private final boolean isParseStateCode;

    private CoreRetrofitClient(Builder builder) {
        context = builder.context;
        commonParameters = builder.commonParameters;
        isLoading = builder.isLoading;
        isAddCommonParams = builder.isAddCommonParams;
        isParseStateCode = builder.isParseStateCode;
        // The interceptor reads this map on every request and skips entries whose value is null.
        final Map<String, String> headers = builder.headers;
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // request.header replaces any header of the same name already on the
                        // request instead of adding a second one.
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            if (header.getValue() != null) {
                                request.header(header.getKey(), header.getValue());
                            }
                        }
                        return chain.proceed(request.build());
                    }
                });
        if (builder.isUseHttps) {
            // HTTPS also with servers that only speak older TLS versions; plain http stays possible.
            http.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        }
        String baseUrl = builder.baseUrl.endsWith("/") ? builder.baseUrl : builder.baseUrl + "/";
        apiService = new Retrofit.Builder().baseUrl(baseUrl).client(http.build()).build().create(ApiService.class);
    }

    interface ApiService {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

        /**
         * Sends a request body, with the parameters carried in the query string.
         */
        @POST
        Call<ResponseBody> postBody(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody body);
    }

    /**
     * Called on the main thread; with isParseStateCode off, onSucceess can also receive an error
     * body.
     */
    public interface ResponseCallBack<T> {
        void onSucceess(T t);

        void onFailure(Throwable e);
    }

    /**
     * GET; the merged parameters become the query string.
     */
    public void getL(String url, Map<String, String> params, ResponseCallBack<ResponseBody> callBack) {
        execute(apiService.get(url, parameters(params)), callBack);
    }

    /**
     * Form-encoded POST; the merged parameters become the form fields.
     */
    public void postL(String url, Map<String, String> params, ResponseCallBack<ResponseBody> callBack) {
        execute(apiService.post(url, parameters(params)), callBack);
    }

    /**
     * The JSON body goes as it is; the common parameters, when added, go in the query.
     */
    public void postJsonObject(String url, JSONObject jsonObject, ResponseCallBack<ResponseBody> callBack) {
        // A null JSON object is sent as the empty object {}.
        String json = jsonObject == null ? "{}" : jsonObject.toString();
        execute(apiService.postBody(url, parameters(null), RequestBody.create(JSON, json)), callBack);
    }

    /** Null values are left out, as Retrofit refuses them. */
    private Map<String, String> parameters(Map<String, String> params) {
        // The caller's entries are put last, so they override common parameters that have the same
        // key.
        Map<String, String> all = new HashMap<>();
        if (isAddCommonParams) {
            all.putAll(commonParameters);
        }
        if (params != null) {
            all.putAll(params);
        }
        // Removing from the values view removes the whole entry, so no key with a null value is
        // left.
        all.values().removeAll(Collections.singleton(null));
        return all;
    }

    private void execute(Call<ResponseBody> call, final ResponseCallBack<ResponseBody> callBack) {
        // A dialog needs an Activity window, so with any other context no dialog is shown even
        // when isLoading is on.
        final ProgressDialog loading = isLoading && context instanceof Activity ? new ProgressDialog(context) : null;
        if (loading != null) {
            loading.setMessage("加载中...");
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the callback runs, in both outcomes.
                        dismiss(loading);
                        // isSuccessful covers codes 200 to 299. For example, a 404 becomes an
                        // HttpException in onFailure when isParseStateCode is on; when it is off,
                        // the 404's error body goes to onSucceess.
                        if (response.isSuccessful()) {
                            callBack.onSucceess(response.body());
                        } else if (isParseStateCode) {
                            callBack.onFailure(new HttpException(response));
                        } else {
                            callBack.onSucceess(response.errorBody());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                // Network errors, timeouts and cancellations reach onFailure whatever
                // isParseStateCode is.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(loading);
                        callBack.onFailure(t);
                    }
                });
            }
        });
    }

    private static void dismiss(ProgressDialog loading) {
        // isShowing skips a dialog that has already been closed.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Defaults: every flag false, no headers and no common parameters; baseUrl has no default.
     */
    public static class Builder {
        private final Context context;
        private String baseUrl;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> commonParameters = new HashMap<>();
        private boolean isLoading;
        private boolean isAddCommonParams;
        private boolean isParseStateCode;
        private boolean isUseHttps;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Merges into the map, so a later call overwrites keys of the same name.
         */
        public Builder addHeader(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        /**
         * These parameters are only sent when addIsAddCommonParams(true) is also set.
         */
        public Builder addCommonParameters(Map<String, String> commonParameters) {
            this.commonParameters.putAll(commonParameters);
            return this;
        }

        public Builder addLoading(boolean isLoading) {
            this.isLoading = isLoading;
            return this;
        }

        public Builder addIsAddCommonParams(boolean isAddCommonParams) {
            this.isAddCommonParams = isAddCommonParams;
            return this;
        }

        /** On: an HTTP error status goes to onFailure; off: its body goes to onSucceess. */
        public Builder addParseStateCode(boolean isParseStateCode) {
            this.isParseStateCode = isParseStateCode;
            return this;
        }

        /**
         * On: the connection specs allow modern TLS, compatible TLS and cleartext. Off: OkHttp's
         * default specs are kept.
         */
        public Builder addIsUseHttps(boolean isUseHttps) {
            this.isUseHttps = isUseHttps;
            return this;
        }

        public CoreRetrofitClient build() {
            return new CoreRetrofitClient(this);
        }
    }
}
