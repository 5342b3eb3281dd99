/*
 * Finds, pairs with and reads from a Bluetooth measuring device, and passes each event to an
 * OnBuleToothDeviceFoundListener. findDev asks for Bluetooth to be switched on, or registers the
 * receiver, starts discovery and opens the device dialog. Picking a device calls
 * deviceSelectedListener, which connects through DF5000Service. The service and mReceiver then
 * report back through mHandler messages, which update the FilmDataController dialogs and the
 * listener. After the device name arrives, one serial request is sent. getData then sends
 * requestCmd, and each reading advances the progress bar. isConnected, t and hasSerial make the
 * serial request run once per connection, and a lost connection clears them.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

public class FilmDataUtil {

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by findDev, which only replaces it with a non-null value. Most handler cases check it
     * for null before use.
     */
    private OnBuleToothDeviceFoundListener listener;
    /**
     * Loaded from resources in initData. Only its length is used here, as the maximum of the
     * progress bar.
     */
    private String[] parts;

    private boolean isRegister;
    /**
     * Hex command sent by getData. Being public and static, one value is shared by every instance,
     * so it must be set before getData is called.
     */
    public static String requestCmd;

    private FilmDataController controller;
    private DF5000Service mDF5000Service;
    private Context myContext;

    private BluetoothDevice mBluetoothDevice;

    private String deviceName;
    private String deviceAddress;
    /**
     * Entries are "name\naddress" strings, and contains() on that exact text keeps them unique.
     * The receiver and initBluetooth both add to it, and the listener is given the whole list.
     */
    private ArrayList<String> deviceInfos=new ArrayList<String>();
    private Set<BluetoothDevice> pairedDevices;
    private ProgressDialog myCustomProgressDialog;
    private Activity myActivity;

    //-------------------连接----------------------
    private boolean isConnected;
    private String deviceSerial="";//连接设备的名称
    /**
     * Delay thread that requests the serial number. While it is non-null, MSG_DEVICE_NAME starts
     * no new one. MSG_CONNECTION_LOST sets it back to null.
     */
    private Thread t=null;

    private Device5000Dialog.OnDeviceSelectedListener deviceSelectedListener;

    private static final int MSG_UPDATE_DEVICE = 200002;
    private static final int MSG_DEVICE_LOST = 200001;

    //-----------------------------------------------
    private static final int MSG_START_COLLECTDATA = 1003;// 采集数据
    private static final int MSG_DEVICE_NAME = 1005; // 设备名称
    private static final int MSG_GET_SERIAL = 1006; //获取设备序列号
    private static final int MSG_READ = 1007; //获取读取到的数据
    private static final int MSG_READ_OVER = 1008; //读取完毕
    private static final int MSG_DEVICE_CONNECTING = 1009; // 设备正在连接
    private static final int MSG_CONNECTION_LOST = 1010; // 设备连接丢失
    private static final int MSG_CONNECTION_FAIL = 1011; //设备连接失败

    /**
     * init builds the dialog listener first and then the controller. The controller gets a null
     * progress dialog until setCustomProgressDialog is called.
     */
    public FilmDataUtil(Context context,Activity myActivity) {
        this.myContext = context;
        this.myActivity=myActivity;
        init();
    }

    /**
     * With Bluetooth off, this only starts the enable request. startActivityForResult delivers
     * that result to the activity's onActivityResult, which has to forward it to
     * OnActivityResultREQUEST_ENABLE_BT to go on with the search.
     */
    public void findDev(OnBuleToothDeviceFoundListener listener){
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null argument keeps the earlier listener, so later calls can leave it out.
        if(listener!=null) {
            this.listener = listener;
        }
        // 检查设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            // 设备不支持蓝牙
            Toast.makeText(myContext, "设备缺少蓝牙模块", Toast.LENGTH_LONG).show();
        }else if (!mBluetoothAdapter.isEnabled() && mBluetoothAdapter != null){
            // 若蓝牙未打开, 调用系统方法打开
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            myActivity.startActivityForResult(enableIntent, DevicePermission.BLUETOOTH_ENABLE);
        }else{
            // 查找设备
            initBluetooth();
            // 显示Dialog
            controller.openDialog("正在查找设备", deviceSelectedListener);
        }
    }

    public void getData(){
        startCollect();
    }

    private void init() {
        initListener();
        initData();
    }
    public void setCustomProgressDialog(ProgressDialog myCustomProgressDialog){
        this.myCustomProgressDialog = myCustomProgressDialog;
        // Builds a new controller around the given dialog, replacing the one from initData. Any
        // state the old controller held is not carried over.
        controller = new FilmDataController(myContext,myActivity,myCustomProgressDialog);
    }
    private void initData() {
        parts = myContext.getResources().getStringArray(R.array.parts);
        controller = new FilmDataController(myContext,myActivity,myCustomProgressDialog);
    }

    private void initListener() {
        // Callbacks from the device selection dialog. onFinished connects to the chosen address,
        // and onFailed reports the failure to the listener and with a toast.
        deviceSelectedListener=new Device5000Dialog.OnDeviceSelectedListener() {
            @Override
            public void onFinished(String address) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    Toast.makeText(myContext, "没有连接到设备", Toast.LENGTH_SHORT).show();
                }
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
                // The service is created lazily by whichever path needs it first. Each path passes
                // mHandler, so every service event comes back through the same switch.
                if (mDF5000Service == null)
                    mDF5000Service = new DF5000Service(myContext, mHandler);
                mDF5000Service.connect(mBluetoothDevice);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.connectionFail();
                }
                Toast.makeText(myContext, "连接失败，请重新打开蓝牙后尝试！", Toast.LENGTH_SHORT).show();
                Message msg = Message.obtain();
                msg.arg1 = 4;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * 关闭蓝牙
     */
    private void closeBlueSever() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * 注销广播接收器
     */
    public void unregister() {
        if (myContext == null)
            return;
        if (isRegister) {
            myContext.unregisterReceiver(mReceiver);
            isRegister = false;
        }
    }

    /**
     * One receiver is registered under three filters. isRegister blocks a second registration, so
     * register and unregister must be paired.
     */
    public void register() {
        if (!isRegister) {
            IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            myContext.registerReceiver(mReceiver, foundFilter);
            IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            myContext.registerReceiver(mReceiver, discoveryFilter);
            myContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
            isRegister = true;
        }
    }

    /**
     * 判断是否已经注册
     *
     * @return true 已注册
     */
    public boolean getIsRegister() {
        return isRegister;
    }

    /**
     * register() runs before discovery starts, so ACTION_FOUND broadcasts are not missed. Bonded
     * devices are listed at once, because the receiver skips bonded devices. deviceName and
     * deviceAddress end up holding the last bonded device newly added here.
     */
    private void initBluetooth() {

        register();
        searchDevice(); // 搜索设备
        pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Key is name, newline, address, the same format mReceiver uses and
                // MSG_START_COLLECTDATA splits again.
                if (!deviceInfos.contains(device.getName() + "\n"+ device.getAddress())) {
                    deviceInfos.add(device.getName() + "\n"+ device.getAddress());
                    deviceName = device.getName();
                    deviceAddress = device.getAddress();
                }
            }
        } else {
            Toast.makeText(myContext, "未找到蓝牙设备", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 查找设备
     */
    protected void searchDevice() {
        // A discovery already running is cancelled first, so the search always starts again.
        // mBluetoothAdapter must already be set by findDev.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * 连接设备
     */
    protected void connectDevice(String name, String address) {
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        if (mDF5000Service == null) {
            mDF5000Service = new DF5000Service(myContext, mHandler);
        }
        // The toast only warns that the device is not yet connected. connect() is still called in
        // either case.
        if (mDF5000Service.getState() != DF5000Service.STATE_CONNECTED)
            Toast.makeText(myContext, "请开启蓝牙设备",Toast.LENGTH_SHORT).show();
        mDF5000Service.connect(mBluetoothDevice);
    }

    /**
     * 向DF5000发送指令
     */
    protected void collectData(String requestCmd) {
        if (mDF5000Service == null) {
            mDF5000Service = new DF5000Service(myContext, mHandler);
        }
        if (mDF5000Service != null && mDF5000Service.getState() != DF5000Service.STATE_CONNECTED) {
            Toast.makeText(myContext, "设备未连接，无法采集数据",Toast.LENGTH_SHORT).show();
        }else {
            // A null or empty command writes nothing, so no error is shown.
            if (!TextUtils.isEmpty(requestCmd) && requestCmd.length() > 0) {
                // Each pair of hex digits becomes one byte. For example "0a ff" gives {10, -1}.
                byte[] b = StringHelper.hexStr2Bytes(requestCmd);
                mDF5000Service.write(b);
            }
        }
    }

    /**
     * 开始采集数据
     */
    private void startCollect() {
        if (mDF5000Service == null) {
            mDF5000Service = new DF5000Service(myContext, mHandler);
        }
        // The bar's maximum is parts.length, and each MSG_READ adds one. With 12 entries in parts,
        // twelve readings fill it.
        if (mDF5000Service.getState() != DF5000Service.STATE_CONNECTED) {
            Toast.makeText(myContext, "设备未连接，无法采集数据。", Toast.LENGTH_SHORT).show();
        } else {
            /**************************显示进度******************************/
            controller.showPorgressDialog(myContext,parts.length,0, "设备已连接，正在获取车身数据到本地");
            collectData(requestCmd);
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds this object.
     * Service callbacks and the delay thread post here, so listener calls and dialog updates all
     * run on that thread.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_CONNECTING: //设备正在连接
                    String deviceName = msg.getData().getString("device_name");
                    String mAddress = msg.getData().getString("mac");
                    if(!TextUtils.isEmpty(deviceName) && listener!=null){
                        listener.connecting(deviceName,mAddress);
                    }
                    break;
                case MSG_START_COLLECTDATA: // 连接所选设备
                    String info = (String) msg.obj;
                    // Splits the "name\naddress" entry at its first newline. "AB\nXY" gives index
                    // 2, name "AB" and address "XY".
                    final int index = info.indexOf("\n");
                    FilmDataUtil.this.deviceName = info.substring(0, index);
                    deviceAddress = info.substring(index + 1);
                    connectDevice(FilmDataUtil.this.deviceName, deviceAddress);
                    break;
                case MSG_DEVICE_NAME: // 获取序列号成功
                    String name = msg.getData().getString("device_name");
                    String mac = msg.getData().getString("mac");
                    deviceSerial=name;
                    // Runs only for the first name report of a connection. isConnected is set true
                    // just after, so later reports skip this until MSG_CONNECTION_LOST clears both
                    // isConnected and t.
                    if(!isConnected && t==null) {
                        t = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Waits 700 ms before posting MSG_GET_SERIAL, so the command
                                    // is written from the handler thread and not from this thread.
                                    Thread.sleep(700);
                                    Message msg = Message.obtain();
                                    msg.what = MSG_GET_SERIAL;
                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        t.start();
                    }
                    isConnected=true;
                    if(listener!=null) {
                        listener.connected(deviceSerial,mac);
                    }
                    break;
                case MSG_GET_SERIAL:
                    // hasSerial makes the serial command go out once per connection, even if
                    // MSG_GET_SERIAL is posted twice.
                    if(!hasSerial){
                        collectData("aa057f012e");
                        hasSerial = true;
                    }
                    break;
                case MSG_READ: // 接收数据
                    String[] reading = (String[]) msg.obj;
                    // The first field is hex, is lowered by one, and is written back in decimal.
                    // "0B" gives 11, then 10, so it becomes "10".
                    int i = Integer.parseInt(reading[0], 16); // 接收到的数据
                    int j = i - 1;
                    Log.i("解析数据",reading[0]+"="+reading[1]);
                    Log.i("实际数据",j+"="+reading[1]);
                    reading[0] = String.valueOf(j);
                    // The bar moves on for every reading, but the listener only gets readings
                    // whose value is not empty.
                    controller.updatePorgressDialog(controller.getCurrentProgress()+1);
                    if (listener!=null && !TextUtils.isEmpty(reading[1])) {
                        listener.readIng(reading);
                    }
                    break;
                case MSG_READ_OVER: // 读取完毕
                    controller.dismissPorgressDialog();
                    if(listener!=null){
                        listener.readOver();
                    }
                    break;
                case MSG_UPDATE_DEVICE:
                    controller.notifyDF5000Dialog();
                    break;
                case MSG_CONNECTION_LOST:
                    controller.dismissPorgressDialog();
                    // Resets every per-connection flag, including the static
                    // DF5000Service.hasRequestCmd, so the next connection repeats the name and
                    // serial steps.
                    isConnected=false;
                    mDF5000Service.stop();
                    DF5000Service.hasRequestCmd = false;
                    t = null;
                    hasSerial = false;
                    listener.connectionLost();
                    break;
                // There is no break, so control runs into default, which only breaks.
                case MSG_CONNECTION_FAIL: //连接failed
                    if(listener!=null) {
                        listener.connectionFail();
                    }
                default:
                    break;
            }
        }

    };

    /**
     * 搜索时的广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // BluetoothDevice意味着远端设备
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                // 从intent中获取BluetoothDevice对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 若没有配对，则添加蓝牙设备到列表中
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Built before the name check. An unnamed device is left out of the list, but
                    // its new key still notifies the listener and refreshes the dialog.
                    String str = device.getName() + "\n" + device.getAddress();
                    if (!deviceInfos.contains(str)) {
                        if (!TextUtils.isEmpty(device.getName())) {
                            deviceInfos.add(device.getName() + "\n"
                                    + device.getAddress());
                        }
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_DEVICE;
                        if(listener!=null) {
                            listener.onDeviceFound(deviceInfos);
                        }
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // 搜索结束时，若没有找到设备，则通知未找到设备
                if (deviceInfos == null || deviceInfos.size() == 0) {
                    if(listener!=null) {
                        listener.onDeviceNotFound();
                    }
                } else{
                    // Refreshes the dialog through the handler and then passes the full list to
                    // the listener.
                    mHandler.sendEmptyMessage(MSG_UPDATE_DEVICE);
                    if(listener!=null) {
                        listener.onDeviceFoundFinish(deviceInfos);
                    }
                }
            }else if(action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device with no bond left is treated as lost. The listener is told at once, and
                // MSG_DEVICE_LOST is posted to the handler.
                if(device.getBondState() == BluetoothDevice.BOND_NONE){
                    Message msg = Message.obtain();
                    msg.what = MSG_DEVICE_LOST;
                    if(listener!=null){
                        listener.onDeviceLost();
                    }
                    mHandler.sendMessage(msg);
                }
            }
        }

    };

    /**
     * 处理开启蓝牙请求的结果
     *
     * @param resultCode
     */
    public void OnActivityResultREQUEST_ENABLE_BT(int requestCode, int resultCode, Intent data) {
        // On success this runs the same steps as the enabled branch of findDev: the search and
        // then the dialog.
        if (resultCode == Activity.RESULT_OK) {
            initBluetooth();
            // 显示Dialog
            controller.openDialog("正在查找设备", deviceSelectedListener);
        } else {
            Toast.makeText(myContext, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
        }
    }

    /** 是否已经获取序列号 */
    private boolean hasSerial;
}
