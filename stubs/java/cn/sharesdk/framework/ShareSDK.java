/*
 * Stand-in for ShareSDK (cn.sharesdk), a social sharing and sign-in service that is not served and not rebuilt:
 * a share goes to the system's share screen (ACTION_SEND) aimed at the platform's app; sign-in is never
 * authorised and reports no profile.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {

    private ShareSDK() {
    }

    /** The platform of that name; one that the stand-in does not know shares to any app. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return new Platform(name, null);
    }

    /** The application, as the SDK finds it itself (it needs no init call). */
    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
