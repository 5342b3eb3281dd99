package com.draranex.ycstandard;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM host has no native libraries (nor a native library folder, which SoLoader.init reads), so App's
 * Fresco.initialize finds SoLoader in its own test mode, where loading a library does nothing.
 * Set for all tests in robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
