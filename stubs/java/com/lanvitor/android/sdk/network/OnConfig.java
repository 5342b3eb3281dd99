/*
 * Stand-in for the network SDK (com.lanvitor.android.sdk.network), which no registry serves: the app's hook into
 * the shared OkHttp client's settings.
 */
package com.lanvitor.android.sdk.network;

import okhttp3.OkHttpClient;

public interface OnConfig {
    void onOkHttpConfig(OkHttpClient.Builder builder);
}
