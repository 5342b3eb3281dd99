package com.velvimex.core.base.utils.netcheck;

/**
 * One hop of a trace: its host name, IP and time in milliseconds.
 */
public class TracerouteData {

    private final String hostname;
    private final String ip;
    private final float time;

    public TracerouteData(String hostname, String ip, float time) {
        this.hostname = hostname;
        this.ip = ip;
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return (hostname.isEmpty() ? ip : hostname + " (" + ip + ")") + "  " + time + " ms";
    }
}
