/*
 * Holds one shared, lazily created instance that forwards Bluetooth scan work to a
 * BlueToothSanner. The expected order is setDeviceType, then onCallBackListener to register a
 * listener, then scanBlueToothDevice, with unrigsterRevicer at teardown. Teardown stops the
 * scanner, unregisters it and drops it, so scan, register, getData and initBlueTooth do nothing
 * until setDeviceType creates a new scanner.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class DeviceCheckCore {

    /**
     * The field is volatile so the double-checked locking below never publishes a partly built
     * instance to another thread.
     */
    private static volatile DeviceCheckCore deviceCheckCore = null;
    /**
     * The type is static, so every caller shares the value set by the last setDeviceType call.
     */
    private static DeviceType deviceType = new DeviceType(0);
    private BlueToothSanner blueToothSanner = new BlueToothSanner(0);

    /**
     * 单例获取实例
     */
    public static DeviceCheckCore getDeviceCheckCore() {

        if (deviceCheckCore == null) {

            synchronized (DeviceCheckCore.class) {

                if (deviceCheckCore == null) {

                    deviceCheckCore = new DeviceCheckCore();
                }
            }
        }

        return deviceCheckCore;
    }

    public DeviceCheckCore setDeviceType(int type) {

        deviceType = new DeviceType(type);

        // Rebuilds the scanner after unrigsterRevicer set it to null; otherwise the existing
        // scanner only switches type.
        if (blueToothSanner == null) {
            blueToothSanner = new BlueToothSanner(type);
        } else {
            blueToothSanner.setDeviceType(type);
        }

        // Returns the static singleton rather than this, so calls can be chained from
        // getDeviceCheckCore().
        return deviceCheckCore;
    }


    /**
     * 反注册扫描器
     */
    public void unrigsterRevicer(Activity activity) {
        if (blueToothSanner == null)
            return;

        blueToothSanner.stopScan();

        blueToothSanner.unregister();

        // Clearing the reference makes a second teardown call return early.
        blueToothSanner = null;

    }

    /**
     * 注册蓝牙扫描监听
     **/
    public void onCallBackListener(Activity activity, OnBuleToothDeviceFoundListener onBuleToothDeviceFoundListener) {
        if (blueToothSanner == null)
            return;

        if (onBuleToothDeviceFoundListener == null)
            return;

        blueToothSanner.register(activity, onBuleToothDeviceFoundListener);
    }

    /**
     * 扫描蓝牙设备
     **/

    public void scanBlueToothDevice(Activity activity) {


        if (blueToothSanner != null)

            blueToothSanner.scan(activity);


    }

    /**
     * 开启蓝牙设置
     */
    public void initBlueTooth(int requestCode, int resultCode, Intent data) {

        if (blueToothSanner != null)

            blueToothSanner.initBlueTooth(requestCode, resultCode, data);

    }


    public void getData() {

            if (blueToothSanner != null)
                blueToothSanner.getData();
    }

    public void disableBlueTooth(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and then nothing is
        // disabled.
        if (mBluetoothAdapter != null) mBluetoothAdapter.disable();
    }

}
