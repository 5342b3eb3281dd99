/*
 * Stand-in for the SDK base library's build types: DEV, TEST, PRE and PROD, chosen by the BUILD_TYPE meta-data.
 */
package com.lanvitor.android.sdk.sdkbase;

public enum BuildType {
    DEV, TEST, PRE, PROD;

    /** The build type of that name; an unknown or missing name is refused. */
    public static BuildType getOrThrow(String name) {
        if (name != null) {
            for (BuildType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        throw new IllegalArgumentException("Unknown BUILD_TYPE: " + name);
    }

    public <T> T select(T dev, T test, T pre, T prod) {
        switch (this) {
            case DEV:
                return dev;
            case TEST:
                return test;
            case PRE:
                return pre;
            default:
                return prod;
        }
    }

    public <T> T select(Selector<T> selector) {
        switch (this) {
            case DEV:
                return selector.onBuildTypeDev();
            case TEST:
                return selector.onBuildTypeTest();
            case PRE:
                return selector.onBuildTypePre();
            default:
                return selector.onBuildTypeProd();
        }
    }

    public interface Selector<T> {
        T onBuildTypeDev();

        T onBuildTypeTest();

        T onBuildTypePre();

        T onBuildTypeProd();
    }
}
