package com.norribex.protocol;

/**
 * Turns one whole ICTT frame (layout in BleDataHandleClass) into the object of its kind and hands
 * it to onMeterData. A frame whose length byte, sum or body does not fit, or of an unknown kind,
 * gives nothing.
 */
public class BleMeterDataClass {

    private static BleMeterDataClass instance;
    private BleMeterDataCallback callback;

    public static synchronized BleMeterDataClass getInstance() {
        if (instance == null) {
            instance = new BleMeterDataClass();
        }
        return instance;
    }

    public void setOnDataCallback(BleMeterDataCallback callback) {
        this.callback = callback;
    }

    public void LoadData(byte[] frame) {
        if (frame == null || frame.length < 4 || (frame[1] & 0xFF) != frame.length) {
            return;
        }
        int n = frame.length;
        int sum = ((frame[n - 2] & 0xFF) << 8) | (frame[n - 1] & 0xFF);
        if (sum != BleUtil.sum(frame, n - 2)) {
            return;
        }
        BaseIcttDataObj obj = null;
        switch (frame[0] & 0xFF) {
            case 0xA1:
                obj = n == 11 ? new ICTTObj(frame) : null;
                break;
            case 0xA2:
                obj = new ICTTAddressObj(frame);
                break;
            case 0xA3:
                obj = (n - 5) % 3 == 0 ? new ICTTLogObj(frame) : null;
                break;
            case 0xA4:
                obj = new BaseIcttDataObj();
                obj.setDataObjMode(BaseIcttDataObj.DataObjMode.ICTTDataLoggerEndObjMode);
                break;
            default:
                break;
        }
        if (obj != null && obj.getDataObjMode() != null && callback != null) {
            callback.onMeterData(obj);
        }
    }

    public interface BleMeterDataCallback {
        void onMeterData(BaseIcttDataObj icttObj);
    }
}
