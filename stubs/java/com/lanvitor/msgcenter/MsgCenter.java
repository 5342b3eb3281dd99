/*
 * Stand-in for the message-centre library (com.lanvitor.msgcenter), which no registry serves: keeps its server URL.
 */
package com.lanvitor.msgcenter;

public final class MsgCenter {

    private static String sCustomUrl;

    private MsgCenter() {
    }

    public static void setCustomUrl(String url) {
        sCustomUrl = url;
    }

    public static String getCustomUrl() {
        return sCustomUrl;
    }
}
