/*
 * Stand-in for the base library (com.lanvitor.fengche.lib.base), which no registry serves: the app's debug flag
 * and token source, and the extra app info that its screens read.
 */
package com.lanvitor.fengche.lib.base.interfaces.base;

public interface BaseLibInit {
    boolean isDebug();

    String getToken();
}
