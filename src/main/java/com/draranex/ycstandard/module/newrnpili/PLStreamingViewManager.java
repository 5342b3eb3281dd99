package com.draranex.ycstandard.module.newrnpili;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import cn.nodemedia.NodeCameraView;

/**
 * View manager for "PLStreamingView", the camera view of a live push.
 */
public class PLStreamingViewManager extends SimpleViewManager<NodeCameraView> {

    @Override
    protected NodeCameraView createViewInstance(ThemedReactContext reactContext) {
        return new NodeCameraView(reactContext, null);
    }

    @Override
    public String getName() {
        return "PLStreamingView";
    }
}
