/*
 * Finds Bluetooth LE measuring devices, connects to the one the user picks, and passes its
 * readings to an OnBuleToothDeviceFoundListener as arrays of group number, comma-separated values
 * and point or position label. BlueToothSanner holds the shared listener and the current IScaner,
 * which getScanner() builds from deviceType; type 0 hands everything to FilmDataUtil, while types
 * 1 to 3 open a selection dialog, run a ten-second LE scan and, once a device is picked, bind
 * BluetoothLeService and connect. From then on broadcasts from that service drive each scanner: a
 * connect broadcast lets getData() send the read command, and data broadcasts are decoded into
 * groups and reported through readIng until the device signals the end. Receivers, the scan timer
 * and the service binding stay held until unregister() runs, which getScanner() does for the
 * scanner it replaces.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norribex.protocol.BaseIcttDataObj;
import com.norribex.protocol.BleDataHandleClass;
import com.norribex.protocol.BleMeterDataClass;
import com.norribex.protocol.ICTTAddressObj;
import com.norribex.protocol.ICTTLogObj;
import com.norribex.protocol.LoggerData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Chooses one IScaner per scan from deviceType and forwards scan, getData and unregister to it.
 * The scanner instance is rebuilt on every scan() call, and the one it replaces is unregistered.
 */
public class BlueToothSanner implements IBlueToothScaner {
    /**
     * The scanner built by the latest getScanner() call; it stays null until then, and getData()
     * and unregister() do nothing while it is null.
     */
    private IScaner scaner;
    /**
     * Listener shared by both scan() overloads and initBlueTooth(); it is set by register() or by
     * scan(Activity, listener) and then reused by the calls that take no listener.
     */
    private OnBuleToothDeviceFoundListener listener;
    private DevicePermission devicePermission = new DevicePermission();
    /**
     * Read only when getScanner() runs, so a change made through setDeviceType() takes effect on
     * the next scan and leaves the current scanner in place.
     */
    private int deviceType;

    public BlueToothSanner(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // cancelDiscovery() stops classic discovery on the default adapter; the LE scans that the
        // inner scanners start with startLeScan are stopped by their own timer, dialog callbacks
        // or unregister().
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.cancelDiscovery(); // 停止搜索
    }

    /**
     * 动态设置 扫描类型
     */
    @Override
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 扫描蓝牙设备
     */
    public void scan(Activity context, OnBuleToothDeviceFoundListener l) {
        this.listener = l;
        // getScanner() also unregisters the scanner being replaced, so receivers and the service
        // binding of the previous scan are released before the new scan starts.
        IScaner scaner = getScanner(context);
        scaner.scan(l);
    }

    /**
     * 扫描蓝牙设备
     */
    @Override
    public void scan(Activity context) {
        // Goes through getScanner() like the other overload, so it also builds a new scanner; the
        // listener it passes on is whatever register() or an earlier scan() stored.
        IScaner scaner = getScanner(context);
        scaner.scan(listener);
    }

    /**
     * 获取扫描对象
     */
    public IScaner getScanner(Activity context) {
        // Only deviceType values 0 to 3 are mapped, and 2 and 3 share DeviceOCTScanner, with 3
        // switching it to multi-value mode. Any other value leaves scaner as it was, which is null
        // if no scan has run yet. A scanner that is replaced releases what it registered.
        IScaner old = scaner;
        // Types 2 and 3 differ only in mutibleModel: with it off, getData() sends a text command
        // and replies are parsed as text lines; with it on, replies are parsed as binary frames.
        if (deviceType == 0) {
            scaner = new Device5000Scaner(context);
        } else if (deviceType == 1) {
            scaner = new Device5000CtScanner(context);
        } else if (deviceType == 2) {
            scaner = new DeviceOCTScanner(context);
        } else if (deviceType == 3) {
            scaner = new DeviceOCTScanner(context);
            ((DeviceOCTScanner) scaner).setMutibleModel(true);
        }
        // When deviceType is outside 0 to 3 nothing is rebuilt, old and scaner are the same
        // object, and this check keeps that still-current scanner registered.
        if (old != null && old != scaner) {
            old.unregister();
        }
        return scaner;
    }

