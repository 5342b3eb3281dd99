/*
 * Stand-in for the push SDK (com.lanvitor.push), a device push service that cannot be had here: it registers
 * the install under a generated id and hands notifications that the caller delivers to the app's listeners.
 */
package com.lanvitor.push.entity;

public class NotificationMessage {
    private final String title;
    private final String extra;

    public NotificationMessage(String title, String extra) {
        this.title = title;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    /** The message's extra data, JSON text. */
    public String getExtra() {
        return extra;
    }
}
