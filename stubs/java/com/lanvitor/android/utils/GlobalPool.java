/*
 * Stand-in for the shared utilities library (com.lanvitor.android.utils), which no registry serves: named groups
 * that hold a factory each, so a library makes the app's objects when it needs them.
 */
package com.lanvitor.android.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlobalPool {

    private static final Map<String, Group> sGroups = new ConcurrentHashMap<>();

    private GlobalPool() {
    }

    public static Group group(String name) {
        Group group = sGroups.get(name);
        if (group == null) {
            group = new Group();
            sGroups.put(name, group);
        }
        return group;
    }

    public static final class Group {
        private TypeFactory<?> factory;

        public void put(TypeFactory<?> factory) {
            this.factory = factory;
        }

        /** A new object from the factory put last, or null when none was put. */
        @SuppressWarnings("unchecked")
        public <T> T newInstance() {
            return factory == null ? null : (T) factory.newInstance();
        }
    }
}
