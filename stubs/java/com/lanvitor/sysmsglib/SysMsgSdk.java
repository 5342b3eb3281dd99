/*
 * Stand-in for the system-message SDK (com.lanvitor.sysmsglib), which no registry serves: the app's listener,
 * the message list screen of one type, and the push registrations bound to the message centre.
 */
package com.lanvitor.sysmsglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvitor.sysmsglib.adapter.itemtype.AbstractType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SysMsgSdk {

    private static MsgSDKListener sListener;
    private static final Map<String, String> sRegistrations = new ConcurrentHashMap<>();

    private SysMsgSdk() {
    }

    public static void init(MsgSDKListener listener) {
        sListener = listener;
    }

    /** Opens the message list of one type. */
    public static void openMsgList(Context context, String typeId, int pageSize, String typeName, boolean showTitle) {
        Intent intent = new Intent(context, MsgListActivity.class)
                .putExtra("typeId", typeId).putExtra("typeName", typeName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Binds a push registration id to a channel of the message centre. */
    public static void register(String registrationId, String channel) {
        sRegistrations.put(registrationId, channel);
    }

    public static void unregister(String registrationId, String channel) {
        sRegistrations.remove(registrationId, channel);
    }

    /** The channel a registration id is bound to, or null. */
    public static String getRegisteredChannel(String registrationId) {
        return sRegistrations.get(registrationId);
    }

    /** A tap on a message's link: the app's listener handles the protocol URL. */
    public static void handleProtocol(Context context, String url) {
        sListener.onHandleProtocol(context, url);
    }

    public interface MsgSDKListener {
        void onUpdateBadge(int unReadCount);

        void onLog(Context context, String tag, Map<String, String> data);

        void onJumpToUpgrade(Context context);

        void onHandleProtocol(Context context, String url);

        List<AbstractType> getCustomTypeList();

        String getUserId();

        String getAppVersion();
    }

    /** The message list screen: shows the type's name. */
    public static class MsgListActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView title = new TextView(this);
            title.setText(getIntent().getStringExtra("typeName"));
            setContentView(title);
        }
    }
}
