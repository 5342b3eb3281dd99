package com.velvimex.cypcloudcheck;

import com.velvimex.core.base.modules.app.BaseApplication;

/** The SDK's tests run in a plain BaseApplication, the host's application type. */
public class CheckTestApplication extends BaseApplication {
    @Override
    public void initAppCode() {
    }

    @Override
    public void initLoation() {
    }

    @Override
    public void initAccount() {
    }
}
