/*
 * Stand-in for MobTools' file helper (com.mob.tools.utils, shipped inside ShareSDK, not served): deletes a file.
 */
package com.mob.tools.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
