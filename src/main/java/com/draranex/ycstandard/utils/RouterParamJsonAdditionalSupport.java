/*
 * Extends the router's default parameter parser so JSON text and Java collections convert into
 * each other when the target type asks for it, falling back to the default parser otherwise.
 */
package com.draranex.ycstandard.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.Router;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 增加其他类型支持的RouterParamJsonAdditionalSupport
 * <ul>
 * <li> 指定Map«String,String»转json string,允许直接以Map形式传递复杂结构给server</li>
 * <li> 根据指定的返回值类型，尝试转换json object,array给对应的Map和List等，List等真实类型由开发者指定</li>
 * 尝试转换此种类型如果失败则调用{@link Router.DefaultParamParser#convert(Type, String, Object)}，这种失败应该表明，client确实确实需要一个
 * non json object/array 的返回类型
 * </ul>
 */
public class RouterParamJsonAdditionalSupport extends Router.DefaultParamParser {

    /**
     * 极好可能是一个JsonObject,其实可以更精细处理,例如嵌套检测,Map size检测等等
     */
    protected static boolean isLikelyJsonObject(String src) {
        // Only the first and last characters are checked, so leading whitespace fails, while a
        // malformed body such as "{x}" passes and is left to Gson.
        if (src.startsWith("{") && src.endsWith("}")) {
            return true;
        }
        return false;
    }

    /**
     * 极好可能是一个JsonArray
     */
    protected static boolean isLikelyJsonArray(String src) {
        if (src.startsWith("[") && src.endsWith("]")) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Object convert(Type type, String key, @NonNull Object value) {
        try {
            // A Map or List headed for a String parameter is serialized, e.g. a list of 1 and 2
            // becomes "[1,2]".
            if (type == String.class) { // 指定Map / List转json string
                if (value instanceof Map || value instanceof List) {
                    return new Gson().toJson(value);
                }
            }

            if (value instanceof String) {
                String src = (String) value;
                Class<?> rawType = getRawType(type);
                if (isLikelyJsonObject(src)) {
                    // 对于某些Map(e.g. LinkedTreeMap)，它们的raw type是Map.class,根据type是有可能转为该Map类型的，此时，转换的对应raw type是Map类型，List等，与原始type一致即可
                    if (rawType != String.class) {  // 跳过String
                        return new Gson().fromJson(src, type);
                    }
                } else if (isLikelyJsonArray(src)) {
                    // Array text converts only for List or array raw types, so a Set target falls
                    // through to the default parser.
                    if (rawType == List.class || rawType.isArray()) {
                        return new Gson().fromJson(src, type);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Any Gson failure is swallowed and the unchanged value goes to the default parser, as do
        // all values not matched above.
        return super.convert(type, key, value);
    }
}
