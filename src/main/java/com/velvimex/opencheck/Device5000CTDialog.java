package com.velvimex.opencheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Device picker for the Bluetooth LE gauges. The scanner that opens it runs the LE scan and feeds
 * the rows ("name\naddress") through updateData; LE gauges are not bonded, so there is no list of
 * paired devices.
 */
public class Device5000CTDialog extends Dialog {

    private final String noDevices = "未找到设备";
    private final ArrayAdapter<String> mNewDevicesArrayAdapter;
    private final OnDeviceSelectedListener mCallback;

    public Device5000CTDialog(Activity activity, Context context, OnDeviceSelectedListener onDeviceSelectedListener) {
        super(context);
        mCallback = onDeviceSelectedListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.go_df5000_device_list);
        ((TextView) findViewById(R.id.progressBarTitle)).setText("正在查找设备");
        mNewDevicesArrayAdapter = new ArrayAdapter<>(context, R.layout.go_lv_bluetooth_device_item);
        ListView newDevicesListView = findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                String info = mNewDevicesArrayAdapter.getItem(position);
                int index = info.indexOf('\n');
                if (mCallback != null) {
                    if (index < 0) {
                        mCallback.onFailed();
                    } else {
                        mCallback.onFinished(info.substring(index + 1), info.substring(0, index));
                    }
                }
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onDismiss();
                }
            }
        });
    }

    public ArrayAdapter<String> getmNewDevicesArrayAdapter() {
        return mNewDevicesArrayAdapter;
    }

    /** Always null: this dialog lists no paired devices. */
    public ArrayAdapter<String> getmPairedDevicesArrayAdapter() {
        return null;
    }

    /** Replaces the rows with the devices found so far. */
    public void updateData(List<String> data) {
        mNewDevicesArrayAdapter.clear();
        mNewDevicesArrayAdapter.addAll(data);
    }

    /** The scan ended: the title asks for a choice, and an empty list shows the placeholder. */
    public void updateDataOver(List<String> data) {
        ((TextView) findViewById(R.id.progressBarTitle)).setText("选择一个设备连接");
        updateData(data);
        if (mNewDevicesArrayAdapter.getCount() == 0) {
            mNewDevicesArrayAdapter.add(noDevices);
        }
    }

    public void discoverOver() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /** onFinished gets the address and the name of the chosen row, onFailed the placeholder row. */
    public interface OnDeviceSelectedListener {
        void onFinished(String deviceAddress, String deviceName);

        void onFailed();

        void onDismiss();
    }
}
