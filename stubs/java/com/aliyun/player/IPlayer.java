/*
 * Stand-in for the Aliyun player's interface (com.aliyun.player), whose decoder and renderer are native: the calls
 * the app's player view makes; AliPlayer keeps their state.
 */
package com.aliyun.player;

public interface IPlayer {
    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }

    void setDataSource(String url);

    void setAutoPlay(boolean autoPlay);

    void setScaleMode(ScaleMode scaleMode);

    void setCacheConfig(boolean enable, String dir, int maxDurationS, long maxSizeMB);

    void setVolume(float volume);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();
}
