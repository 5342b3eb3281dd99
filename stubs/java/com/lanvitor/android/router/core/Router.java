/*
 * Stand-in for the router library (com.lanvitor.android.router.core.Router), which no registry serves.
 * A URL "<scheme>://<method>/<module>?<name>=<value>&..." calls the route "method" of the generated class
 * RouteModules$$<module>; each query value is turned into its parameter's type by the parser, the Context goes
 * under the key null and a new callback id under "__RouterId__"; an optional value that can't be converted is
 * left out. What a route hands back later through
 * invokeCallback(id, map) reaches the Callback given to parse(url).call(context, callback).
 */
package com.lanvitor.android.router.core;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Router {

    public static final String KEY_ROUTER_ID = "__RouterId__";

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Callback> sCallbacks = new ConcurrentHashMap<>();
    private static volatile DefaultParamParser sParser = new DefaultParamParser();

    private Router() {
    }

    public static void setParamParser(DefaultParamParser parser) {
        sParser = parser == null ? new DefaultParamParser() : parser;
    }

    public static void start(Context context, String url) {
        parse(url).call(context, null);
    }

    public static Route parse(String url) {
        return new Route(url);
    }

    /** Hands a route's result to the callback registered under the id; an unknown id is ignored. */
    public static void invokeCallback(int id, Map<String, Object> result) {
        Callback callback = sCallbacks.remove(id);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static final class Route {
        private final String url;
        private final MethodInfo method;

        Route(String url) {
            this.url = url;
            Uri uri = Uri.parse(url);
            List<String> segments = uri.getPathSegments();
            if (uri.getHost() == null || segments.isEmpty()) {
                throw new IllegalArgumentException("Not a route URL: " + url);
            }
            String moduleName = segments.get(0);
            BaseModule module;
            try {
                module = (BaseModule) Class.forName(Router.class.getPackage().getName() + ".RouteModules$$" + moduleName)
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No route module '" + moduleName + "' for " + url, e);
            }
            method = module.getMethod(uri.getHost());
            if (method == null) {
                throw new IllegalArgumentException("No method '" + uri.getHost() + "' in route module '"
                        + moduleName + "' for " + url);
            }
        }

        public Object call(Context context, Callback callback) {
            Uri uri = Uri.parse(url);
            Map<String, Object> args = new HashMap<>();
            for (MethodInfo.ParamInfo param : method.getParams()) {
                if (KEY_ROUTER_ID.equals(param.getName())) {
                    continue;
                }
                String raw = uri.getQueryParameter(param.getName());
                Object value = null;
                try {
                    value = raw == null ? null : sParser.convert(param.getType(), param.getName(), raw);
                } catch (IllegalArgumentException e) {
                    // An optional value that can't be converted is left out, so the route still starts.
                    if (!param.isOptional()) {
                        throw e;
                    }
                }
                if (value == null && !param.isOptional()) {
                    throw new IllegalArgumentException("Missing required parameter '" + param.getName() + "' in " + url);
                }
                args.put(param.getName(), value);
            }
            int id = sNextId.getAndIncrement();
            args.put(null, context);
            args.put(KEY_ROUTER_ID, id);
            if (callback != null) {
                sCallbacks.put(id, callback);
            }
            try {
                return method.invoke(args);
            } catch (RuntimeException e) {
                sCallbacks.remove(id);
                throw e;
            }
        }
    }

    /**
     * Turns a query value into a parameter's type: String, the boxed and primitive numbers, Boolean and
     * String[] (comma-separated); a value that already has the type is kept.
     */
    public static class DefaultParamParser {

        public Object convert(Type type, String key, Object value) {
            Class<?> raw = getRawType(type);
            if (raw.isPrimitive() ? isBoxOf(raw, value) : raw.isInstance(value)) {
                return value;
            }
            if (value instanceof String) {
                String s = ((String) value).trim();
                try {
                    if (raw == String.class) {
                        return value;
                    } else if (raw == Integer.class || raw == int.class) {
                        return Integer.valueOf(s);
                    } else if (raw == Long.class || raw == long.class) {
                        return Long.valueOf(s);
                    } else if (raw == Double.class || raw == double.class) {
                        return Double.valueOf(s);
                    } else if (raw == Float.class || raw == float.class) {
                        return Float.valueOf(s);
                    } else if (raw == Boolean.class || raw == boolean.class) {
                        return Boolean.valueOf(s);
                    } else if (raw == String[].class) {
                        return s.isEmpty() ? new String[0] : s.split(",");
                    }
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Parameter '" + key + "': '" + value + "' is not a " + raw.getSimpleName(), e);
                }
            }
            throw new IllegalArgumentException("Parameter '" + key + "': cannot convert '" + value + "' to " + type);
        }

        private static boolean isBoxOf(Class<?> primitive, Object value) {
            return value != null && Array.get(Array.newInstance(primitive, 1), 0).getClass() == value.getClass();
        }

        protected static Class<?> getRawType(Type type) {
            if (type instanceof Class) {
                return (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                return getRawType(((ParameterizedType) type).getRawType());
            } else if (type instanceof GenericArrayType) {
                return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
            }
            return Object.class;
        }
    }
}
