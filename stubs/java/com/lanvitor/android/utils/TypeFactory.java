/*
 * Stand-in for the shared utilities library (com.lanvitor.android.utils), which no registry serves: named groups
 * that hold a factory each, so a library makes the app's objects when it needs them.
 */
package com.lanvitor.android.utils;

public interface TypeFactory<T> {
    T newInstance();
}
