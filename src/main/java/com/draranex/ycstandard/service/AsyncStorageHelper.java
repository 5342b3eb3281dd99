package com.draranex.ycstandard.service;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;

/**
 * Native access to React Native's AsyncStorage entries (its SQLite table), for work that runs without JS.
 */
public class AsyncStorageHelper {

    private final Context context;

    public AsyncStorageHelper(Context context) {
        this.context = context;
    }

    /**
     * Removes the entry of that key; the callback gets no argument on success and the error's text on failure,
     * as AsyncStorage's own callbacks do.
     */
    public void removeItem(String key, Callback callback) {
        try {
            ReactDatabaseSupplier.getInstance(context).get().delete(ReactDatabaseSupplier.TABLE_CATALYST,
                    ReactDatabaseSupplier.KEY_COLUMN + " = ?", new String[]{key});
        } catch (RuntimeException e) {
            callback.invoke(e.toString());
            return;
        }
        callback.invoke();
    }
}
