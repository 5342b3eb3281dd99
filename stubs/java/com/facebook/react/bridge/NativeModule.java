/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called when the RN instance that made the module goes. */
    default void onCatalystInstanceDestroy() {
    }
}
