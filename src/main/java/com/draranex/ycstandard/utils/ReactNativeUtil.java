/*
 * Converts plain Java maps, collections and arrays into React Native WritableMap and WritableArray
 * values, recursing into nested containers. putIntoMap and putIntoArray apply the same type rules,
 * one writing under a key and one appending. For nested maps and collections, both call back into
 * the public converters.
 */
package com.draranex.ycstandard.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ReactNativeUtil {

    public static WritableMap toWritableMap(Map<String, ?> origin) {
        WritableMap result = Arguments.createMap();

        for (Map.Entry<String, ?> entry : origin.entrySet()) {
            putIntoMap(result, entry.getKey(), entry.getValue());
        }

        return result;
    }

    public static WritableArray toWritableArray(Collection<?> origin) {
        WritableArray result = Arguments.createArray();

        for (Object obj : origin) {
            putIntoArray(result, obj);
        }

        return result;
    }

    /**
     * The null test must come before getClass to avoid a NullPointerException; Short, Byte,
     * Character and other objects fall to Gson, so a Short 7 becomes the string "7".
     */
    private static void putIntoMap(WritableMap result, String key, Object obj) {
        if (obj instanceof CharSequence) {
            result.putString(key, obj.toString());
        } else if (obj instanceof Boolean) {
            result.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Double || obj instanceof Float) {
            result.putDouble(key, ((Number) obj).doubleValue());
        } else if (obj instanceof Integer) {
            result.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            // Long is sent as text so full 64-bit values survive; a double cannot hold
            // 9007199254740993 exactly.
            result.putString(key, obj.toString());
        } else if (obj == null) {
            result.putNull(key);
        } else if (obj.getClass().isArray()) {
            WritableArray array = Arguments.createArray();
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                putIntoArray(array, Array.get(obj, i));
            }
            result.putArray(key, array);
        } else if (obj instanceof Collection) {
            result.putArray(key, toWritableArray((Collection<?>) obj));
        } else if (obj instanceof Map) {
            // Keys of a nested map are assumed to be strings; a non-String key fails with
            // ClassCastException when its entry is passed to putIntoMap.
            result.putMap(key, toWritableMap((Map<String, ?>) obj));
        } else {
            // Any other object becomes a JSON string rather than a nested map, so JS must parse
            // it.
            result.putString(key, new Gson().toJson(obj));
        }
    }

    private static void putIntoArray(WritableArray result, Object obj) {
        if (obj instanceof CharSequence) {
            result.pushString(obj.toString());
        } else if (obj instanceof Boolean) {
            result.pushBoolean((Boolean) obj);
        } else if (obj instanceof Double || obj instanceof Float) {
            result.pushDouble(((Number) obj).doubleValue());
        } else if (obj instanceof Integer) {
            result.pushInt((Integer) obj);
        } else if (obj instanceof Long) {
            result.pushString(obj.toString());
        } else if (obj == null) {
            result.pushNull();
        } else if (obj.getClass().isArray()) {
            WritableArray array = Arguments.createArray();
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                putIntoArray(array, Array.get(obj, i));
            }
            result.pushArray(array);
        } else if (obj instanceof Collection) {
            result.pushArray(toWritableArray((Collection<?>) obj));
        } else if (obj instanceof Map) {
            result.pushMap(toWritableMap((Map<String, ?>) obj));
        } else {
            result.pushString(new Gson().toJson(obj));
        }
    }

    private ReactNativeUtil() {
        throw new UnsupportedOperationException();
    }

}
