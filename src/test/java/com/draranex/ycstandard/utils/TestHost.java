package com.draranex.ycstandard.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The RN host screen up as the app brings it: SDK base, RN manager with the packages, the reactnative route. */
public final class TestHost {

    private TestHost() {
    }

    public static ActivityController<ReactHostActivity> open(ReactPackage... packages) {
        Application app = start(BuildType.DEV, packages);
        Router.start(app, "ycstandard://open/reactnative?module=ycStandardMain");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ReactHostActivity.class, intent).setup();
    }

    public static Application start(BuildType type, final ReactPackage... packages) {
        Application app = AccountRoutesTest.startSdk(type);
        RNManager.init(app, false, new DefaultRNManagerInterface() {
            @Override
            public void handleException(Exception ex, String message) {
            }

            @Override
            public List<ReactPackage> getCustomPackages() {
                return Arrays.asList(packages);
            }
        });
        return app;
    }
}
