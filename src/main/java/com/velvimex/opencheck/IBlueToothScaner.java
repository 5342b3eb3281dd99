package com.velvimex.opencheck;

import android.app.Activity;

/**
 * What DeviceCheckCore drives: picks the gauge type, registers the listener, scans and reads.
 */
public interface IBlueToothScaner {

    void setDeviceType(int deviceType);

    void scan(Activity context);

    void register(Activity context, OnBuleToothDeviceFoundListener listener);

    void unregister();

    void getData();
}
