/*
 * Stand-in for React Native's Java bridge (com.facebook.react), whose runtime is JNI and cannot run on the JVM;
 * the RN host stand-in (com.lanvitor.android.sdk.naughty) drives it as the JS side would.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The context native modules live in. Calls on a JS module (getJSModule) go to the JSListeners registered
 * here, as the JS side would receive them; the host calls onHostResume/Pause/Destroy.
 */
public class ReactContext extends ContextWrapper {

    private final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private final Set<JSListener> jsListeners = new CopyOnWriteArraySet<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            for (JSListener listener : jsListeners) {
                listener.onCall(type.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
            }
            return null;
        }));
    }

    /** Registers what the JS side would run for calls on JS modules. */
    public void addJSListener(JSListener listener) {
        jsListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    /** The JS side: receives each call made on a JS module, e.g. ("RCTDeviceEventEmitter", "emit", [name, data]). */
    public interface JSListener {
        void onCall(String module, String method, Object[] args);
    }
}
