package com.velvimex.opencheck;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.norribex.protocol.BleUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to a Bluetooth LE gauge, bound by the scanners in BlueToothSanner. It reports
 * through the ACTION_* broadcasts and sends the gauges' orders.
 *
 * ICTT logger (service 0000fff0, notify 0000fff1, write 0000fff2): orders in the ICTT frame layout
 * of BleDataHandleClass, 0xB2 address order with no body, 0xB3 logger order with the address in
 * ASCII followed by the first and the last record number.
 *
 * OCT gauge (service 0000ffe0, notify and write 0000ffe1): text orders such as "$GETCAR#", or the
 * memory orders, three bytes each: 0x03, the command, the block number. 0xD8 (GETMEMCOUNT) asks
 * for a block's size, 0xB6 for its values. The gauge answers
 * <pre>
 *   GETMEMCOUNT  04 D8 blocks-in-memory values-in-the-block
 *   a value      09 B6 block point flags v2 v1 v0 00        (value in hundredths, 24-bit)
 *   two values   10 B6 block point flags v2 v1 v0 00 block point flags w2 w1 w0 00 00
 * </pre>
 * WriteQnixValue asks for block 1; pollReq moves to the next block, and after the last one
 * broadcasts READ_OVER.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String READ_OVER = "com.example.bluetooth.le.READ_OVER";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private static final UUID ICTT_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID ICTT_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID OCT_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID OCT_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int GETMEMCOUNT = 0xD8;
    private static final int GETBLOCK = 0xB6;

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private boolean setNotify;
    private int posPart = 1;
    private int blockCount;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /** False when the device has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /** 0 disconnected, 1 connecting, 2 connected. */
    public int getmConnectionState() {
        return connectionState;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Turns on notifications from the OCT gauge's 0000ffe1. */
    public void enableTXNotification() {
        BluetoothGattCharacteristic c = characteristic(OCT_SERVICE, OCT_NOTIFY);
        if (c != null) {
            setCharacteristicNotification(c, true);
        }
    }

    /** True: this service turns on the OCT notifications itself, now and when services are found. */
    public void setSetNotity(boolean setNotify) {
        this.setNotify = setNotify;
        if (setNotify) {
            enableTXNotification();
        }
    }

    /** Asks the ICTT logger for its address. */
    public void sendAddStrOrder() {
        write(BleUtil.frame(0xB2, new byte[0]));
    }

    /** Sends a text order to the gauge. */
    public void sendAddStrOrder(String order) {
        write(order.getBytes(StandardCharsets.US_ASCII));
    }

    /** Asks the ICTT logger at this address for records from to to. */
    public void sendLoggerDatasOrder(String address, int from, int to) {
        byte[] addr = address.getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[addr.length + 2];
        System.arraycopy(addr, 0, body, 0, addr.length);
        body[addr.length] = (byte) from;
        body[addr.length + 1] = (byte) to;
        write(BleUtil.frame(0xB3, body));
    }

    /** The multi-block request: starts at block 1 with its GETMEMCOUNT. */
    public void WriteQnixValue() {
        posPart = 1;
        blockCount = 0;
        write(new byte[]{3, (byte) GETMEMCOUNT, 1});
    }

    /** Asks for the values of the current block. */
    public void getBlockData() {
        write(new byte[]{3, (byte) GETBLOCK, (byte) posPart});
    }

    public int getPosPart() {
        return posPart;
    }

    /** Moves to the next block, or broadcasts READ_OVER after the last one. */
    public void pollReq() {
        posPart++;
        if (posPart > blockCount) {
            sendBroadcast(new Intent(READ_OVER));
        } else {
            write(new byte[]{3, (byte) GETMEMCOUNT, (byte) posPart});
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    private void write(byte[] data) {
        BluetoothGattCharacteristic c = characteristic(OCT_SERVICE, OCT_NOTIFY);
        if (c == null) {
            c = characteristic(ICTT_SERVICE, ICTT_WRITE);
        }
        if (c == null) {
            return;
        }
        c.setValue(data);
        gatt.writeCharacteristic(c);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BluetoothProfile.STATE_CONNECTED;
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (setNotify) {
                    enableTXNotification();
                }
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (data != null && data.length >= 4 && (data[1] & 0xFF) == GETMEMCOUNT) {
                blockCount = data[2] & 0xFF;
            }
            sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, data));
        }
    };
}
