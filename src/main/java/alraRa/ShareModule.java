/*
 * React Native module "sharemodule" that opens a one-key share sheet for the Wechat platform. It
 * targets WechatMoments when sharekind is 3 and Wechat friends when it is 2. The share outcome is
 * reported to JS through the callback as a status string. The constructor registers the module for
 * lifecycle events and stores the context, including in the static reactApplicationContext.
 */
package alraRa;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;

public class ShareModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public Context context;
    public static String schemeString = "";

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        context = reactContext;
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "sharemodule";
    }

    @ReactMethod
    private void share(String title, String text, String url, String imageurl, Integer sharekind, final Callback callback) {
        // Any sharekind other than 2 or 3 does nothing and never invokes the callback. A null
        // sharekind fails when it is unboxed.
        if (3 == sharekind) {
            OnekeyShare oks = new OnekeyShare();
            oks.setImageUrl(imageurl);
            oks.setTitleUrl(url);

            // 分享的文本
            oks.setText(text);
            oks.setTitle(title);
            oks.setPlatform(WechatMoments.NAME);
            oks.disableSSOWhenAuthorize();
            oks.setUrl(url);
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Complete reports "200", error "400" and cancel "300". A React Native
                    // callback can be invoked only once.
                    callback.invoke("200");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    callback.invoke("400");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    callback.invoke("300");
                }
            });
            oks.show(context);
        } else if (2 == sharekind) {
            OnekeyShare oks = new OnekeyShare();
            oks.setImageUrl(imageurl);
            oks.setTitleUrl(url);

            // 分享的文本
            oks.setText(text);
            oks.setTitle(title);
            oks.setPlatform(Wechat.NAME);
            oks.disableSSOWhenAuthorize();
            oks.setUrl(url);
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    callback.invoke("200");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    callback.invoke("400");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    callback.invoke("300");
                }
            });
            oks.show(context);
        }
    }

    /**
     * Overwritten by each new instance, so it holds the last constructed module's context.
     */
    public static ReactApplicationContext reactApplicationContext;

    @Override
    public void onHostResume() {
        // The created map is discarded, so a resume has no effect.
        Arguments.createMap();
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }

}
