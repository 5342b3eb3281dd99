package com.velvimex.opencheck;

/**
 * The gauge type DeviceCheckCore was last set to: 0 DF5000, 1 ICTT logger, 2 OCT gauge, 3 OCT
 * gauge reading memory blocks.
 */
public class DeviceType {

    private final int type;

    public DeviceType(int type) {
        this.type = type;
    }
}
