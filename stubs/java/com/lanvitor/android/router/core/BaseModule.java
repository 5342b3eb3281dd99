/*
 * Stand-in for the router library's module base class: a RouteModules$$<name> class lists its routes
 * (MethodInfo) once, and the Router looks them up by name.
 */
package com.lanvitor.android.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModule {

    private List<MethodInfo> methods;

    protected abstract void onAddMethods(List<MethodInfo> holder);

    MethodInfo getMethod(String name) {
        if (methods == null) {
            methods = new ArrayList<>();
            onAddMethods(methods);
        }
        for (MethodInfo info : methods) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
