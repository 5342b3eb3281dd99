/*
 * Stand-in for the push SDK (com.lanvitor.push), a device push service that cannot be had here: it registers
 * the install under a generated id and hands notifications that the caller delivers to the app's listeners.
 */
package com.lanvitor.push;

import com.lanvitor.push.entity.NotificationMessage;
import com.lanvitor.push.entity.Registration;

/** The app's handler of push events; true from a message callback means the app handled it. */
public interface OnMessageListener {
    void onRegistered(Registration registration);

    boolean onNotificationMessageOpened(NotificationMessage notificationMessage);

    boolean onNotificationMessageReceived(NotificationMessage notificationMessage);

    boolean onPassthroughMessageReceived(NotificationMessage notificationMessage);
}
