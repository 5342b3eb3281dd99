/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object handed to a native method. */
public interface ReadableMap {
    /** The values as plain Java values (nested maps and arrays converted too). */
    HashMap<String, Object> toHashMap();
}
