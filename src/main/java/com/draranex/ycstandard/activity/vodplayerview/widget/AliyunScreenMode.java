package com.draranex.ycstandard.activity.vodplayerview.widget;

/**
 * 播放视图展示风格
 */
 public enum AliyunScreenMode {
    //小屏
    Small ,
    //全屏
    Full
}
