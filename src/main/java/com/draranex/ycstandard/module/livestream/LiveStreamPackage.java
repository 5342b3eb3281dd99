/*
 * Registers the live-stream native module and three view managers with React Native, keeping one
 * module instance across calls.
 */
package com.draranex.ycstandard.module.livestream;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.draranex.ycstandard.module.newrnpili.PLStreamingViewManager;
import com.draranex.ycstandard.module.rnpili.PiliPlayerViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveStreamPackage implements ReactPackage {
    private LiveStreamModule liveStreamModule;

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Empty because the package defines no JavaScript modules.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // A fresh set of managers is built on each call; unlike the module, they are not cached in
        // the package.
        return Arrays.<ViewManager>asList(
                new YCPLivePlayerManager(),
                new PiliPlayerViewManager(),
                new PLStreamingViewManager()
        );
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        // The module is cached in the package, so a later createNativeModules call hands back the
        // same instance, whose receivers were registered against the first context it was given,
        // instead of registering another pair.
        if (liveStreamModule == null) {
            liveStreamModule = new LiveStreamModule(context);
        }
        modules.add(liveStreamModule);
        return modules;
    }
}
