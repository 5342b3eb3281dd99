/*
 * Drives the CT device picker dialog and a progress dialog for a film-thickness gauge, and builds
 * DF5000FilmDataBean objects for collected data. Callers open the picker with a listener, then
 * push scan rows through updateData and updateDataOver, which also tells the picker that discovery
 * is over. Progress is shown, updated and dismissed through a single ProgressDialog, and
 * currentProgress mirrors the last value shown. The part names are loaded from resources when the
 * controller is built.
 */
package com.velvimex.opencheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Description： 钣金 漆膜仪开放平台 ct版本
 */
public class FilmData5000CTController {


    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private int currentProgress;
    private String[] parts;
    private Device5000CTDialog mDevice5000Dialog;


    public FilmData5000CTController(Activity context, ProgressDialog progressDialog) {

        this.context = context;
        this.activity = context;

        // A null argument leaves the field null; showPorgressDialog then creates the dialog on
        // first use.
        if (progressDialog != null) {

            this.progressDialog = progressDialog;
        }

        init();
    }

    private void init() {
        parts = context.getResources().getStringArray(R.array.parts);
    }

    public void openDialog(String pageNo, Device5000CTDialog.OnDeviceSelectedListener onDeviceSelectedListener) {

        // If the activity is no longer usable, the listener, when given, gets onFailed and no
        // dialog is created.
        if (!UIUtils.isActivityLiving(activity)) {
            if (onDeviceSelectedListener != null) {
                onDeviceSelectedListener.onFailed();
            }
            return;
        }
        // While a picker is still showing, a second call keeps it and ignores the new listener.
        if (mDevice5000Dialog == null || !mDevice5000Dialog.isShowing()) {
            mDevice5000Dialog = new Device5000CTDialog(activity, context, onDeviceSelectedListener);
            mDevice5000Dialog.show();
        }
    }

    public boolean isShow() {
        if (mDevice5000Dialog != null) {
            return mDevice5000Dialog.isShowing();
        }
        return false;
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

    public void discoverOver() {
        if (mDevice5000Dialog == null) {
            return;
        }
        mDevice5000Dialog.discoverOver();
    }

    public void showPorgressDialog(Context context, int type, int maxProgress, String info) {

        if (progressDialog == null) {

            progressDialog = UIUtils.initProgressDialog(context, type, maxProgress, info);
        } else {

            // A showing dialog is reused as is; a hidden one is replaced, so the new type, maximum
            // and text take effect.
            if (!progressDialog.isShowing())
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
        // Progress is recorded only while the dialog is showing, so getCurrentProgress keeps its
        // old value otherwise.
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

    public void updateDataOver(List<String> data) {
        if (mDevice5000Dialog != null) {
            mDevice5000Dialog.updateDataOver(data);
            // After the final rows are set, the picker is told that discovery has finished.
            mDevice5000Dialog.discoverOver();
        }
    }

    public void dismiss() {
        if (mDevice5000Dialog != null) {
            mDevice5000Dialog.dismiss();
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
            // The first 8 characters are dropped; for example, "ABCDEFGH1234" gives "1234", and a
            // value of exactly 8 characters gives "". Shorter or empty values leave the serial as
            // initDevice set it.
            if (SerialNo.length() >= 8) {
                device.setSerial(SerialNo.substring(8));
            }
        }
        device.setType("DF5000");

        return device;
    }
}
