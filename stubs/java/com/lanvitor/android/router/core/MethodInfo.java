/*
 * Stand-in for the router library's route description: the owner class, the route name, its
 * parameters (ParamInfo) and the call itself (invoke), as the generated RouteModules$$* classes give them.
 */
package com.lanvitor.android.router.core;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class MethodInfo {

    private final String name;
    private final ParamInfo[] params;

    /**
     * @param flag kept as the generated modules give it; the stand-in does not read it
     */
    public MethodInfo(BaseModule module, Class<?> owner, boolean flag, Class<?> returnType, String name,
                      ParamInfo[] params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public ParamInfo[] getParams() {
        return params;
    }

    public abstract Object invoke(Map<String, Object> args);

    public static class ParamInfo {
        private final String name;
        private final Type type;
        private final boolean optional;

        /**
         * @param optional false: the route fails when the value is missing
         */
        public ParamInfo(String name, Type type, boolean optional) {
            this.name = name;
            this.type = type;
            this.optional = optional;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public boolean isOptional() {
            return optional;
        }
    }
}
