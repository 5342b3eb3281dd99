/*
 * Stand-in for the base library (com.lanvitor.fengche.lib.base), which no registry serves: the app's debug flag
 * and token source, and the extra app info that its screens read.
 */
package com.lanvitor.fengche.lib.base;

import com.lanvitor.fengche.lib.base.interfaces.base.BaseLibInit;

public final class BaseLibAppParamsProxy {

    private static BaseLibInit sInit;

    private BaseLibAppParamsProxy() {
    }

    public static void init(BaseLibInit init) {
        sInit = init;
    }

    public static BaseLibInit get() {
        return sInit;
    }
}
