/*
 * Stand-in for the SDK base library (com.lanvitor.android.sdk.sdkbase), which no registry serves: holds the
 * host app's description (HostInfo), the app's account source (LazyInitial) and the account login/logout events.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.support.annotation.NonNull;

public final class Sdk {

    private static HostInfo sHostInfo;
    private static LazyInitial sLazyInitial;
    private static AccountLogEvent sAccountLogEvent = new AccountLogEvent();

    private Sdk() {
    }

    public static void init(Application application, BuildType buildType, LazyInitial lazyInitial) {
        sHostInfo = new HostInfo(application, buildType);
        sLazyInitial = lazyInitial;
        sAccountLogEvent = new AccountLogEvent();
    }

    public static HostInfo getHostInfo() {
        return sHostInfo;
    }

    public static LazyInitial getLazyPattern() {
        return sLazyInitial;
    }

    public static AccountLogEvent accountNotifier() {
        return sAccountLogEvent;
    }

    public static AccountLogEvent accountObservable() {
        return sAccountLogEvent;
    }

    /** The host app's answers that the SDK asks for each time it needs them. */
    public interface LazyInitial {
        @NonNull
        AccountInfo getAccountInfo();
    }
}
