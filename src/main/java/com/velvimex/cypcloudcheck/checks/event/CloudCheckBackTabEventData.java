package com.velvimex.cypcloudcheck.checks.event;

/** Which tab of the cloud-check record the screen behind shows, and why. */
public class CloudCheckBackTabEventData {
    private int tabIndex;
    private int type;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
