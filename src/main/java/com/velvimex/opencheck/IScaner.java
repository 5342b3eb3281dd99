package com.velvimex.opencheck;

/**
 * One kind of gauge: searches for it, reads from it and releases what it registered.
 */
public interface IScaner {

    void scan(OnBuleToothDeviceFoundListener listener);

    void getData();

    void unregister();
}
