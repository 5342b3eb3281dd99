package com.velvimex.cypcloudcheck.checks.event;

/** Posted on RxBus2 when a defect's values are confirmed: its code, and the chosen data if any. */
public class RxBusDefectEvent {
    private final Integer code;
    private final Object data;

    public RxBusDefectEvent(Integer code) {
        this(code, null);
    }

    public RxBusDefectEvent(Integer code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
