/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

/** Makes the native views of one JS component. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /** Called when a view leaves the screen for good. */
    public void onDropViewInstance(T view) {
    }

    /** Runs the command that JS dispatches to a view (an id from getCommandsMap). */
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }
}
