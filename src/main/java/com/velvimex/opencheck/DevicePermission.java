/*
 * Checks and requests the coarse-location runtime permission, and asks the user to turn on
 * Bluetooth. Both requests go through the given Activity, so the results come back in that
 * activity's onActivityResult or onRequestPermissionsResult callbacks, matched by the request
 * codes defined here.
 */
package com.velvimex.opencheck;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Description：蓝牙权限辅助类
 */
public class DevicePermission {

    /**
     * 请求开启蓝牙的请求码
     */
    public static final int BLUETOOTH_ENABLE = 33333;
    /**
     * Request code matched in onRequestPermissionsResult for the location request below.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    /**
     * 检查权限状态
     *
     * @param context Activity
     */
    public boolean isHaveBuleToothPermission(Activity context) {

        // Only coarse location is checked; Bluetooth discovery results depend on it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }


    public void checkPermission(BluetoothAdapter bluetoothAdapter, Activity context) {

        if (context == null)
            return;

        // A null adapter skips the prompt; the user's answer arrives with request code
        // BLUETOOTH_ENABLE.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivityForResult(enableBtIntent, BLUETOOTH_ENABLE);
        }
    }


    public void registerBuleToothPermission(Activity context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);


            // The rationale check runs right after the request, so the hint toast appears
            // alongside the system dialog, and only when the user has already denied once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(context, "连漆膜需要蓝牙权限", Toast.LENGTH_SHORT).show();
            }


        }
    }


}
