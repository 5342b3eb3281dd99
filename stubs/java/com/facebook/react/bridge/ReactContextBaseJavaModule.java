/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    /** Values JS reads once from the module; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
