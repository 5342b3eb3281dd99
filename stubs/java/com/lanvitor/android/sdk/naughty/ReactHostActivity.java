/*
 * Stand-in for the React Native host library's screen, whose JS engine is JNI and cannot run on the JVM: shows
 * the component's name and props, builds one ReactApplicationContext with the host's own module (HostModule) and
 * the native modules and view managers of every package that the app's Interface gives, forwards resume, pause
 * and destroy to the context's lifecycle listeners, ends its modules with the screen (onCatalystInstanceDestroy),
 * and calls a module's @ReactMethod by name as the JS bridge does (callMethod).
 */
package com.lanvitor.android.sdk.naughty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactHostActivity extends Activity {

    static final String EXTRA_COMPONENT = "component";
    static final String EXTRA_CALLBACK_ID = "callBackId";
    static final String EXTRA_PROPS = "props";

    private ReactApplicationContext reactContext;
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Map<?, ?> props = getProps();
        text.setText(getModuleName() + (props == null ? "" : "\n" + new Gson().toJson(props)));
        text.setTextSize(20);
        text.setPadding(32, 32, 32, 32);
        setContentView(text);

        reactContext = new ReactApplicationContext(this);
        modules.add(new HostModule(reactContext, this));
        for (ReactPackage reactPackage : RNManager.getInterface().getCustomPackages()) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.onHostResume(this);
    }

    @Override
    protected void onPause() {
        reactContext.onHostPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        reactContext.onHostDestroy();
        for (NativeModule module : modules) {
            module.onCatalystInstanceDestroy();
        }
        super.onDestroy();
    }

    public String getModuleName() {
        return getIntent().getStringExtra(EXTRA_COMPONENT);
    }

    public int getCallBackId() {
        return getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0);
    }

    public Map<?, ?> getProps() {
        return (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_PROPS);
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public List<NativeModule> getModules() {
        return modules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    /** Calls the @ReactMethod of that name on the module of that name, as a call from JS would. */
    public Object callMethod(String moduleName, String methodName, Object... args) {
        for (NativeModule module : modules) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method method : module.getClass().getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                        && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(module, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    }
                }
            }
            throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName);
        }
        throw new IllegalArgumentException("No native module " + moduleName);
    }
}
