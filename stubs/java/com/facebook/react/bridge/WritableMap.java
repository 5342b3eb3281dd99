/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);
}
