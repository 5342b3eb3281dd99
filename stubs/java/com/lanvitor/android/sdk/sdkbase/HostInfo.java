/*
 * Stand-in for the SDK base library's host description: the Application, its build type, and the label,
 * version and scheme read from the installed package.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class HostInfo {

    private final Application application;
    private final BuildType buildType;

    HostInfo(Application application, BuildType buildType) {
        this.application = application;
        this.buildType = buildType;
    }

    public Application getApplication() {
        return application;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public String getAppName() {
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    /** The app's URL scheme: the last part of its package name (com.example.app: "app"). */
    public String getScheme() {
        String pkg = application.getPackageName();
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    public String getVersionName() {
        return packageInfo().versionName;
    }

    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
