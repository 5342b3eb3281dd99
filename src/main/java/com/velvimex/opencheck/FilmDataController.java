/*
 * Drives the Device5000Dialog picker and a progress dialog, and builds DF5000FilmDataBean objects
 * for collected data. The picker is opened with a listener and is fed found-device rows through
 * updateData. Progress calls share one ProgressDialog, and currentProgress mirrors the last value
 * set while it was showing. The part names are loaded from resources when the controller is built.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Description： 钣金 漆膜仪开放平台 旧版本
 */
public class FilmDataController {


    private int currentProgress;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private String[] parts;
    private Device5000Dialog mDevice5000Dialog;


    public FilmDataController(Context context, Activity activity, ProgressDialog progressDialog) {

        this.context = context;
        this.activity = activity;

        if (progressDialog != null) {

            this.progressDialog = progressDialog;
        }

        init();
    }

    private void init() {
        parts = context.getResources().getStringArray(R.array.parts);
    }

    public void openDialog(String pageNo, Device5000Dialog.OnDeviceSelectedListener onDeviceSelectedListener) {

        if (!UIUtils.isActivityLiving(activity)) {
            // The listener must be non-null here, since onFailed is called on it directly.
            onDeviceSelectedListener.onFailed();
            return;
        }
        // A picker that is still showing is kept, and the new listener is ignored.
        if (mDevice5000Dialog == null || !mDevice5000Dialog.isShowing()) {
            mDevice5000Dialog = new Device5000Dialog(activity, context, onDeviceSelectedListener);
            mDevice5000Dialog.show();
        }
    }

    /**
     * 更新数据适配器，动态显示添加的蓝牙设备
     */
    public void notifyDF5000Dialog() {
        if (mDevice5000Dialog != null && mDevice5000Dialog.isShowing()) {
            if (mDevice5000Dialog.getmNewDevicesArrayAdapter() != null) {
                mDevice5000Dialog.getmNewDevicesArrayAdapter().notifyDataSetChanged();
            }
            if (mDevice5000Dialog.getmPairedDevicesArrayAdapter() != null) {
                mDevice5000Dialog.getmPairedDevicesArrayAdapter().notifyDataSetChanged();
            }
        }
    }

    public void showPorgressDialog(Context context, int type, int maxProgress, String info) {

        // The dialog is built only once; later calls reuse it, so a new type, maximum or text is
        // not applied.
        if (progressDialog == null) {

            progressDialog = UIUtils.initProgressDialog(context, type, maxProgress, info);
        }
        progressDialog.show();
    }

    public void dismissPorgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The counter resets even when no dialog was showing.
        currentProgress = 0;
    }

    public void updatePorgressDialog(int progress) {
        // Progress is recorded only while the dialog is showing, so getCurrentProgress otherwise
        // keeps its previous value.
        if (progressDialog != null && progressDialog.isShowing()) {
            currentProgress = progress;
            progressDialog.setProgress(progress);
        }
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void updateData(List<String> data) {
        if (mDevice5000Dialog != null) {
            mDevice5000Dialog.updateData(data);
        }
    }

    /**
     * Wraps the page, qc and message ids together with the device, options, overlap and enhance
     * sections into one bean.
     */
    public DF5000FilmDataBean getCollectDataEntity(String pageNo, String qc, String messageId, DF5000FilmDataBean.Device device, DF5000FilmDataBean.Options options, DF5000FilmDataBean.Overlap overlap, DF5000FilmDataBean.Enhance enhance) {

        DF5000FilmDataBean df5000FilmDataBean = new DF5000FilmDataBean(pageNo, qc, messageId);

        df5000FilmDataBean.setDevice(device);

        df5000FilmDataBean.setOptions(options);

        df5000FilmDataBean.setOverlap(overlap);

        df5000FilmDataBean.setEnhance(enhance);

        return df5000FilmDataBean;

    }

    public DF5000FilmDataBean.Device initDevice(String SerialNo) {
        DF5000FilmDataBean myDF5000FilmDataBean = new DF5000FilmDataBean();

        DF5000FilmDataBean.Device device = myDF5000FilmDataBean.initDevice();

        if (!TextUtils.isEmpty(SerialNo)) {
            // Drops the first 8 characters; "ABCDEFGH1234" becomes "1234" and an 8-character value
            // becomes "". Shorter values keep the serial from initDevice.
            if (SerialNo.length() >= 8) {
                device.setSerial(SerialNo.substring(8));
            }
        }
        // The type is always "DF5000", whatever the serial is.
        device.setType("DF5000");

        return device;
    }
}
