package com.velvimex.core.base.versionupgrade;

/**
 * Callbacks of the version check.
 */
public interface InterfaceVersion {

    interface CallBackCommon {
        void getCallBackCommon(String result);
    }
}
