/*
 * Stand-in for the driving-licence scanner SDK (com.lanvitor.scandrivinglicenselib), a device camera and OCR
 * service that is not rebuilt: it keeps the HTTP client it is given.
 */
package com.lanvitor.scandrivinglicenselib;

import okhttp3.OkHttpClient;

public final class ScanLibSdk {

    private static OkHttpClient sClient;

    private ScanLibSdk() {
    }

    public static void init(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getClient() {
        return sClient;
    }
}
