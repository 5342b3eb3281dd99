/*
 * Stand-in for ShareSDK (cn.sharesdk), a social sharing and sign-in service that is not served and not rebuilt:
 * a share goes to the system's share screen (ACTION_SEND) aimed at the platform's app; sign-in is never
 * authorised and reports no profile.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Changes the content for one platform just before it is shared. */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
