package com.velvimex.cypcloudcheck.basecomponents.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the cloud-check screens by their ARouter paths.
 */
public class IntentUtil {

    public static void aRouterIntent(Activity activity, String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation(activity);
    }
}
