package com.velvimex.core.base.modules.app;

import android.support.multidex.MultiDexApplication;

import com.velvimex.core.base.utils.CypAppUtils;

/**
 * Base Application of the SDKs: gives them the application context, then lets the app set its code,
 * location and account.
 */
public abstract class BaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CypAppUtils.setContext(this);
        initAppCode();
        initLoation();
        initAccount();
    }

    public abstract void initAppCode();

    public abstract void initLoation();

    public abstract void initAccount();
}
