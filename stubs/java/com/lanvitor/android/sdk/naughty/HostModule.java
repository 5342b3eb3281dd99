/*
 * Stand-in for the React Native host library's own native module, whose JS side cannot run on the JVM: gives JS
 * the app Interface's constants, opens or calls a URL through the Interface from the host screen, and hands the
 * page's data back to the native caller that opened it.
 */
package com.lanvitor.android.sdk.naughty;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

class HostModule extends ReactContextBaseJavaModule {

    private final ReactHostActivity host;

    HostModule(ReactApplicationContext context, ReactHostActivity host) {
        super(context);
        this.host = host;
    }

    @Override
    public String getName() {
        return "RNManager";
    }

    /** Read at each call, so the account's values are the current ones. */
    @Override
    public Map<String, Object> getConstants() {
        return RNManager.getInterface().getConstants();
    }

    /** Opens the URL, or with a callback calls it and answers its result; JS may pass no callback. */
    @ReactMethod
    public void parseProtocol(String url, Callback callback) {
        try {
            RNManager.getInterface().parseProtocol(host, url, callback);
        } catch (Exception e) {
            RNManager.getInterface().handleException(e, url);
        }
    }

    /** Answers the native caller that opened this page. */
    @ReactMethod
    public void handleData(ReadableMap data) {
        RNManager.getInterface().handleData(host.getCallBackId(), data.toHashMap());
    }
}
