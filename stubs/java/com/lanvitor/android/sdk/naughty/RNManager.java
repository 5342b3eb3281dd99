/*
 * Stand-in for the React Native host library (com.lanvitor.android.sdk.naughty), which no registry serves and
 * whose RN runtime is JNI: keeps the app's Interface and starts the host screen (ReactHostActivity) for a
 * component with its props and router callback id.
 */
package com.lanvitor.android.sdk.naughty;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RNManager {

    private static final RNManager INSTANCE = new RNManager();
    private static Application sApplication;
    private static Interface sInterface;
    private static RouterInterface sRouterInterface;

    private int callBackId;
    private String componentName;
    private Map<String, Object> props;

    public static void init(Application application, boolean debug, Interface anInterface) {
        sApplication = application;
        sInterface = anInterface;
    }

    public static RNManager getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Interface getInterface() {
        return sInterface;
    }

    public static void setRouterInterface(RouterInterface routerInterface) {
        sRouterInterface = routerInterface;
    }

    public RNManager setCallBackId(int callBackId) {
        this.callBackId = callBackId;
        return this;
    }

    public RNManager setComponentName(String componentName) {
        this.componentName = componentName;
        return this;
    }

    public RNManager setProps(Map<String, Object> props) {
        this.props = props;
        return this;
    }

    public void startActivity(Context context) {
        Intent intent = new Intent(context, ReactHostActivity.class)
                .putExtra(ReactHostActivity.EXTRA_COMPONENT, componentName)
                .putExtra(ReactHostActivity.EXTRA_CALLBACK_ID, callBackId)
                .putExtra(ReactHostActivity.EXTRA_PROPS, props == null ? null : (Serializable) new HashMap<>(props));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What the app gives the RN host: its constants, packages and the handlers of JS requests. */
    public abstract static class Interface {

        public abstract void parseProtocol(Activity origin, String url, Callback callback);

        public abstract Map<String, Object> getConstants();

        public abstract void handleData(int callBackId, Map<String, Object> data);

        public abstract void handleException(Exception ex, String message);

        public abstract void toShare(Activity origin, String title, String content, String headImg, String shareLink,
                                     Callback callback);

        public abstract String getAppName();

        public abstract String getAppVersion();

        public abstract List<ReactPackage> getCustomPackages();
    }

    /** Receives data that JS hands to the native router. */
    public interface RouterInterface {
        void handleData(String action, String param);

        void onComplete();
    }
}
