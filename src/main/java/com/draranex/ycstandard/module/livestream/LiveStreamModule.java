/*
 * Bridges JavaScript and the native live-stream screens in both directions. Calls from JS either
 * open the push or pull activity with the stream url, id and title as extras, or send broadcasts
 * that carry visitor counts and chat messages for those screens to pick up. In the other
 * direction, the two receivers turn the start and end broadcasts into device events of the same
 * names, each with an empty map as payload. The receivers stay registered from construction until
 * the catalyst instance is destroyed.
 */
package com.draranex.ycstandard.module.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.draranex.ycstandard.activity.PushActivity;
import com.draranex.ycstandard.activity.vodplayerview.activity.PullActivity;
import com.draranex.ycstandard.utils.ReactNativeUtil;

import java.util.Collections;

class LiveStreamModule extends ReactContextBaseJavaModule {
    /**
     * These action strings must match the ones the senders of the start and end broadcasts use; an
     * intent with any other action is not delivered to these receivers.
     */
    private IntentFilter mLiveStartIntentFilter = new IntentFilter("com.draranex.PUSH_STREAM_START");
    private IntentFilter mLiveEndIntentFilter = new IntentFilter("com.draranex.PUSH_STREAM_END");
    private BroadcastReceiver mLiveStartIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are not read, so JS learns only that the stream started, not
            // which one.
            sendEvent(getReactApplicationContext(), "PUSH_STREAM_START", ReactNativeUtil.toWritableMap(Collections.emptyMap()));
        }
    };
    private BroadcastReceiver mLiveEndIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendEvent(getReactApplicationContext(), "PUSH_STREAM_END", ReactNativeUtil.toWritableMap(Collections.emptyMap()));
        }
    };

    /**
     * Each module instance registers its own pair of receivers, so a second instance would make
     * every broadcast reach JS twice; they are unregistered when the RN instance goes.
     */
    public LiveStreamModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.registerReceiver(mLiveStartIntentReceiver, mLiveStartIntentFilter);
        reactContext.registerReceiver(mLiveEndIntentReceiver, mLiveEndIntentFilter);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregistering both here pairs with the two registrations in the constructor; Android
        // throws IllegalArgumentException for a receiver that is not registered, so this must run
        // only once per registration.
        getReactApplicationContext().unregisterReceiver(mLiveStartIntentReceiver);
        getReactApplicationContext().unregisterReceiver(mLiveEndIntentReceiver);
    }

    @Override
    public String getName() {
        // JS looks the module up in NativeModules under this name.
        return "LiveStreamModule";
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Events go through the global device event emitter, so every JS listener subscribed to
        // the name receives them, not one component.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void refreshNumberOfVisistors(String idOfLive, Integer count) {
        Intent intent = new Intent("com.draranex.REFRESH_VISITORS_COUNT");
        // Integer resolves to the Serializable overload of putExtra, so a null count from JS is
        // stored as a null extra rather than failing on unboxing here.
        intent.putExtra("count", count);
        intent.putExtra("idOfLive", idOfLive);
        // The broadcast names no target class and is matched only by its action.
        getReactApplicationContext().sendBroadcast(intent);
    }

    @ReactMethod
    public void startPushStreamPage(String url, String pushId, String title) {
        Intent intent = new Intent(getReactApplicationContext(), PushActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pushId", pushId);
        intent.putExtra("title", title);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void addPushMessages(String pushId, String messages) {
        // messages is passed through as one unparsed string; its format is left to whoever
        // receives the broadcast.
        Intent intent = new Intent("com.draranex.PUSH_ADD_MESSAGE");
        intent.putExtra("pushId", pushId);
        intent.putExtra("messages", messages);
        getReactApplicationContext().sendBroadcast(intent);
    }

    @ReactMethod
    public void startPullStreamPage(String url, String pullId, String title) {
        Intent intent = new Intent(getReactApplicationContext(), PullActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pullId", pullId);
        intent.putExtra("title", title);
        // The same flag is needed here as for the push page, for the same reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void addPullMessages(String pullId, String messages) {
        // Pull messages use their own action and the pullId key, so push and pull screens do not
        // receive each other's messages.
        Intent intent = new Intent("com.draranex.PULL_ADD_MESSAGE");
        intent.putExtra("pullId", pullId);
        intent.putExtra("messages", messages);
        getReactApplicationContext().sendBroadcast(intent);
    }
}
