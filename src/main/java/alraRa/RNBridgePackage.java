/*
 * Wraps RNBridgeModule as a React Native package. Each createNativeModules call returns a new
 * instance bound to the given context, and the package adds no view managers.
 */
package alraRa;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Gives React Native the app's bridge module, RNBridgeModule.
 */
public class RNBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList holds exactly one module and cannot be changed. The type witness makes it
        // a List<NativeModule>.
        return Collections.<NativeModule>singletonList(new RNBridgeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