    /**
     * 注册广播接收蓝牙扫描结果
     */
    @Override
    public void register(Activity context, OnBuleToothDeviceFoundListener l) {
        // Runtime permission requests exist only from API 23; on older versions the permissions
        // are granted at install time, so the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            devicePermission.registerBuleToothPermission(context);
        }
        // A null listener keeps whichever listener was stored before; the permission request above
        // still runs.
        if (l == null) {
            return;
        }
        this.listener = l;
    }

    /**
     * 反注册蓝牙广播
     */
    @Override
    public void unregister() {
        // The scaner reference is kept after this call. For the two LE scanners a second
        // unregister() does nothing, because their flags are cleared by the first call.
        if (scaner != null) {
            scaner.unregister();
        }
    }

    @Override
    public void getData() {
        // Without a scanner, which is the case before the first scan(), there is nothing to read
        // from.
        if (scaner == null) {
            return;
        }
        scaner.getData();
    }

    /**
     * 重新注册蓝牙
     */
    private void reristBluetooth(Activity context) {
        // Used by the LE scanners while Bluetooth is off. The same receiver is registered three
        // times under separate filters; one unregisterReceiver(mReceiver) call removes all of its
        // registrations, which is why the scanners track it with a single isRegisterBlueTooth
        // flag.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mReceiver, filter);
        //广播过滤
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter1);
    }

    // Receiver for discovery broadcasts; the received actions are not acted on
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // found devices are not handled here
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // end of discovery is not handled here
            }
        }
    };

    /**
     * requestCode, resultCode and data are not examined; only the adapter state at the time of the
     * call decides whether to scan again.
     */
    public void initBlueTooth(int requestCode, int resultCode, Intent data) {
        // Called after the enable-Bluetooth request returns, this rescans with the stored
        // listener once Bluetooth is on; a declined request is not asked again. scaner must
        // already have been built by scan() or getScanner().
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            scaner.scan(listener);
        }
    }

    /**
     * Handles deviceType 0 by passing each call to a FilmDataUtil built in the constructor; the
     * same Activity is passed to it both as Context and as Activity.
     */
    private class Device5000Scaner implements IScaner {

        private FilmDataUtil filmDataUtil;
        private Context context;
        private Activity activity;

        public Device5000Scaner(Activity context) {
            this.context = context;
            activity = context;
            filmDataUtil = new FilmDataUtil(this.context, context);
        }

        @Override
        public void scan(OnBuleToothDeviceFoundListener l) {
            if (filmDataUtil == null) {
                return;
            }
            filmDataUtil.findDev(l);
        }

        /**
         * Unlike the IScaner overload, this uses the enclosing holder's listener field instead of
         * a parameter.
         */
        public void scan() {
            if (filmDataUtil == null) {
                return;
            }
            filmDataUtil.findDev(listener);
        }

        @Override
        public void getData() {
            if (filmDataUtil == null) {
                return;
            }
            filmDataUtil.getData();
        }

        /**
         * Hands the enable-Bluetooth request result to FilmDataUtil for this device type.
         */
        public void initBlueTooth(int requestCode, int resultCode, Intent data) {
            if (filmDataUtil == null) {
                return;
            }
            filmDataUtil.OnActivityResultREQUEST_ENABLE_BT(requestCode, resultCode, data);
        }

        @Override
        public void unregister() {
            if (filmDataUtil == null) {
                return;
            }
            // Unregisters only while FilmDataUtil reports itself registered, so calling this again
            // after a release does nothing.
            if (filmDataUtil.getIsRegister()) {
                filmDataUtil.unregister();
            }
        }
    }

    /**
     * Handles deviceType 1. A scan opens a selection dialog and lists named devices for
     * SCAN_PERIOD; picking one binds BluetoothLeService and connects. getData() then asks the
     * device for its address, the decoded address reply triggers a request for logger groups
     * from_num to to_num, each decoded log object with values is reported as one group, and a log
     * object with no values ends the session.
     */
    private class Device5000CtScanner implements IScaner {

        /**
         * Length of one LE scan in milliseconds; the timer posted in processScan stops the scan
         * and reports its results after this delay.
         */
        private static final long SCAN_PERIOD = 10000;
        /**
         * Created anew in each processScan(true) call on the calling thread's Looper; cleared here
         * on a rescan and in unregister() so at most one pending end-of-scan runnable belongs to
         * this scanner.
         */
        private Handler scanTimer;
        /**
         * Assigned in showDailog(), which runs before any scan starts; the dialog callbacks and
         * the scan timer use it afterwards.
         */
        private BluetoothAdapter bluetoothAdapter;
        /**
         * True from startLeScan until the timer, a dialog callback or unregister() stops the scan;
         * checked so that stopLeScan is called only for a running scan.
         */
        private boolean mScanning;
        /**
         * Main-looper handler that forwards scan results to the dialog controller; set to null by
         * unregister() and onServiceDisconnected() so later scan callbacks skip the dialog update.
         */
        private Handler handler;
        /**
         * The listener for this scanner's session, set by processScan(true); the outer class keeps
         * its own copy.
         */
        private OnBuleToothDeviceFoundListener listener;
        private FilmData5000CTController controller;
        //选择设备完成的回调
        private Device5000CTDialog.OnDeviceSelectedListener deviceSelectedListener;
        /**
         * Holds entries of the form name, newline, address; replaced with a new list at each scan
         * start, and the same list object is handed to both the controller and the listener.
         */
        private List<String> deviceInfoList;
        private final int DATA_LENGTH = 17;
        private Activity activity;
        private String mDeviceName;
        private String mDeviceAddress;
        private ProgressDialog myCustomProgressDialog;
        /**
         * Null until the first bind completes in onServiceConnected(); connectDevice() uses that
         * to choose between binding and connecting directly.
         */
        private BluetoothLeService mBluetoothLeService;
        /**
         * Set by the GATT connected broadcast and cleared on disconnect; getData() refuses to send
         * a request while it is false.
         */
        private boolean mConnected = false;
        private BleDataHandleClass bleDataHandleClass;
        /**
         * Address reported by the device in reply to sendAddStrOrder(); it is passed back when
         * requesting logger data.
         */
        private String icttAddress;
        private BleMeterDataClass meterData;
        /**
         * Running total of data bytes received in the current session; zero when the end-of-data
         * object arrives means nothing was read and the failure toast is shown.
         */
        private int dataNum;
        /**
         * Service UUID whose notify characteristics are enabled in displayGattServices().
         */
        private String typeuuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        private int MSG_DATA = 10001;
        /**
         * Time of the last accepted scan request, used with MIN_CLICK_DELAY_TIME to drop repeated
         * requests.
         */
        private long lastClickTime;
        /**
         * A scan request is accepted only when more than 1000 ms have passed since the last
         * accepted one: with the last one at t=0, a request at t=800 or t=1000 is dropped and one
         * at t=1001 is accepted.
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // A device without a name produces an entry beginning with "null", but the isEmpty
                // check below keeps it out of the list.
                String deviceInfo = device.getName() + "\n" + device.getAddress();
                Log.d("onLeScan", deviceInfo);
                //过滤蓝牙名称为null 和 重复的蓝牙
                if (!deviceInfoList.contains(deviceInfo)) {
                    if (!TextUtils.isEmpty(device.getName())) {
                        deviceInfoList.add(deviceInfo);
                    }
                }
                // The dialog is updated through the main-looper handler, while the listener is
                // called directly on the callback's thread.
                if (handler != null) {
                    Message m = new Message();
                    m.obj = deviceInfoList;
                    m.what = MSG_DATA;
                    handler.sendMessage(m);
                }
                if (listener != null) {
                    listener.onDeviceFound(deviceInfoList);
                }
            }
        };

        /**
         * Sets up the decode chain for incoming data: displayData() feeds raw bytes to
         * BleDataHandleClass, its onCompleteBytes callback passes bytes to
         * BleMeterDataClass.LoadData, and onMeterData acts on the decoded object. Both helpers are
         * shared instances from getInstance(), so each new Device5000CtScanner sets these
         * callbacks again.
         */
        private void init() {
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DATA) {
                        // The list is the live deviceInfoList, so the controller sees every entry
                        // collected so far.
                        controller.updateData((List<String>) msg.obj);
                    }
                }
            };
            bleDataHandleClass = BleDataHandleClass.getInstance();
            meterData = BleMeterDataClass.getInstance();

            //将轉換的byte通过該回調返回
            bleDataHandleClass.setOnBluetoothDataCallback(new BleDataHandleClass.BluetoothDataCallback() {
                @Override
                public void onCompleteBytes(byte[] datas) {
                    meterData.LoadData(datas);
                }
            });
            //經過解析後的byte數據 裝入obj中 通過該回調返回
            //根據obj解析的是哪種對象 然後進行相應的操作
            meterData.setOnDataCallback(new BleMeterDataClass.BleMeterDataCallback() {
                @Override
                public void onMeterData(BaseIcttDataObj icttObj) {
                    if (icttObj == null) {
                        return;
                    }
                    if (icttObj.getDataObjMode() == null) {
                        return;
                    }
                    // Objects whose mode matches no case below are ignored.
                    switch (icttObj.getDataObjMode()) {

                        // First reply after getData(): without an address the session cannot
                        // continue, so a toast is shown and no logger request is sent.
                        case ICTTAddressObjMode:
                            icttAddress = ((ICTTAddressObj) icttObj).getAddStr();
                            if (icttAddress == null || icttAddress.length() <= 0) {
                                Toast.makeText(activity, "没有获取到设备器件地址", Toast.LENGTH_LONG).show();
                                break;
                            }
                            // With the defaults of 1 and 29 the difference is 28, so logger groups
                            // 1 to 29 are requested; the dismiss branch runs only when to_num is
                            // not above from_num.
                            if ((to_num - from_num) > 0) {
                                // Progress is reset to 0 before the dialog is shown, so a second
                                // read starts counting from zero.
                                controller.updatePorgressDialog(0);
                                controller.showPorgressDialog(activity, DATA_LENGTH,
                                        0, "设备已连接，正在获取车身数据到本地");
                                mBluetoothLeService.sendLoggerDatasOrder(icttAddress, from_num, to_num);
                            } else {
                                controller.dismissPorgressDialog();
                            }
                            break;
                        // Turns one log object into a group: values are truncated to int and
                        // comma-joined, the group number becomes the position, and the point
                        // number of the last entry becomes the end marker. For example values 12.7
                        // and 30.2 in group 5 give {"5", "12,30", last point number}.
                        case ICTTDataLoggerObjMode:
                            ICTTLogObj log = (ICTTLogObj) icttObj;
                            dataNum += log.getDataByteSize();
                            StringBuffer stringBuffer = new StringBuffer();
                            String positon = null;
                            int end = 1;
                            if (log.getDataBeans() != null && log.getDataBeans().size() > 0) {
                                for (int i = 0; i < log.getDataBeans().size(); i++) {
                                    LoggerData data = log.getDataBeans().get(i);
                                    stringBuffer.append(Float.valueOf(data.getValue()).intValue());
                                    stringBuffer.append(",");
                                    positon = String.valueOf(log.getGroupNum());
                                    end = data.getNum();
                                }
                                String[] dataArr = new String[3];
                                dataArr[0] = positon;
                                // Removes the trailing comma left by the loop, so "12,30," becomes
                                // "12,30".
                                if (stringBuffer.length() > 0) {
                                    dataArr[1] = stringBuffer.substring
                                            (0, stringBuffer.length() - 1);
                                }
                                dataArr[2] = String.valueOf(end);
                                Log.d("readIng", dataArr[1] + " -- >");
                                // A group that yields no value text is neither counted in the
                                // progress nor reported.
                                if (TextUtils.isEmpty(dataArr[1])) {
                                    break;
                                }
                                // Progress advances by one per reported group.
                                controller.updatePorgressDialog
                                        (controller.getCurrentProgress() + 1);
                                //通知监听中的执行 每次传送一组数据 0 组号 1 数据 2 点号
                                if (listener != null) {
                                    listener.readIng(dataArr);
                                }
                            } else {
                                controller.dismissPorgressDialog();
                                if (listener != null) {
                                    listener.readOver();
                                }
                                disconnectBlueToothService();
                                unregister();
                                unbindService();
                                // dataNum still at 0 means no log object carried any bytes during
                                // this session; otherwise it is reset for the next read.
                                if (dataNum <= 0) {
                                    Toast.makeText
                                            (activity, "数据采集失败!请重试!",
                                                    Toast.LENGTH_LONG).show();
                                } else {
                                    dataNum = 0;
                                }
                            }
                            break;
                        // An explicit end marker. This path disconnects GATT and unbinds the
                        // service but does not unregister receivers.
                        case ICTTDataLoggerEndObjMode:
                            controller.dismissPorgressDialog();
                            dataNum = 0;
                            listener.readOver();
                            disconnectBlueToothService();
                            break;
                    }
                }
            });
        }

        /**
         * 将广播 蓝牙服务销毁
         */
        @Override
        public void unregister() {
            // isUnRegister is true exactly while mGattUpdateReceiver is registered:
            // registerReceiver() registers it only while the flag is false, and processScan(true)
            // sets the flag right after. Clearing it here lets the next scan register the receiver
            // again.
            if (isUnRegister == true) {
                activity.unregisterReceiver(mGattUpdateReceiver);
                if (isRegisterBlueTooth) {
                    activity.unregisterReceiver(mReceiver);
                    isRegisterBlueTooth = false;
                }
                // Without the handler, scan results that still arrive can no longer update the
                // dialog.
                handler = null;
                // The timed scan ends with its scanner, so a replaced one reports no end.
                if (scanTimer != null) {
                    scanTimer.removeCallbacksAndMessages(null);
                }
                if (mScanning) {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }
                isUnRegister = false;
                // Unbinding goes last and only when a bind succeeded; unbindService() checks
                // isServiceConnected.
                unbindService();
            } else if (isRegisterBlueTooth) {
                activity.unregisterReceiver(mReceiver);
                isRegisterBlueTooth = false;
            }
        }

        /**
         * The flag check keeps a rescan on the same scanner from registering the GATT receiver
         * twice.
         */
        public void registerReceiver() {
            if (isUnRegister == false) {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            }
        }

        /**
         * The first connection binds the service, and onServiceConnected() then connects; later
         * connections reuse the bound service directly. The bindService result is kept so
         * unbindService() only releases a bind that succeeded.
         */
        private void connectDevice() {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.connect(mDeviceAddress);
                listener.connecting(mDeviceName, mDeviceAddress);
            } else {
                Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
                isServiceConnected = activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        /**
         * Acts only while the service reports STATE_CONNECTED; in any other state nothing is
         * closed or unbound here.
         */
        public void disconnectBlueToothService() {
            if (mBluetoothLeService != null) {
                int connectState = mBluetoothLeService.getmConnectionState();
                if (connectState == BluetoothProfile.STATE_CONNECTED) {
                    mBluetoothLeService.disconnect();
                    mBluetoothLeService.close();
                    // The binding is released here, so a later unbindService() is a no-op.
                    unbindService();
                    mConnected = false;
                }
            }
        }

        // 5000ct 获取数据
        @Override
        public void getData() {
            // A request is sent only while connected. The reply comes back as a data broadcast,
            // goes through the decode chain set up in init(), and is handled by the
            // ICTTAddressObjMode case, which then asks for the logger groups.
            if (mConnected == true) {
                dataNum = 0;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.sendAddStrOrder();
                }
            } else {
                Toast.makeText(activity, "已经断开", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Bytes are appended to the shared BleDataHandleClass, which passes bytes back through the
         * onCompleteBytes callback set in init().
         */
        private void displayData(byte[] data2) {
            if (data2 != null) {
                bleDataHandleClass.AddBytes(data2);
            }
        }

        /**
         * Range of logger groups requested once the device address is known; with these values
         * groups 1 to 29 are asked for.
         */
        private int from_num = 1;
        private int to_num = 29;

        /**
         * Turns on notifications for every characteristic of the typeuuid service whose properties
         * equal PROPERTY_NOTIFY (16). The comparison is exact equality, so a characteristic with
         * notify plus read (0x12) is not matched.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private void displayGattServices(List<BluetoothGattService> gattServices) {
            if (gattServices == null) {
                return;
            }
            for (BluetoothGattService gattService : gattServices) {
                if (gattService.getUuid().toString().equals(typeuuid)) {// 5000Ct
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        if (gattCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {// 16
                            mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
                        }
                    }
                }
            }
        }

        /**
         * True while mReceiver is registered through reristBluetooth() on the Bluetooth-off path.
         */
        private boolean isRegisterBlueTooth;
        private boolean isUnRegister;
        /**
         * True while the bindService call in connectDevice() has succeeded and has not yet been
         * unbound.
         */
        private boolean isServiceConnected;

        private final ServiceConnection mServiceConnection = new ServiceConnection() {

            // Runs after bindService() succeeds; if initialize() fails, the dialog is dismissed
            // and the host Activity finished.
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                        .getService();
                if (!mBluetoothLeService.initialize()) {
                    controller.dismiss();
                    activity.finish();
                }
                listener.connecting(mDeviceName, mDeviceAddress);
                mBluetoothLeService.connect(mDeviceAddress);
            }

            // Android calls this when the bound service is lost unexpectedly, not after
            // unbindService(), so it reports a lost device and stops dialog updates.
            public void onServiceDisconnected(ComponentName componentName) {
                listener.onDeviceLost();
                controller.dismissPorgressDialog();
                handler = null;
            }
        };

        /**
         * Handles the broadcasts sent by BluetoothLeService for this scanner's connection; it is
         * registered from showDailog() and removed in unregister().
         */
        private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                System.out.println("action = " + action);
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    mConnected = true;
                    listener.connected(mDeviceName, mDeviceAddress);
                    if (mBluetoothLeService != null) {
                        // This scanner passes false here, whereas the OCT scanner passes true.
                        mBluetoothLeService.setSetNotity(false);
                    }
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    // On disconnect, the dialog closes, the listener hears connectionLost, and
                    // unregister() releases the receivers, the scan and, if still bound, the
                    // service.
                    mConnected = false;
                    controller.dismissPorgressDialog();
                    disconnectBlueToothService();
                    listener.connectionLost();
                    unregister();
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    // Enable notifications on the 5000CT service characteristics
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (mBluetoothLeService != null) {
                            displayGattServices(mBluetoothLeService
                                    .getSupportedGattServices());
                        }
                    }
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    displayData(intent
                            .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
                }
            }
        };

        /**
         * The four actions are the ones the receiver above handles.
         */
        private IntentFilter makeGattUpdateIntentFilter() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
            return intentFilter;
        }

        /**
         * Unbinding a connection that is not bound makes Android throw IllegalArgumentException,
         * so the flag keeps this to one unbind per successful bind and lets it be called from
         * several end paths.
         */
        private void unbindService() {
            if (activity == null) {
                return;
            }
            if (isServiceConnected == true) {
                activity.unbindService(mServiceConnection);
                isServiceConnected = false;
            }
        }

        /**
         * The device list must exist before any scan callback runs, and initListener() must run
         * before a dialog can be opened with deviceSelectedListener; init() then connects the
         * decode chain.
         */
        public Device5000CtScanner(Activity context) {
            activity = context;
            deviceInfoList = new ArrayList<String>();
            controller = new FilmData5000CTController(context, myCustomProgressDialog);
            initListener();
            init();
        }

        /**
         * Outcomes of the selection dialog. Choosing a device stops the scan and connects; failure
         * and dismissal stop the scan. The pending scan-end timer is left as it is in all three
         * cases.
         */
        private void initListener() {
            deviceSelectedListener = new Device5000CTDialog.OnDeviceSelectedListener() {
                @Override
                public void onFinished(String deviceAddress, String deviceName) {
                    if (mScanning) {
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    }
                    mDeviceName = deviceName;
                    mDeviceAddress = deviceAddress;
                    connectDevice();
                }

                @Override
                public void onFailed() {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    listener.connectionFail();
                    mConnected = false;
                }

                @Override
                public void onDismiss() {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }
            };
        }

        /**
         * With Bluetooth off, this only asks the user to enable it and registers mReceiver; no
         * dialog opens and no scan starts. Scanning happens when the outer initBlueTooth() calls
         * scan() again after the request returns with Bluetooth on.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void scan(OnBuleToothDeviceFoundListener l) {
            // 如果本地蓝牙没有开启，则开启
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // 我们通过startActivityForResult()方法发起的Intent将会在onActivityResult()回调方法中获取用户的选择，比如用户单击了Yes开启，
                // 否则为NO
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent,
                        DevicePermission.BLUETOOTH_ENABLE);
                //重新注册蓝牙
                reristBluetooth(activity);
                isRegisterBlueTooth = true;
            } else {
                // Requests within MIN_CLICK_DELAY_TIME of the last accepted one are dropped
                // without any callback.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    showDailog(true, l);
                }
            }
        }

        /**
         * Runs when the scan period ends: the controller receives the final list, and the listener
         * gets onDeviceNotFound for an empty list or onDeviceFoundFinish otherwise.
         */
        private void dispatchOnEnd() {
            controller.updateDataOver(deviceInfoList);
            if (listener != null) {
                if (deviceInfoList == null || deviceInfoList.size() < 1) {
                    listener.onDeviceNotFound();
                } else {
                    listener.onDeviceFoundFinish(deviceInfoList);
                }
            }
        }

        /**
         * showDailog() always passes true; the false branch stops scanning and reports the list as
         * it stands.
         */
        private void processScan(final boolean enable, OnBuleToothDeviceFoundListener l) {
            if (enable) {
                // Marks the GATT receiver as registered; registerReceiver() ran just before this
                // in showDailog().
                isUnRegister = true;
                // Each scan starts a new list, so lists handed out by an earlier scan keep their
                // entries.
                deviceInfoList = new ArrayList<String>();
                this.listener = l;
                // Stops scanning after a pre-defined scan period.
                if (scanTimer != null) {
                    scanTimer.removeCallbacksAndMessages(null);
                }
                // new Handler() binds to the calling thread's Looper, so scan() has to be called
                // from a thread that has one, such as the main thread.
                scanTimer = new Handler();
                scanTimer.postDelayed(new Runnable() {
                    // Runs SCAN_PERIOD after the start on the calling thread's looper. A new scan
                    // or unregister() cancels it, so it still runs after a device has been chosen
                    // or the dialog dismissed.
                    @Override
                    public void run() {
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                        dispatchOnEnd();
                    }
                }, SCAN_PERIOD);

                // The flag is set before startLeScan so that the dialog callbacks can see the scan
                // as running.
                mScanning = true;
                bluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mScanning = false;
                bluetoothAdapter.stopLeScan(mLeScanCallback);
                if (l != null) {
                    l.onDeviceFoundFinish(deviceInfoList);
                    controller.updateDataOver(deviceInfoList);
                }
            }
        }

        /**
         * Order matters: the adapter is fetched before the dialog callbacks can use it, and the
         * GATT receiver is registered before processScan sets isUnRegister, which keeps the flag
         * in step with the registration.
         */
        public void showDailog(final boolean enable, OnBuleToothDeviceFoundListener l) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            controller.openDialog("正在查找设备", deviceSelectedListener);
            registerReceiver();
            processScan(enable, l);
        }
    }

    /**
     * Handles deviceType 2 and 3 with the same scan, dialog, bind and connect flow as the 5000CT
     * scanner, and two reading modes. In text mode getData() sends READ_COMMOND and displayData()
     * builds groups from text packets; in multi mode getData() calls WriteQnixValue, TX
     * notification is enabled once services are discovered, and parseMutiData() decodes binary
     * frames while the handler requests block data.
     */
    private class DeviceOCTScanner implements IScaner {
        private String mDeviceName;
        private String mDeviceAddress;
        private ProgressDialog myCustomProgressDialog;
        private BluetoothLeService mBluetoothLeService;
        private boolean mConnected = false;
        private static final long SCAN_PERIOD = 10000;
        private Handler scanTimer;
        private BluetoothAdapter bluetoothAdapter;
        private boolean mScanning;
        private OnBuleToothDeviceFoundListener listener;
        private Device5000CTDialog.OnDeviceSelectedListener deviceSelectedListener;
        private List<String> deviceInfoList;
        /**
         * Text-mode read request sent by getData() when mutibleModel is false.
         */
        private final String READ_COMMOND = "$GETCAR#";
        private Activity activity;
        private String icttAddress;
        private FilmData5000CTController controller;
        private int dataNum;

        public boolean isMutibleModel() {
            return mutibleModel;
        }

        public void setMutibleModel(boolean mutibleModel) {
            this.mutibleModel = mutibleModel;
        }

        /**
         * Set by getScanner() right after construction for deviceType 3 and before any scan; it
         * selects the read command, whether TX notification is enabled, and how incoming data is
         * parsed.
         */
        private boolean mutibleModel = false;

        public final UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        public final UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        private int from_num = 1;
        private int to_num = 29;
        private final int DATA_LENGTH = 17;
        private Handler handler;
        private int MSG_DATA = 10001;
        /**
         * Message code carrying the measurement count from a GETMEMCOUNT frame to the main-looper
         * handler.
         */
        private int BLOCK = 10002;
        private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                String deviceInfo = device.getName() + "\n" + device.getAddress();
                Log.d("onLeScan", deviceInfo);
                //过滤蓝牙名称为null 和 重复的蓝牙
                if (!deviceInfoList.contains(deviceInfo)) {
                    if (!TextUtils.isEmpty(device.getName())) {
                        deviceInfoList.add(deviceInfo);
                    }
                }
                if (handler != null) {
                    Message m = new Message();
                    m.obj = deviceInfoList;
                    m.what = MSG_DATA;
                    handler.sendMessage(m);
                }
                if (listener != null) {
                    listener.onDeviceFound(deviceInfoList);
                }
            }
        };

        /**
         * Besides the dialog updates, the handler acts on BLOCK messages: a count below 1 ends the
         * session as if the link had dropped, and any other count asks the service for the block
         * data. Posting from parseMutiData means the request goes out after the current data
         * broadcast has been handled.
         */
        private void init() {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DATA) {
                        controller.updateData((List<String>) msg.obj);
                    } else if (msg.what == BLOCK) {
                        // The only place the mesuSize field is written; parseMutiData declares a
                        // local of the same name, so the frame counting below uses the value
                        // stored here.
                        mesuSize = (int) msg.obj;
                        Log.d("handler", "getBlockData -->" + mesuSize + "-" + mBluetoothLeService.getPosPart());
                        if (mesuSize < 1) {
                            mConnected = false;
                            controller.dismissPorgressDialog();
                            disconnectBlueToothService();
                            listener.connectionLost();
                            unregister();
                        } else {
                            mBluetoothLeService.getBlockData();
                        }
                    }
                }
            };
        }

        /**
         * 将广播 蓝牙服务销毁
         */
        @Override
        public void unregister() {
            // Same release sequence as the 5000CT scanner: isUnRegister marks the GATT receiver as
            // registered, and the timer, scan and binding are released with it.
            if (isUnRegister == true) {
                activity.unregisterReceiver(mGattUpdateReceiver);
                if (isRegisterBlueTooth) {
                    activity.unregisterReceiver(mReceiver);
                    isRegisterBlueTooth = false;
                }
                handler = null;
                // The timed scan ends with its scanner, so a replaced one reports no end.
                if (scanTimer != null) {
                    scanTimer.removeCallbacksAndMessages(null);
                }
                if (mScanning) {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }
                isUnRegister = false;
                unbindService();
            } else if (isRegisterBlueTooth) {
                activity.unregisterReceiver(mReceiver);
                isRegisterBlueTooth = false;
            }
        }

        /**
         * The flag check keeps a rescan on the same scanner from registering the GATT receiver
         * twice.
         */
        public void registerReceiver() {
            if (isUnRegister == false) {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            }
        }

        /**
         * The first connection binds the service, and onServiceConnected() then connects; the
         * bindService result is kept so unbindService() only releases a bind that succeeded.
         */
        private void connectDevice() {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.connect(mDeviceAddress);
                listener.connecting(mDeviceName, mDeviceAddress);
            } else {
                Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
                isServiceConnected = activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        /**
         * Acts only while the service reports STATE_CONNECTED, and unbinds in that case only.
         */
        public void disconnectBlueToothService() {
            if (mBluetoothLeService != null) {
                int connectState = mBluetoothLeService.getmConnectionState();
                if (connectState == BluetoothProfile.STATE_CONNECTED) {
                    mBluetoothLeService.disconnect();
                    mBluetoothLeService.close();
                    unbindService();
                    mConnected = false;
                }
            }
        }

        // 获取数据
        @Override
        public void getData() {
            // Resets dataNum and sends the read request for the current mode; while disconnected
            // it only shows a toast.
            if (mConnected == true) {
                dataNum = 0;
                if (mBluetoothLeService != null) {
                    if (mutibleModel) {
                        mBluetoothLeService.WriteQnixValue();
                    } else {
                        mBluetoothLeService.sendAddStrOrder(READ_COMMOND);
                    }
                }
            } else {
                Toast.makeText(activity, "已经断开", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Text-mode group being built: [0] group number, [1] values, [2] the label taken from
         * before a colon; replaced after each reported group.
         */
        private String[] dataArr = new String[3];
        /**
         * Text-mode group counter; starts at 1, goes up per reported group and returns to 1 on the
         * end marker.
         */
        int gNumber = 1;

        /**
         * Unparsable text gives 0, for example "12.9" gives 12.9 and "abc" gives 0.
         */
        private Double getDouble(String number) {
            double d = 0;
            try {
                d = Double.valueOf(number);
            } catch (NumberFormatException nfe) {
                // not a number: keep 0
            }
            return d;
        }

        //组装
        private String[] getFilmArr(StringBuffer stringBuffer, String position) {
            String[] dataArr = new String[3];
            dataArr[0] = position;
            if (stringBuffer.length() > 0) {
                dataArr[1] = stringBuffer.substring
                        (0, stringBuffer.length() - 1);
            }
            dataArr[2] = position;
            Log.d("readIng", dataArr[1] + " -- >");
            return dataArr;
        }

        //关闭蓝牙,基础环境
        private void close() {
            controller.dismissPorgressDialog();
            listener.readOver();
            disconnectBlueToothService();
            unregister();
            unbindService();
        }

        // values of 2000 and above are treated as 0
        private String volidateData(String data) {
            // The values passed in are built from an int, so parsing succeeds; for example "2150"
            // gives "0" and "1999" stays "1999".
            if (Integer.valueOf(data).intValue() >= 2000) {
                return "0";
            }
            return data;
        }

        /**
         * Text-mode value text collected across packets until a packet containing "#" closes the
         * group.
         */
        private StringBuilder stringBuilder = new StringBuilder();
        /**
         * Normalises text-mode values. Replacing "nan" before "na" before "n" turns "nan" into one
         * "0", where the opposite order would give "0a0". Each comma-separated entry becomes its
         * truncated int, with empty or non-positive entries set to 0: "12.7,nan,-3,,40" gives
         * "12,0,0,0,40". Text without a comma gives "", and String.split drops trailing empty
         * entries.
         */
        private String volidate(String datas) {
            if (TextUtils.isEmpty(datas)) {
                return "";
            }
            String data = datas.replaceAll("nan", "0").replaceAll("na", "0").replaceAll("n", "0");
            StringBuffer buffer = new StringBuffer();
            if (data.contains(",")) {
                String arr[] = data.split(",");
                for (String s : arr) {
                    if (TextUtils.isEmpty(s)) {
                        buffer.append("0");
                        buffer.append(",");
                    } else if (getDouble(s).intValue() <= 0) {
                        buffer.append("0");
                        buffer.append(",");
                    } else {
                        buffer.append(getDouble(s).intValue());
                        buffer.append(",");
                    }
                }
            }
            if (buffer.length() > 0) {
                return buffer.substring(0, buffer.length() - 1);
            }
            return "";
        }

        /**
         * Reads a byte as unsigned: a byte holding -40 gives 216.
         */
        public int byte2Int(byte b) {
            return b & 0xFF;
        }

        //多组
        private void parseMutiData(byte[] datas) {
            if (datas == null || datas.length < 2) {
                return;
            }
            int type = byte2Int(datas[1]);
            switch (type) {
                // Needs at least four bytes because the count is read from datas[3].
                case 216://GETMEMCOUNT
                    if (datas.length < 4) {
                        break;
                    }
                    if (handler != null) {
                        // The group buffer is replaced only here, so values from later frames keep
                        // accumulating until the next count frame arrives.
                        stringBuffer = new StringBuffer();
                        if (!controller.isShow()) {
                            controller.showPorgressDialog(activity, DATA_LENGTH,
                                    0, "设备已连接，正在获取车身数据到本地");
                        }
                        // A count below 1 makes the handler end the session instead of requesting
                        // data.
                        int mesuSize = byte2Int(datas[3]);
                        Log.d("QNC_GETMEMCOUNT", mesuSize + " -->" + mBluetoothLeService.getPosPart());
                        Message m = new Message();
                        m.obj = mesuSize;
                        m.what = BLOCK;
                        if (handler != null) {
                            handler.sendMessage(m);
                        }
                    }
                    break;
                case 182://QNC_TRANSMITVALUES
                    // Frames whose first byte is below 9 are logged and skipped; exactly 9 carries
                    // one value, anything larger carries two and must be at least 15 bytes long.
                    if (datas[0] < 9) {
                        Log.d("QNC_TRANSMITVALUES", stringBuffer.toString() + " -->" + datas[0]);
                        break;
                    }
                    if (datas.length < 8) {
                        break;
                    }
                    Log.d("BlockData", stringBuffer.toString() + " -->" + currentMesu);
                    int ah;
                    int al;
                    int bh;
                    String result = "";
                    int totalNum;
                    if (datas[0] == 9) {
                        al = datas[4];
                        bh = al & 0x20;
                        if (bh > 0) {
                            result += "" + "";
                        } else {
                            result += "" + "";
                        }
                        // Bytes 5 to 7 form a 24-bit big-endian value that is divided by 100 and
                        // rounded half up: 0x00, 0x04, 0xD2 gives 1234, and (1234 + 50) / 100 =
                        // 12; 1250 gives 13.
                        int h = (datas[5] & 0xFF) << 16;
                        int m = (datas[6] & 0xFF) << 8;
                        int l = datas[7] & 0xFF;
                        totalNum = h + m + l;
                        totalNum = (totalNum + 50) / 100;
                        result += "" + totalNum;
                        if (stringBuffer != null) {
                            // volidateData turns values of 2000 or more into 0, so a raw 200000
                            // becomes 2000 and is stored as "0".
                            stringBuffer.append(volidateData(result));
                            stringBuffer.append(",");
                        }
                        Log.d("updatePorgressDialog", stringBuffer.toString() + " -->" + currentMesu);
                        // With one value per frame the group closes once currentMesu reaches
                        // mesuSize; the counter then returns to 1 and pollReq() asks for the next
                        // block.
                        if (currentMesu >= mesuSize) {
                            controller.updatePorgressDialog(controller.getCurrentProgress() + 1);
                            if (listener != null) {
                                listener.readIng(getFilmArr(stringBuffer
                                        , "" + mBluetoothLeService.getPosPart()));
                            }
                            currentMesu = 1;
                            mBluetoothLeService.pollReq();
                        } else {
                            currentMesu++;
                        }
                    } else {
                        // Two-value frame: the first value comes from bytes 5 to 7 and the second
                        // from bytes 12 to 14.
                        if (datas.length < 15) {
                            break;
                        }
                        int h = (datas[5] & 0xFF) << 16;
                        int m = (datas[6] & 0xFF) << 8;
                        int l = datas[7] & 0xFF;
                        totalNum = h + m + l;
                        totalNum = (totalNum + 50) / 100;
                        result += "" + totalNum;
                        if (stringBuffer != null) {
                            stringBuffer.append(volidateData(result));
                            stringBuffer.append(",");
                        }
                        Log.d("updatePorgressDialog", stringBuffer.toString() + " -->a" + currentMesu + "|" + mesuSize);
                        // The counter can already be past mesuSize from the previous frame's
                        // second value; the group is then reported before the second value is
                        // read.
                        if (currentMesu > mesuSize) {
                            if (listener != null) {
                                listener.readIng(getFilmArr(stringBuffer
                                        , "" + mBluetoothLeService.getPosPart()));
                            }
                            controller.updatePorgressDialog(controller.getCurrentProgress() + 1);
                            currentMesu = 1;
                            mBluetoothLeService.pollReq();
                        } else {

                            // Trace with mesuSize 4: the first frame adds two values and leaves
                            // currentMesu at 3; the second frame adds values three and four,
                            // reaches 4 >= 4, reports the four values and resets the counter to 1.
                            currentMesu++;
                            ah = datas[11] & 0x20;
                            if (ah > 0) {
                                result = "" + "";
                            } else {
                                result = "" + "";
                            }
                            h = (datas[12] & 0xFF) << 16;
                            m = (datas[13] & 0xFF) << 8;
                            l = datas[14] & 0xFF;
                            totalNum = h + m + l;
                            result += (totalNum + 50) / 100;
                            // a raw value of 0 ends the block
                            if (totalNum != 0) {
                                if (stringBuffer != null) {
                                    stringBuffer.append(volidateData(result));
                                    stringBuffer.append(",");
                                }
                                Log.d("updatePorgressDialog", stringBuffer.toString() + " --> b" + currentMesu + "|" + mesuSize);
                                if (currentMesu >= mesuSize) {
                                    if (listener != null) {
                                        listener.readIng(getFilmArr(stringBuffer
                                                , "" + mBluetoothLeService
                                                        .getPosPart()));
                                    }
                                    Log.d("updatePorgressDialog", stringBuffer.toString() + " -->b");
                                    controller.updatePorgressDialog(controller.getCurrentProgress() + 1);
                                    currentMesu = 1;
                                    mBluetoothLeService.pollReq();
                                } else {
                                    currentMesu++;
                                }
                            } else {
                                // A zero second value reports the values collected so far as the
                                // group and requests the next block.
                                Log.d("updatePorgressDialog", stringBuffer.toString() + " -->c" + currentMesu + "|" + mBluetoothLeService.getPosPart() + "|" + mesuSize);
                                if (listener != null) {
                                    listener.readIng(getFilmArr(stringBuffer
                                            , "" + mBluetoothLeService
                                                    .getPosPart()));
                                }
                                controller.updatePorgressDialog(controller.getCurrentProgress() + 1);
                                currentMesu = 1;
                                mBluetoothLeService.pollReq();
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Measurement count of the current block, written only by the BLOCK handler.
         */
        private int mesuSize;
        private StringBuffer stringBuffer = new StringBuffer();
        /**
         * 1-based position of the next value within the current block.
         */
        private int currentMesu = 1;

        /**
         * Parses text mode. "$CARSTART#" resets and shows the progress dialog, "$CAREND#" ends the
         * session, a "label:values" packet stores the label and its values, a packet with "#"
         * closes the group, and anything else is appended. For example "3:12.5,14" then ",16#"
         * yields {"1", "12,14,16", "3"} for the first group.
         */
        private void displayData(byte[] data2) {
            if (data2 != null) {
                String data = new String(data2);
                System.out.println("ppp " + new String(data2));
                if ("$CARSTART#".equals(data.trim())) {
                    controller.updatePorgressDialog(0);
                    controller.showPorgressDialog(activity, DATA_LENGTH,
                            0, "设备已连接，正在获取车身数据到本地");
                } else if ("$CAREND#".equals(data.trim())) {
                    gNumber = 1;
                    close();
                } else {
                    if (TextUtils.isEmpty(data)) return;
                    if (data.contains("#")) {

                        data = data.trim().replace("#", "");
                        stringBuilder.append(data);

                        dataArr[0] = gNumber + "";
                        dataArr[1] = volidate(stringBuilder.toString());
                        controller.updatePorgressDialog(controller.getCurrentProgress() + 1);
                        //统计 组数时使用
                        if (listener != null) {
                            // If no listener is set, the collected text and the group number carry
                            // on into the next group.
                            gNumber++;
                            listener.readIng(dataArr);
                            stringBuilder = new StringBuilder();
                            dataArr = new String[3];
                        }
                    } else if (data.contains(":")) {
                        String[] arr = data.split(":");
                        if (arr.length > 1 && arr[1] != null) {
                            stringBuilder.append(arr[1].trim());
                            dataArr[2] = arr[0];
                        }
                    } else {
                        stringBuilder.append(data.trim());
                    }
                }
            }
        }

        /**
         * True while mReceiver is registered through reristBluetooth() on the Bluetooth-off path.
         */
        private boolean isRegisterBlueTooth;
        private boolean isUnRegister;
        private boolean isServiceConnected;

        /**
         * Same bind handling as the 5000CT scanner: if initialize() fails the dialog is dismissed
         * and the Activity finished, and onServiceDisconnected runs only when the service is lost
         * unexpectedly.
         */
        private final ServiceConnection mServiceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName componentName, IBinder service) {
                mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                        .getService();
                if (!mBluetoothLeService.initialize()) {
                    controller.dismiss();
                    activity.finish();
                }
                listener.connecting(mDeviceName, mDeviceAddress);
                mBluetoothLeService.connect(mDeviceAddress);
            }

            public void onServiceDisconnected(ComponentName componentName) {
                listener.onDeviceLost();
                controller.dismissPorgressDialog();
                handler = null;
            }
        };

        private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                System.out.println("action = " + action);
                // This scanner passes true to setSetNotity, whereas the 5000CT scanner passes
                // false.
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    mConnected = true;
                    listener.connected(mDeviceName, mDeviceAddress);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.setSetNotity(true);
                    }
                } else if ("com.example.bluetooth.le.READ_OVER".equals(action)) {
                    controller.dismissPorgressDialog();
                    listener.readOver();
                    disconnectBlueToothService();
                    unregister();
                    unbindService();
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    mConnected = false;
                    controller.dismissPorgressDialog();
                    disconnectBlueToothService();
                    listener.connectionLost();
                    unregister();
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // TX notification is enabled only in multi mode; text mode relies on the
                        // service's own setup.
                        if (mBluetoothLeService != null && mutibleModel) {
                            mBluetoothLeService.enableTXNotification();
                        }
                    }
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    // Data broadcasts go to the parser for the current mode: text packets when
                    // mutibleModel is false, binary frames when it is true.
                    if (!mutibleModel) {
                        displayData(intent
                                .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
                    } else {
                        byte[] datas = intent
                                .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                        parseMutiData(datas);
                    }
                }
            }
        };

        /**
         * Six actions: the four the 5000CT scanner uses plus READ_OVER and
         * BluetoothDevice.ACTION_UUID, which the receiver has no branch for.
         */
        private IntentFilter makeGattUpdateIntentFilter() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            intentFilter
                    .addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
            intentFilter
                    .addAction("com.example.bluetooth.le.READ_OVER");
            intentFilter
                    .addAction(BluetoothDevice.ACTION_UUID);
            return intentFilter;
        }

        private void unbindService() {
            if (activity == null) {
                return;
            }
            if (isServiceConnected == true) {
                activity.unbindService(mServiceConnection);
                isServiceConnected = false;
            }
        }

        /**
         * Same setup order as the 5000CT scanner; mutibleModel stays false until getScanner() sets
         * it.
         */
        public DeviceOCTScanner(Activity context) {
            activity = context;
            deviceInfoList = new ArrayList<String>();
            controller = new FilmData5000CTController(context, myCustomProgressDialog);
            initListener();
            init();
        }

        private void initListener() {
            deviceSelectedListener = new Device5000CTDialog.OnDeviceSelectedListener() {
                @Override
                public void onFinished(String deviceAddress, String deviceName) {
                    if (mScanning) {
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    }
                    mDeviceName = deviceName;
                    mDeviceAddress = deviceAddress;
                    connectDevice();
                }

                @Override
                public void onFailed() {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    listener.connectionFail();
                    mConnected = false;
                }

                @Override
                public void onDismiss() {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = false;
                }
            };
        }

        /**
         * With Bluetooth off, this only asks the user to enable it and registers mReceiver; the
         * dialog and scan follow when the outer initBlueTooth() calls scan() again after the
         * request returns with Bluetooth on.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void scan(OnBuleToothDeviceFoundListener l) {
            // 如果本地蓝牙没有开启，则开启
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // 我们通过startActivityForResult()方法发起的Intent将会在onActivityResult()回调方法中获取用户的选择，比如用户单击了Yes开启，
                // 否则为NO
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent,
                        DevicePermission.BLUETOOTH_ENABLE);
                //重新注册蓝牙
                reristBluetooth(activity);
                isRegisterBlueTooth = true;
            } else {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    showDailog(true, l);
                }
            }

        }

        /**
         * Starts at 0 in each new scanner, and getScanner() builds one per outer scan(), so the
         * delay check only limits repeated scans on the same instance, such as the rescan from
         * initBlueTooth().
         */
        private long lastClickTime;
        public static final int MIN_CLICK_DELAY_TIME = 1000;

        /**
         * Runs when the scan period ends: the controller receives the final list, and the listener
         * gets onDeviceNotFound for an empty list or onDeviceFoundFinish otherwise.
         */
        private void dispatchOnEnd() {
            controller.updateDataOver(deviceInfoList);
            if (listener != null) {
                if (deviceInfoList == null || deviceInfoList.size() < 1) {
                    listener.onDeviceNotFound();
                } else {
                    listener.onDeviceFoundFinish(deviceInfoList);
                }
            }
        }

        /**
         * Same timed scan as the 5000CT scanner: a new list and listener per scan, one pending
         * stop runnable on the caller's Looper, and isUnRegister set because showDailog() has just
         * registered the GATT receiver.
         */
        private void processScan(final boolean enable, OnBuleToothDeviceFoundListener l) {
            if (enable) {
                isUnRegister = true;
                deviceInfoList = new ArrayList<String>();
                this.listener = l;
                // Stops scanning after a pre-defined scan period.
                if (scanTimer != null) {
                    scanTimer.removeCallbacksAndMessages(null);
                }
                scanTimer = new Handler();
                scanTimer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                        dispatchOnEnd();
                    }
                }, SCAN_PERIOD);

                mScanning = true;
                bluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mScanning = false;
                bluetoothAdapter.stopLeScan(mLeScanCallback);
                if (l != null) {
                    l.onDeviceFoundFinish(deviceInfoList);
                    controller.updateDataOver(deviceInfoList);
                }
            }
        }

        /**
         * The adapter is fetched before the dialog callbacks can use it, and the GATT receiver is
         * registered before processScan sets isUnRegister.
         */
        public void showDailog(final boolean enable, OnBuleToothDeviceFoundListener l) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            controller.openDialog("正在查找设备", deviceSelectedListener);
            registerReceiver();
            processScan(enable, l);

        }

    }

}
