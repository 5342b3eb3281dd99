package com.velvimex.opencheck;

import java.util.List;

/**
 * Callbacks a host screen receives from DeviceCheckCore: the device search, the link to the
 * gauge and the readings. Device lists hold "name\naddress" entries.
 */
public interface OnBuleToothDeviceFoundListener {

    void onDeviceFound(List<String> deviceInfos);

    void onDeviceFoundFinish(List<String> deviceInfos);

    void onDeviceNotFound();

    void onDeviceLost();

    void connecting(String deviceName, String address);

    void connected(String deviceName, String address);

    void connectionFail();

    void connectionLost();

    /** One reading or group: [0] position, [1] value(s), [2] point number where the gauge has one. */
    void readIng(String[] data);

    void readOver();
}
