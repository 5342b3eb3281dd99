package com.velvimex.cypcloudcheck.checks.event;

/** Posted when a cloud-check screen goes back to the record tabs. */
public class CloudCheckBackTabEvent {
    private final CloudCheckBackTabEventData data;

    public CloudCheckBackTabEvent(CloudCheckBackTabEventData data) {
        this.data = data;
    }

    public CloudCheckBackTabEventData getData() {
        return data;
    }
}
