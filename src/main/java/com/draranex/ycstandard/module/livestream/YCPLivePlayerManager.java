/*
 * Exposes an Aliyun player view to React Native under the name RCTYCPLivePlayer, with a url prop
 * and pause, start and stop commands. Only the most recently created view is tracked in a field:
 * making a new view destroys the previous one, and the host lifecycle callbacks pause, resume or
 * destroy only that tracked view. Setting the url loads it and starts playback unless the device
 * is on a 4G connection, since autoplay is off. Dropping the tracked view, or the host being
 * destroyed, releases the player and clears the field, so later lifecycle callbacks do nothing.
 */
package com.draranex.ycstandard.module.livestream;

import android.content.Context;
import android.os.Environment;

import com.aliyun.player.IPlayer;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.draranex.ycstandard.activity.vodplayerview.utils.NetWatchdog;
import com.draranex.ycstandard.activity.vodplayerview.widget.AliyunVodPlayerView;

import java.util.Map;

import javax.annotation.Nullable;

public class YCPLivePlayerManager extends SimpleViewManager<AliyunVodPlayerView> implements LifecycleEventListener {
    private Context reactContext;
    private AliyunVodPlayerView aliyunVodPlayerView;

    /**
     * JS dispatches these ids; getCommandsMap maps the names to them and receiveCommand switches
     * on them, so the ids and names must change together.
     */
    private static final int COMMAND_PAUSE_ID = 1;
    private static final String COMMAND_PAUSE_NAME = "pause";

    private static final int COMMAND_START_ID = 2;
    private static final String COMMAND_START_NAME = "start";

    private static final int COMMAND_STOP_ID = 3;
    private static final String COMMAND_STOP_NAME = "stop";

    private RCTEventEmitter mEventEmitter;

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
                COMMAND_START_NAME, COMMAND_START_ID,
                COMMAND_STOP_NAME, COMMAND_STOP_ID
        );
    }

    @Override
    protected AliyunVodPlayerView createViewInstance(ThemedReactContext reactContext) {
        // Only one player is kept alive at a time: a previously created view is destroyed before
        // the new one replaces it, even if it is still mounted.
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onDestroy();
            aliyunVodPlayerView = null;
        }
        this.reactContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        this.mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        this.aliyunVodPlayerView = new AliyunVodPlayerView(reactContext);
        aliyunVodPlayerView.setKeepScreenOn(true);
        //离线缓存设置
        String cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        aliyunVodPlayerView.setPlayingCache(false, cacheFilePath, 60 * 60, 300L);
        //皮肤
        aliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        aliyunVodPlayerView.setVideoScalingMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        // With autoplay off, playback begins only from setInputUrl, onHostResume or the start
        // command.
        aliyunVodPlayerView.setAutoPlay(false);
        return aliyunVodPlayerView;
    }

    @Override
    public void onHostResume() {
        if (aliyunVodPlayerView != null) {
            // start runs even if JS had paused the player before the host paused, so returning to
            // the app resumes playback of the tracked view.
            aliyunVodPlayerView.start();
            aliyunVodPlayerView.setCurrentVolume(1F);
        }
    }

    @Override
    public void onHostPause() {
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.pause();
            // Volume is set to 0 on pause; onHostResume starts again at full volume.
            aliyunVodPlayerView.setCurrentVolume(0F);
        }
    }

    @Override
    public void onHostDestroy() {
        if (aliyunVodPlayerView != null) {
            // The field is cleared after destroying, so later lifecycle events and the next
            // createViewInstance skip the released player.
            aliyunVodPlayerView.stopNestedScroll();
            aliyunVodPlayerView.onDestroy();
            aliyunVodPlayerView = null;
        }
    }

    @Override
    public void onDropViewInstance(AliyunVodPlayerView view) {
        super.onDropViewInstance(view);
        // A player taken off the screen is released at once, not when the next view is made.
        if (view == aliyunVodPlayerView) {
            aliyunVodPlayerView.onDestroy();
            aliyunVodPlayerView = null;
        }
    }

    @Override
    public void receiveCommand(AliyunVodPlayerView root, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids match no case and are ignored.
        switch (commandId) {
            case COMMAND_PAUSE_ID:
                root.pause();
                break;
            case COMMAND_START_ID:
                root.start();
                break;
            case COMMAND_STOP_ID:
                // The stop command releases the player through onDestroy rather than pausing it,
                // and unlike onDropViewInstance it leaves the tracked field set.
                root.onDestroy();
                break;
        }
    }

    @ReactMethod
    public void stop(AliyunVodPlayerView root) {
        // This method only pauses the given view, unlike the stop command, which destroys the
        // player.
        root.pause();
    }

    @ReactProp(name = "url")
    public void setInputUrl(AliyunVodPlayerView root, @Nullable String incoming) {
        root.setUrl(incoming);
        // Playback starts right after the url is set only when not on 4G; on 4G it waits for a
        // start command or for onHostResume, which starts it regardless.
        if (!NetWatchdog.is4GConnected(root.getContext())) {
            root.start();
        }
    }

    @Override
    public String getName() {
        // JS requires the native component by this name.
        return "RCTYCPLivePlayer";
    }
}
