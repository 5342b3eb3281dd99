/*
 * Stand-in for the router library's result callback (com.lanvitor.android.router.core), which is not
 * served by any registry: what a route hands back through Router.invokeCallback.
 */
package com.lanvitor.android.router.core;

import java.util.Map;

public interface Callback {
    void onResult(Map<String, Object> map);
}
