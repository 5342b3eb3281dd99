/*
 * Stand-in for ShareSDK (cn.sharesdk), a social sharing and sign-in service that is not served and not rebuilt:
 * a share goes to the system's share screen (ACTION_SEND) aimed at the platform's app; sign-in is never
 * authorised and reports no profile.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String packageName;
    private PlatformActionListener listener;

    protected Platform(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Hands the content to the share screen of the platform's app; the listener hears whether it was handed. */
    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(params.url) ? params.text : params.text + "\n" + params.url);
        if (!TextUtils.isEmpty(params.imageUrl)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.imageUrl));
        }
        if (params.wxPath != null) {
            intent.putExtra("shareType", params.shareType).putExtra("wxUserName", params.wxUserName)
                    .putExtra("wxPath", params.wxPath);
        }
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            ShareSDK.context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isClientValid() {
        return packageName != null;
    }

    /** Sign-in is not rebuilt: never authorised. */
    public boolean isAuthValid() {
        return false;
    }

    /** Sign-in is not rebuilt: no profile, the listener hears an error. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("sign-in is not available"));
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        String imageUrl;
        int shareType;
        String wxUserName;
        String wxPath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }
    }
}
