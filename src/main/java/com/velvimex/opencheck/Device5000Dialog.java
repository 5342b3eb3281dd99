/*
 * A Bluetooth device picker dialog that lists bonded devices and devices found by a discovery
 * scan, and reports the chosen device's address to a listener. Building it registers a receiver,
 * fills the paired list and starts discovery. The receiver appends found devices and retitles the
 * dialog when discovery ends. Callers can also replace the found-device rows through updateData
 * and updateDataOver. Clicking any row cancels discovery, passes the row's trailing address or a
 * failure to the listener, and dismisses the dialog. Dismissal stops the dialog, and onStop
 * unregisters the receiver.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

/**
 * 蓝牙漆膜仪设备选择对话框
 */

public class Device5000Dialog extends Dialog {
    /**
     * Rows for bonded devices, each formatted as name, newline, address.
     */
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * Rows for devices found by discovery or supplied through updateData; it can hold the
     * placeholder row.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    /**
     * Placeholder row text; init and the discovery-finished branch add a literal with the same
     * text, so the receiver's placeholder check also matches those rows.
     */
    private String noDevices = "未找到设备";
    private BluetoothAdapter mBtAdapter;
    private OnDeviceSelectedListener mCallback;

    private Context context;
    private Activity activity;

    /**
     * init() runs here, so the receivers are registered and a scan starts when the dialog is
     * built, before show(). The activity is only used for startActivityForResult; the context
     * holds the adapters and the receivers, which onStop releases when the dialog is dismissed.
     */
    public Device5000Dialog(Activity activity, Context context, OnDeviceSelectedListener onDeviceSelectedListener) {
        super(context);
        this.activity = activity;
        this.context = context;
        mCallback = onDeviceSelectedListener;
        init();
    }

    public ArrayAdapter<String> getmPairedDevicesArrayAdapter() {
        return mPairedDevicesArrayAdapter;
    }

    public ArrayAdapter<String> getmNewDevicesArrayAdapter() {
        return mNewDevicesArrayAdapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Request code 109 is delivered to the activity's onActivityResult, not to this dialog.
        if (!mBtAdapter.isEnabled()) {
            Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intentBtEnabled, 109);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        context.unregisterReceiver(mReceiver);
    }

    /**
     * 获取完成
     */
    public void discoverOver() {
        ProgressBar pb = findViewById(R.id.progressBar);
        pb.setVisibility(View.GONE);
    }

    private void init() {
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.go_df5000_device_list);

        mPairedDevicesArrayAdapter = new ArrayAdapter<>(context, R.layout.go_lv_bluetooth_device_item);
        mNewDevicesArrayAdapter = new ArrayAdapter<>(context, R.layout.go_lv_bluetooth_device_item);

        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        ListView newDevicesListView = findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Both actions are registered before startDiscovery runs in doDiscovery, so no early
        // ACTION_FOUND broadcast is missed.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        mPairedDevicesArrayAdapter.clear();
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            // With no bonded devices the paired list still shows one row, and clicking it takes
            // the onFailed path because it is shorter than an address.
            mPairedDevicesArrayAdapter.add("未找到设备");
        }
        doDiscovery();
    }

    /**
     * 显示配对设备
     */
    public void showPairedDevices() {
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        mPairedDevicesArrayAdapter.clear();
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            mPairedDevicesArrayAdapter.add(noDevices);
        }
    }

    public void doDiscovery() {
        setTextView(getWindow().getDecorView(), R.id.progressBarTitle, "正在查找设备");
        // Any scan already running is cancelled first, so startDiscovery begins a fresh scan.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        mBtAdapter.startDiscovery();
    }

    /**
     * Unlike the receiver, which appends, this replaces every found-device row with the caller's
     * list.
     */
    public void updateData(List<String> data) {
        mNewDevicesArrayAdapter.clear();
        mNewDevicesArrayAdapter.addAll(data);
        mNewDevicesArrayAdapter.notifyDataSetChanged();
    }

    public void updateDataOver(List<String> data) {
        setTextView(getWindow().getDecorView(), R.id.progressBarTitle, "选择一个设备连接");
        // The rows are replaced by data, or by the placeholder when data is empty.
        mNewDevicesArrayAdapter.clear();
        if (data.isEmpty()) {
            mNewDevicesArrayAdapter.add(noDevices);
        } else {
            mNewDevicesArrayAdapter.addAll(data);
            mNewDevicesArrayAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Discovery is stopped before the callback so the scan does not keep running during a
            // connection attempt.
            mBtAdapter.cancelDiscovery();
            TextView tv = (TextView) v;
            String info = tv.getText().toString();
            // 列表项以 17 位 MAC 地址结尾
            if (info.length() < 17) {
                // Shorter rows cannot hold an address; the five-character placeholder row is one
                // example and lands here.
                mCallback.onFailed();
            } else {
                // For a row "Meter\nAA:BB:CC:DD:EE:FF", taking the last 17 characters yields
                // "AA:BB:CC:DD:EE:FF".
                String address = info.substring(info.length() - 17);
                mCallback.onFinished(address);
            }
            // Dismissing leads to onStop, which unregisters the receiver.
            dismiss();
        }
    };

    /**
     * Looks the TextView up under the given root view; a null string is shown as the fixed text
     * "无".
     */
    public static void setTextView(View view, int id, String string) {
        TextView textView = view.findViewById(id);
        if (string == null) {
            textView.setText("无");
        } else textView.setText(string);
    }

    // The BroadcastReceiver that listens for discovered devices and for the end of discovery
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                ProgressBar pb = findViewById(R.id.progressBar);
                pb.setVisibility(View.VISIBLE);
            }

            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                ProgressBar pb = findViewById(R.id.progressBar);
                pb.setVisibility(View.GONE);
            }

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (device != null && !TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                        mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                        // Once a real device joins a list that starts with the placeholder, the
                        // placeholder is dropped. For example, ["未找到设备"] plus one device gives a
                        // count of 2, so item 0 is removed.
                        if (mNewDevicesArrayAdapter.getCount() > 1 && noDevices.equals(mNewDevicesArrayAdapter.getItem(0))) {
                            mNewDevicesArrayAdapter.remove(mNewDevicesArrayAdapter.getItem(0));
                        }
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                setTextView(getWindow().getDecorView(), R.id.progressBarTitle, "选择一个设备连接");
                // The placeholder is added only if discovery found nothing, so earlier results are
                // kept.
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    mNewDevicesArrayAdapter.add("未找到设备");
                }
            }
        }
    };

    /**
     * Receives the outcome of a row click: onFinished gets the row's last 17 characters, and
     * onFailed fires for rows shorter than that.
     */
    public interface OnDeviceSelectedListener {
        void onFinished(String address);

        void onFailed();
    }
}
