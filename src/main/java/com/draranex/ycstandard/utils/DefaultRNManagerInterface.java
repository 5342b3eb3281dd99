/*
 * Default bridge between React Native screens and the host app. It routes protocol URLs through
 * Router, exposes app and account fields as constants, forwards data to router callbacks and
 * reports fixed app details. Subclasses must supply handleException and may override primaryColor.
 * The nested ReactNativeRouter opens a React Native screen through the RNManager singleton.
 */
package com.draranex.ycstandard.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DefaultRNManagerInterface extends RNManager.Interface {

    @Override
    public void parseProtocol(Activity origin, String url, final Callback callback) {
        // Without a JS callback the URL is just started; with one it is called so the result map
        // can be sent back.
        if (callback == null) {
            Router.start(origin, url);
        } else {
            try {
                Router.parse(url).call(origin, new com.lanvitor.android.router.core.Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        WritableMap writableMap = null;
                        Exception ex = null;
                        try {
                            // A conversion failure still invokes the callback, with the exception
                            // text as the error and a null map.
                            writableMap = ReactNativeUtil.toWritableMap(map);
                        } catch (Exception e) {
                            ex = e;
                        }
                        // Stack traces print only outside PROD builds; the JS side gets the error
                        // text in every build.
                        if (ex != null && Sdk.getHostInfo().getBuildType() != BuildType.PROD) {
                            ex.printStackTrace();
                        }
                        callback.invoke(ex == null ? null : ex.toString(), writableMap);
                    }
                });
            } catch (Exception ex) {
                if (Sdk.getHostInfo().getBuildType() != BuildType.PROD) {
                    ex.printStackTrace();
                }
                // Failures from parsing or calling the URL reach JS as an error string with no
                // data.
                callback.invoke(ex.toString(), null);
            }
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new ArrayMap<>();

        constants.put("primaryColor", primaryColor());
        // Picks one of four strings according to the host build type, as BuildType.select maps
        // them.
        constants.put("env", Sdk.getHostInfo().getBuildType().select("0", "0", "2", "1"));
        constants.put("appName", Sdk.getHostInfo().getAppName());
        constants.put("appScheme", Sdk.getHostInfo().getScheme());
        constants.put("appVersion", Sdk.getHostInfo().getVersionName());

        // Account values are read at the moment this method runs; the map holds those values, not
        // live links to the account.
        AccountInfo accountInfo = Sdk.getLazyPattern().getAccountInfo();
        constants.put("iid", accountInfo.getUserId());
        constants.put("userToken", accountInfo.getToken());
        constants.put("phone", accountInfo.getExtra("phone"));
        constants.put("auditStatus", accountInfo.getExtra("auditStatus"));
        constants.put("username", accountInfo.getExtra("username"));
        constants.put("orgs", accountInfo.getExtra("orgs"));
        constants.put("nickname", accountInfo.getExtra("nickname"));
        constants.put("tokenType", accountInfo.getExtra("tokenType"));
        return constants;
    }

    /**
     * Overridable hook; the base value is placed in the constants under primaryColor.
     */
    protected String primaryColor() {
        return "#FF571A";
    }

    @Override
    public void handleData(int callBackId, Map<String, Object> data) {
        Router.invokeCallback(callBackId, data);
    }

    @Override
    public abstract void handleException(Exception ex, String message);

    @Override
    public void toShare(Activity origin, String title, String content, String headImg, String shareLink, Callback callback) {

    }

    @Override
    public String getAppName() {
        return Sdk.getHostInfo().getAppName();
    }

    @Override
    public String getAppVersion() {
        return Sdk.getHostInfo().getVersionName();
    }

    @Override
    public List<ReactPackage> getCustomPackages() {
        return Collections.emptyList();
    }

    public static final class ReactNativeRouter {

        /**
         * The builder calls set the callback id, component name and props on the shared manager,
         * so they must precede startActivity.
         */
        public static void open(Context context, int callback, String component, Map<String, Object> props) {
            RNManager.getInstance().setCallBackId(callback).setComponentName(component).setProps(props).startActivity(context);
        }

    }

}
