package com.norribex.protocol;

/**
 * What every object parsed from an ICTT gauge frame shares: the kind it was parsed as.
 */
public class BaseIcttDataObj {

    /** The kinds of ICTT frame BleMeterDataClass turns into objects. */
    public enum DataObjMode {
        ICTTObjMode, ICTTAddressObjMode, ICTTDataLoggerObjMode, ICTTDataLoggerEndObjMode
    }

    private DataObjMode dataObjMode;

    public DataObjMode getDataObjMode() {
        return dataObjMode;
    }

    public void setDataObjMode(DataObjMode dataObjMode) {
        this.dataObjMode = dataObjMode;
    }
}
