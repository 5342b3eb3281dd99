/*
 * Exposes AliyunVodPlayerView to React Native as a native component. Each instance used from JS
 * gets a new view built on the themed context.
 */
package com.draranex.ycstandard.module.rnpili;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.draranex.ycstandard.activity.vodplayerview.widget.AliyunVodPlayerView;

/**
 * View manager for "PiliPlayerView", a live player view.
 */
public class PiliPlayerViewManager extends SimpleViewManager<AliyunVodPlayerView> {

    @Override
    protected AliyunVodPlayerView createViewInstance(ThemedReactContext reactContext) {
        return new AliyunVodPlayerView(reactContext);
    }

    @Override
    public String getName() {
        // The JS side must use this exact string to look up the native component.
        return "PiliPlayerView";
    }
}
