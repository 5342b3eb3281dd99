/*
 * Stand-in for the network SDK (com.lanvitor.android.sdk.network), which no registry serves: one OkHttp client
 * built with every configuration the app added, and Retrofit services (served retrofit 2.9.0, scalars and Gson
 * converters, whole JSON numbers read as Long) on the base URL of the selector put for each service interface.
 */
package com.lanvitor.android.sdk.network;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class NetworkSdk {

    private static final List<OnConfig> sConfigs = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, BaseUrlSelector> sSelectors = new ConcurrentHashMap<>();
    private static OkHttpClient sClient;

    private NetworkSdk() {
    }

    public static synchronized void addConfiguration(OnConfig config) {
        sConfigs.add(config);
        sClient = null;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (OnConfig config : sConfigs) {
                config.onOkHttpConfig(builder);
            }
            sClient = builder.build();
        }
        return sClient;
    }

    public static void putServiceFactory(Class<?> service, BaseUrlSelector selector) {
        sSelectors.put(service, selector);
    }

    public static <T> T getService(Class<T> service) {
        BaseUrlSelector selector = sSelectors.get(service);
        if (selector == null) {
            throw new IllegalStateException("No base URL put for " + service.getName());
        }
        return new Retrofit.Builder()
                .baseUrl(selector.getBaseUrl())
                .client(getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
                .build()
                .create(service);
    }
}
