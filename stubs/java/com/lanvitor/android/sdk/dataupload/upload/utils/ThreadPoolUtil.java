/*
 * Stand-in for the data-upload library's thread pools (com.lanvitor.android.sdk.dataupload), which no registry
 * serves: IO is a pool for blocking work off the main thread.
 */
package com.lanvitor.android.sdk.dataupload.upload.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolUtil {

    public static final ExecutorService IO = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }
}
