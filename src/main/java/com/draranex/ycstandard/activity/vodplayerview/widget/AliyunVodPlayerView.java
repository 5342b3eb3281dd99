/*
 * A FrameLayout that creates and owns one Aliyun player, and each setter passes its value straight
 * to that player. setUrl sets the source and prepares it, so start comes after setUrl. onDestroy
 * stops and releases the player and is meant as the last call.
 */
package com.draranex.ycstandard.activity.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;

/**
 * 播放器视图: plays a URL through the Aliyun player.
 */
public class AliyunVodPlayerView extends FrameLayout {

    /** 皮肤 */
    public enum Theme {
        Blue
    }

    private final IPlayer mAliyunVodPlayer = new AliPlayer();
    private Theme mTheme;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        mAliyunVodPlayer.setCacheConfig(enable, saveDir, maxDuration, maxSize);
    }

    public void setTheme(Theme theme) {
        mTheme = theme;
    }

    public void setVideoScalingMode(IPlayer.ScaleMode scaleMode) {
        mAliyunVodPlayer.setScaleMode(scaleMode);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliyunVodPlayer.setAutoPlay(autoPlay);
    }

    public void setUrl(String url) {
        mAliyunVodPlayer.setDataSource(url);
        // The source is prepared as soon as it is set, so start can follow setUrl directly, as
        // PullActivity does.
        mAliyunVodPlayer.prepare();
    }

    public void start() {
        mAliyunVodPlayer.start();
    }

    public void pause() {
        mAliyunVodPlayer.pause();
    }

    public void setCurrentVolume(float volume) {
        mAliyunVodPlayer.setVolume(volume);
    }

    public void onDestroy() {
        // The player is stopped before release, and each view owns its player, so this frees it
        // for good.
        mAliyunVodPlayer.stop();
        mAliyunVodPlayer.release();
    }
}
