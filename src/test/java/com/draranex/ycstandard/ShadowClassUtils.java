package com.draranex.ycstandard;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * ARouter.init finds the generated route classes by listing the APK's dex files, which the JVM host has none
 * of; here they are listed from the class path's folders, so App's ARouter.init loads them as on a device.
 * Set for all tests in robolectric.properties.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            File[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).listFiles() : null;
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().endsWith(".class")) {
                    names.add(packageName + "." + files[i].getName().replace(".class", ""));
                }
            }
        }
        return names;
    }
}
