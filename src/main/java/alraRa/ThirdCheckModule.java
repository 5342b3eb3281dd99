/*
 * React Native module "ThirdCheckModule" that drives a third-party vehicle-check SDK through
 * CheckSDKUtils. It can start a check, list drafts, edit a rejected report and delete drafts. When
 * READ_PHONE_STATE is not granted, start and draft-list requests go to ModuleMainActivity in a
 * "datas" bundle. The module also wraps ShareSDK sharing, mini-program shares and Wechat login. It
 * reports status and navigation bar sizes, routes to an installed app store and holds a static
 * scheme string. It emits "ScreenRevealed" on every host resume. Payment events go out through the
 * static sendEvent, which depends on reactApplicationContext set by a constructor.
 */
package alraRa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvimex.cypcloudcheck.basecomponents.application.CheckSDKUtils;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.draranex.ycstandard.activity.ModuleMainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdCheckModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public Context context;
    public static String schemeString = "";

    public ThirdCheckModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        context = reactContext;
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "ThirdCheckModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Constants are read by JS once, when the module is initialised.
        constants.put("IsAndroid", true);
        return constants;
    }

    /* ---- 第三方验车开始 ----*/
    @ReactMethod
    public void startAlraRa(String shop, String appKey, String secretKey, String dqNum, String userId) {
        // Without READ_PHONE_STATE, the arguments go in a "datas" bundle to ModuleMainActivity
        // instead of starting the SDK here.
        if (ContextCompat.checkSelfPermission(RNManager.getApplication(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            CheckSDKUtils.startCloudCheck(getCurrentActivity(), shop, appKey, secretKey, "", dqNum, userId);
        } else {
            Intent intent = new Intent(getCurrentActivity(), ModuleMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("shopMemberCode", shop);
            bundle.putString("appkey", appKey);
            bundle.putString("secretKey", secretKey);
            bundle.putString("userId", dqNum);
            bundle.putString("reservationNo", userId);
            intent.putExtra("datas", bundle);
            // The context is a ReactApplicationContext, not an Activity, so starting an activity
            // from it requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void getCYPAllDraftDatas(String shop, String appKey, String secretKey, String mobile, final Callback callback) {
        if (ContextCompat.checkSelfPermission(RNManager.getApplication(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            CheckSDKUtils.queryDraftListData(context, shop, appKey, secretKey, "", mobile, new InterfaceManage.ICallBackQueryDraftData() {
                @Override
                public void onSuccessQueryDraftData(List datas) {
                    WritableArray writableArray = new WritableNativeArray();
                    // Each draft map must hold non-null uu_id, license, cartype, licensephotopath,
                    // reportcode and ordernumber, or toString throws. They are renamed, for
                    // example uu_id to itemId and ordernumber to reservCode.
                    for (Map map : (List<Map>) datas) {
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putString("itemId", map.get("uu_id").toString());
                        writableMap.putString("license", map.get("license").toString());
                        writableMap.putString("licenseModel", map.get("cartype").toString());
                        writableMap.putString("imgData", map.get("licensephotopath").toString());
                        writableMap.putString("reportCode", map.get("reportcode").toString());
                        writableMap.putString("reservCode", map.get("ordernumber").toString());
                        writableArray.pushMap(writableMap);
                    }
                    // Success passes one array and failure passes ("false", message), so JS can
                    // tell them apart by the first argument.
                    callback.invoke(writableArray);
                }

                @Override
                public void onFailed(String s) {
                    callback.invoke("false", s);
                }
            });
        } else {
            // In this fallback the callback is never invoked.
            Intent intent = new Intent(getCurrentActivity(), ModuleMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("shopMemberCode", shop);
            bundle.putString("appkey", appKey);
            bundle.putString("secretKey", secretKey);
            bundle.putString("userId", mobile);
            // "Method" marks this bundle as a draft-list request. The startAlraRa bundle
            // carries no such key.
            bundle.putString("Method", "getCYPAllDraftDatas");
            intent.putExtra("datas", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @ReactMethod
    public void modifyRejectedReport(String shopMemberCode, String appKey, String secretKey, String userId, String reservationNo, String carSourceId, String reportCode) {
        CheckSDKUtils.authorizeEditReport(getCurrentActivity(), shopMemberCode, appKey, secretKey, "13800000000", userId, reservationNo, carSourceId, reportCode);
    }

    @ReactMethod
    public void deleteCYPSingleDraftDatas(String itemID, final Callback callback) {
        CheckSDKUtils.deleteDraftData(context, itemID, new InterfaceManage.ICallBackResult() {
            @Override
            public void onCallBackResultSuccess(Object o) {
                // Success passes "" and failure passes ("false", message), the same failure shape
                // as the draft query.
                callback.invoke("");
            }

            @Override
            public void onCallBackResultFailure(String s) {
                callback.invoke("false", s);
            }
        });
    }

    /* ---- 第三方验车结束 ----*/

    @ReactMethod
    private void lonelyShowShare(String title, String text, String object_id, String image,
                                 String platform) {
        OnekeyShare oks = new OnekeyShare();
        // The platform name comes straight from JS.
        oks.setPlatform(platform);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(object_id);
        oks.setText(text);
        oks.setImageUrl(image);
        oks.setUrl(object_id);
        oks.setComment(text);
        oks.setSite("示例车行");
        oks.setSiteUrl(object_id);
        oks.show(context);
    }

    @ReactMethod
    private void share(String title, String text, String object_id, String image, String sharekind, final Callback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(image);
        oks.setTitleUrl(object_id);

        // 分享的文本
        oks.setText(text);
        oks.setTitle(title);
        oks.setPlatform(Wechat.NAME);
        // The platform is always Wechat, whatever sharekind holds. The callback is never invoked.
        oks.show(context);
    }

    @ReactMethod
    private void showQZoneShare(String title, String text, String object_id, String image) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(image);
        oks.setTitleUrl(object_id);
        oks.setText(text);
        oks.setTitle(title);
        // Targets WechatMoments.
        oks.setPlatform(WechatMoments.NAME);
        oks.show(context);
    }

    @ReactMethod
    private void showShare(String title, String content, String object_id, String img) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Silent mode with results only logged; JS gets no outcome.
        oks.setSilent(true);
        oks.setTitle(title);
        oks.setText(content);
        oks.setTitleUrl(object_id);
        oks.setUrl(object_id);
        oks.setImageUrl(img);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("1234", "onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("1234", throwable.toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("1234", "onCancel");
            }
        });
        oks.show(context);
    }

    @ReactMethod
    public void getStatusBarHeight(Callback callback) {
        // Looks up the system dimension by name. If it is not found (id 0), the callback is never
        // invoked.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int result = context.getResources().getDimensionPixelSize(resourceId);
            callback.invoke(result);
        }
    }

    @ReactMethod
    private void getSchemeUrl(Callback callback) {
        // schemeString is static, so every instance and caller share it; setSchemeUrl resets it to
        // "".
        callback.invoke(schemeString);
    }

    @ReactMethod
    private void setSchemeUrl() {
        schemeString = "";
    }

    /**
     * Emits a map payload, while the static overload below emits a plain string.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * gotoMarket checks the stores in this order and uses the first match.
     */
    private String[] apkList = new String[]{"com.tencent.android.qqdownloader", "com.baidu.appsearch", "com.qihoo.appstore", "com.xiaomi.market", "com.huawei.appmarket", "com.oppo.market", "com.bbk.appstore"};
    private String[] activityList = new String[]{"com.tencent.pangu.link.LinkProxyActivity", "com.baidu.appsearch.appcontent.TopicDetailActivity", "com.qihoo.appstore.distribute.SearchDistributionActivity", "com.xiaomi.market.ui.AppDetailActivity"};

    @Override
    public void onHostResume() {
        WritableMap params = Arguments.createMap();
        // This cast works because the constructor stores a ReactApplicationContext in context.
        sendEvent((ReactContext) context, "ScreenRevealed", params);
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }

    @ReactMethod
    public void gotoMarket(String source, String appPkg, String url) {
        // Each installed store is checked in apkList order. It matches if its package contains any
        // comma-separated token of source as a substring. With source "market,appstore", the first
        // installed package containing either word wins. An empty token matches any package.
        for (int i = 0; i < apkList.length; i++) {
            if (isAppInstalled(apkList[i])) {

                String sources[] = source.split(",");
                for (int j = 0; j < sources.length; j++) {
                    if (apkList[i].indexOf(sources[j]) != -1) {
                        gotoDetail(apkList[i], appPkg);
                        return;
                    }
                }
            }
        }
        // Opens the given url when no installed store matches.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @ReactMethod
    public void isNavigationBarExist(Callback callback) {
        ScreenUtil screenUtil = new ScreenUtil(getReactApplicationContext());
        // Passes ScreenUtil.getVirtualKeyHeight's value straight to JS.
        callback.invoke(screenUtil.getVirtualKeyHeight());
    }

    public void gotoDetail(String pkg, String appPkg) {
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setPackage(pkg);
        context.startActivity(it);
    }

    private boolean isAppInstalled(String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // Throws NameNotFoundException for a package that is not installed, which gives false.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    //--------start小程序分享--------
    @ReactMethod
    private void lonelyshareMiniProgram(String title, String description, String pathId, String url, String smallImageUrl, String platformName) {
        // The platform is looked up by the name JS supplies.
        Platform platform = ShareSDK.getPlatform(platformName);

        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 小程序分享类型
        shareParams.setShareType(11);
        shareParams.setWxUserName("YOUR_MINIPROGRAM_ID");
        // 小程序页面路径
        shareParams.setWxPath(pathId);
        // 分享的标题
        shareParams.setTitle(title);
        // 分享的描述
        shareParams.setText(description);
        shareParams.setImageUrl(smallImageUrl);
        shareParams.setUrl(url);

        platform.share(shareParams);
    }

    @ReactMethod
    private void shareMiniProgram(String title, String content, String miniprogpath, String shareURL, String imagePath) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setText(content);
        oks.setImageUrl(imagePath);
        oks.setUrl(shareURL);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only a share to the platform named "Wechat" is turned into a mini-program share;
                // other platforms share the plain url.
                if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(11);
                    paramsToShare.setWxUserName("YOUR_MINIPROGRAM_ID");
                    paramsToShare.setWxPath(miniprogpath);
                }
            }
        });
        oks.show(context);
    }
    //--------end小程序分享--------

    @ReactMethod
    private void WeChatLogin(final Callback callback) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);

        // Any stored account is cleared before each login attempt.
        plat.removeAccount(true);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("asdad", hashMap.toString());
                // The user info is returned as the map's toString text. Error and cancel never
                // invoke the callback.
                callback.invoke(hashMap.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // The result of this check is discarded.
        plat.isClientValid();
        if (plat.isAuthValid()) {
            Toast.makeText(context, "已经授权过了", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user request is made with null; its outcome arrives only through the listener above.
        plat.showUser(null);
    }

    /* ---- 工行支付 ----*/
    public static ReactApplicationContext reactApplicationContext;

    /**
     * Forwards to the static sendEvent with a string payload.
     */
    @ReactMethod
    public static void icbcPayEvent(String eventName, String params) {
        sendEvent(eventName, params);
    }

    public static void sendEvent(String eventName, String params) {
        // Uses the context of the last constructed module; it is null if no instance has been
        // created yet.
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
    /* ---- 工行支付 ----*/
}
