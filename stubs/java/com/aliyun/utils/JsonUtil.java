/*
 * Stand-in for Aliyun player's JSON helper (com.aliyun.utils), whose SDK is not served: a string value of a JSON
 * object, or null when the key is absent.
 */
package com.aliyun.utils;

import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String getString(JSONObject object, String key) {
        return object == null || !object.has(key) ? null : object.optString(key);
    }
}
