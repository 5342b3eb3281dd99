/*
 * Bundles two native modules for React Native. createNativeModules builds new ThirdCheckModule and
 * ShareModule instances on the context it is given. createViewManagers offers no views.
 */
package alraRa;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Gives React Native the vehicle-check and sharing modules: ThirdCheckModule and ShareModule.
 */
public class AlraRaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list. The explicit type argument makes it a
        // List<NativeModule> rather than a list of the modules' own types.
        return Arrays.<NativeModule>asList(new ThirdCheckModule(reactContext), new ShareModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
