/*
 * Stand-in for ShareSDK (cn.sharesdk), a social sharing and sign-in service that is not served and not rebuilt:
 * a share goes to the system's share screen (ACTION_SEND) aimed at the platform's app; sign-in is never
 * authorised and reports no profile.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
