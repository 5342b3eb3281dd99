/*
 * Stand-in for the SDK base library's account events: listeners told of each login and logout.
 */
package com.lanvitor.android.sdk.sdkbase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountLogEvent {

    private final List<OnAccountChangedListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(OnAccountChangedListener listener) {
        listeners.add(listener);
    }

    public void notifyAccountLoggedIn(AccountInfo accountInfo, boolean isAutoLogin) {
        for (OnAccountChangedListener listener : listeners) {
            listener.onAccountLoggedIn(accountInfo, isAutoLogin);
        }
    }

    public void notifyAccountLoggedOut(AccountInfo accountInfo, boolean byUser) {
        for (OnAccountChangedListener listener : listeners) {
            listener.onAccountLoggedOut(accountInfo, byUser);
        }
    }

    public interface OnAccountChangedListener {
        void onAccountLoggedIn(AccountInfo accountInfo, boolean isAutoLogin);

        void onAccountLoggedOut(AccountInfo accountInfo, boolean byUser);
    }
}
