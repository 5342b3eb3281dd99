/*
 * Stand-in for the base library (com.lanvitor.fengche.lib.base), which no registry serves: the app's debug flag
 * and token source, and the extra app info that its screens read.
 */
package com.lanvitor.fengche.lib.base.common;

public final class BaseLibConstant {
    /** GlobalPool group of the ExtraAppInfo factory. */
    public static final String EXTRA_APP_INFO = "extra_app_info";

    private BaseLibConstant() {
    }
}
