/*
 * Reads one application meta-data entry from the manifest and returns it as a string.
 */
package com.draranex.ycstandard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * Manifest工具
 */
public final class ManifestUtil {

    /**
     * 获取元数据
     */
    public static String getMeta(@NonNull Context context, String name) {
        // A missing package is rethrown unchecked; any other failure is printed and yields null,
        // as does a missing key.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 应用未声明任何 meta-data 时 metaData 为 null
            if (appInfo.metaData == null) {
                return null;
            }
            Object obj = appInfo.metaData.get(name);
            // Non-string values come back via toString, e.g. an integer 5 becomes "5".
            return obj == null ? null : obj.toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws so the utility cannot be instantiated, even reflectively.
     */
    private ManifestUtil() {
        throw new UnsupportedOperationException();
    }
}
