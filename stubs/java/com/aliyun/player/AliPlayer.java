/*
 * Stand-in for the Aliyun player (com.aliyun.player), a native decoder and renderer: it keeps the source, settings
 * and play state; a prepared source plays at once when auto-play is on; a released player takes no more calls.
 */
package com.aliyun.player;

public class AliPlayer implements IPlayer {
    enum State { IDLE, PREPARED, STARTED, PAUSED, STOPPED, RELEASED }

    private State state = State.IDLE;
    private String url;
    private boolean autoPlay;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean cacheEnabled;
    private String cacheDir;
    private float volume = 1F;

    @Override
    public void setDataSource(String url) {
        if (state != State.RELEASED) {
            this.url = url;
            state = State.IDLE;
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public void setCacheConfig(boolean enable, String dir, int maxDurationS, long maxSizeMB) {
        cacheEnabled = enable;
        cacheDir = dir;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void prepare() {
        if (state != State.RELEASED && url != null) {
            state = autoPlay ? State.STARTED : State.PREPARED;
        }
    }

    @Override
    public void start() {
        if (state != State.RELEASED && url != null) {
            state = State.STARTED;
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            state = State.PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state != State.RELEASED && state != State.IDLE) {
            state = State.STOPPED;
        }
    }

    @Override
    public void release() {
        state = State.RELEASED;
    }
}
