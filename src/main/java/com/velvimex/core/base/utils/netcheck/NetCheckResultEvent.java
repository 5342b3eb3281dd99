package com.velvimex.core.base.utils.netcheck;

/**
 * Posted on the EventBus with the report of one traced domain.
 */
public class NetCheckResultEvent {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
