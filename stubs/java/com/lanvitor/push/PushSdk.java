/*
 * Stand-in for the push SDK (com.lanvitor.push), a device push service that cannot be had here: it registers
 * the install under a generated id and hands notifications that the caller delivers to the app's listeners.
 */
package com.lanvitor.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvitor.push.entity.NotificationMessage;
import com.lanvitor.push.entity.Registration;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushSdk {

    private static final List<OnMessageListener> sListeners = new CopyOnWriteArrayList<>();

    private PushSdk() {
    }

    /** Starts push for this process (listeners of an earlier start are dropped) and registers the install once. */
    public static void init(Context context, boolean debug) {
        sListeners.clear();
        SharedPreferences sp = prefs(context);
        if (!sp.contains("registrationId")) {
            sp.edit().putString("registrationId", UUID.randomUUID().toString()).apply();
        }
    }

    public static void addListener(OnMessageListener listener) {
        sListeners.add(listener);
    }

    /** The install's registration id, "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    /** The user opened a notification: the listeners are asked in turn until one handles it. */
    public static boolean openNotification(NotificationMessage message) {
        for (OnMessageListener listener : sListeners) {
            if (listener.onNotificationMessageOpened(message)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE);
    }
}
