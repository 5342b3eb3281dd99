/*
 * Boots the application process: onCreate runs a fixed chain of initializers that set up routing,
 * the base SDK with its build type and account source, OkHttp header injection, optional push,
 * React Native modules, media picking, scanning, system messages, the wallet and a shared app-info
 * factory. Most later steps read Sdk.getHostInfo() or Sdk.getLazyPattern(), so initSdkBase has to
 * run before them. The service factories registered in initMsgBuriedCollector are what the
 * NetworkSdk.getService calls in this class resolve against. Foreground and background
 * transitions, and clicks on two kinds of message links, are reported as tracking events on the IO
 * thread pool. The only mutable field is a flag that keeps push initialization from running twice.
 */
package com.draranex.ycstandard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.utils.JsonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.velvimex.core.base.modules.app.BaseApplication;
import com.velvimex.core.base.utils.CypAppUtils;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.github.yamill.orientation.OrientationPackage;
import com.google.gson.Gson;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.lanvitor.android.rn.lottie.LottieReactPackage;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.dataupload.upload.utils.ThreadPoolUtil;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.compress.video.StringUtils;
import com.lanvitor.android.sdk.media.core.listener.ImageLoader;
import com.lanvitor.android.sdk.media.core.listener.MediaUploader;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.android.sdk.network.OnConfig;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.AccountLogEvent;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.utils.GlobalPool;
import com.lanvitor.android.utils.TypeFactory;
import com.lanvitor.fengche.lib.base.BaseLibAppParamsProxy;
import com.lanvitor.fengche.lib.base.common.BaseLibConstant;
import com.lanvitor.fengche.lib.base.interfaces.base.BaseLibInit;
import com.lanvitor.fengche.lib.base.model.ExtraAppInfo;
import com.lanvitor.msgcenter.MsgCenter;
import com.lanvitor.push.OnMessageListener;
import com.lanvitor.push.PushSdk;
import com.lanvitor.push.entity.NotificationMessage;
import com.lanvitor.push.entity.Registration;
import com.lanvitor.scandrivinglicenselib.ScanLibSdk;
import com.lanvitor.sysmsglib.SysMsgSdk;
import com.lanvitor.sysmsglib.adapter.itemtype.AbstractType;
import com.lanvitor.sysmsglib.entity.BusinessType;
import com.lanvitor.sysmsglib.entity.MessageExtra;
import com.theweflex.react.WeChatPackage;
import com.draranex.ycstandard.module.livestream.LiveStreamPackage;
import com.draranex.ycstandard.module.notification.NotificationPackage;
import com.draranex.ycstandard.module.snapshot.ScreenShotSharePackage;
import com.draranex.ycstandard.service.backgroundjob.BackgroundJobPackage;
import com.draranex.ycstandard.utils.AccountUtil;
import com.draranex.ycstandard.utils.BuriedPointsDO;
import com.draranex.ycstandard.utils.BuryService;
import com.draranex.ycstandard.utils.BuryStruct;
import com.draranex.ycstandard.utils.DefaultRNManagerInterface;
import com.draranex.ycstandard.utils.ManifestUtil;
import com.draranex.ycstandard.utils.RouterParamJsonAdditionalSupport;
import com.draranex.ycstandard.utils.UploadDetectionService;
import com.draranex.ycstandard.utils.UploadImageService;
import com.zmxv.RNSound.RNSoundPackage;

import alraRa.AlraRaPackage;
import alraRa.RNBridgePackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

/**
 * APP入口汇聚
 * Application
 */

public class App extends BaseApplication {


    /**
     * Set the first time initPushSdk runs; initPushSdk is public, so any later call returns early
     * and the push SDK and its listener are set up at most once per process.
     */
    private boolean initedPushSdk = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter is set up before every other step so that routing used by later initializers or
        // callbacks is already available.
        initARouter();
        // Every later step that reads Sdk.getHostInfo() or Sdk.getLazyPattern() depends on this
        // call having run first. That includes the header interceptor, push, React Native
        // constants, system messages, the wallet and the app-info factory.
        initSdkBase(getBuildType());
        initNetworkSdk();
        AccountUtil.getCurrentAccountInfo();
        //路由集合
        Router.setParamParser(new RouterParamJsonAdditionalSupport());
        //推送
        if(hasSetPrivacy()){
            // Push starts at launch only when some privacy-policy version has already been stored.
            // Otherwise push stays off until something calls initPushSdk.
            initPushSdk();
        }
        initReactNative();
        initTakePhoto();
        initScanDrivingLicense();
        initSysMsgSdk();
        initWallet();
        initHscrolllib();
        initMsgBuriedCollector();
        // Caps React Native's AsyncStorage database at 1024 × 1024 × 150 = 157,286,400 bytes,
        // which is 150 MiB. The L suffixes make the arithmetic long.
        ReactDatabaseSupplier.getInstance(getApplicationContext()).setMaximumSize(1024L * 1024L * 150L);
        // Entering the foreground reports event number 1 named start, and leaving it reports
        // number 2 named close. Both use public for region, page and type, with an empty extra
        // map.
        AppStateTracker.track(this, new AppStateTracker.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                report("1","start","public","public","public",ImmutableMap.<String, String>of());
            }

            @Override
            public void appTurnIntoBackGround() {
                report("2","close","public","public","public",ImmutableMap.<String, String>of());
            }
        });
    }

    /**
     * no: 1 进入 2 退出
     */
    private void report(String no,String finalBuriedName,String functionalRegion,String pageDisplayId,String typeId, Map<String,String> map){
        // The service call is synchronous (execute), so it is pushed onto the IO pool and never
        // blocks the thread that noticed the state change. report returns at once.
        ThreadPoolUtil.IO.execute(new Runnable() {
            @Override
            public void run() {
                try{

                    // Resolves through the factory registered in initMsgBuriedCollector, which
                    // onCreate runs before the state tracker is attached.
                    BuryService service = NetworkSdk.getService(BuryService.class);
                    // BuriedPointsDO takes product code, name, region, event number, page and type
                    // in that order. So no goes fourth, not first, and the product code is always
                    // yc3.
                    service.reportEvent(new BuryStruct(new BuriedPointsDO("yc3", finalBuriedName, functionalRegion, no, pageDisplayId, typeId), map)).execute();

                }catch (Exception e){
                    // Any failure, from building the service or sending, is only printed. The
                    // event is lost and nothing is retried.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化消息埋点、上传图片的BaseUrl
     */
    private void initMsgBuriedCollector() {
        // One selector per service interface, each holding one base URL per build type and an
        // empty custom URL. Tracking uses separate prepub and prod hosts, while the two upload
        // selectors share one host across pre and prod.
        BaseUrlSelector buryUrlSelector = new BaseUrlSelector.Builder()
                .setProdUrl("https://message.example/")
                .setPreUrl("https://message-prepub.example/")
                .setTestUrl("http://message-dev.example/")
                .setDevUrl("http://message-dev.example/")
                .setCustomUrl("")
                .build();
        BaseUrlSelector imageUploadUrlSelector = new BaseUrlSelector.Builder()
                .setProdUrl("https://upload.example/")
                .setPreUrl("https://upload.example/")
                .setTestUrl("http://upload-dev.example/")
                .setDevUrl("http://upload-dev.example/")
                .setCustomUrl("")
                .build();
        //车辆盘查上传
        BaseUrlSelector detectionUrlSelector = new BaseUrlSelector.Builder()
                .setProdUrl("https://car.example/")
                .setPreUrl("https://car.example/")
                .setTestUrl("http://car-dev.example/")
                .setDevUrl("http://car-dev.example/")
                .setCustomUrl("")
                .build();
        // These registrations key the selectors by service class. BuryService is what report and
        // onHandleProtocol obtain. The two upload interfaces are not called in this class.
        NetworkSdk.putServiceFactory(BuryService.class, buryUrlSelector);
        NetworkSdk.putServiceFactory(UploadImageService.class, imageUploadUrlSelector);
        NetworkSdk.putServiceFactory(UploadDetectionService.class, detectionUrlSelector);
    }

    @Override
    public void initAppCode() {
        // Base-class hook that supplies a constant app code to the shared utility class.
        CypAppUtils.setAppCode("180");
    }

    @Override
    public void initLoation() {
        // Base-class hook that supplies a constant location string to the shared utility class.
        CypAppUtils.setLocation("116.38,39.90");
    }

    /**
     * Empty override. Account data reaches the SDKs through the LazyInitial callback in
     * initSdkBase.
     */
    @Override
    public void initAccount() {
    }

    //初始化ARouter路由
    private void initARouter() {
        //注意，这行代码需要最先调用，之后才能使用ARouter的方法
        if (isApkDebugable(this)) {
            // Logging and debug mode are enabled only for debuggable builds, and ARouter requires
            // them to be switched on before init.
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();
        }
    ARouter.init(this);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed application's flags, so the answer follows
     * the APK's debuggable setting, not the BUILD_TYPE meta-data. Any exception yields false.
     */
    public boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Reads the BUILD_TYPE manifest meta-data and converts it to a BuildType through getOrThrow.
     * The result decides which URLs and flags every selector below picks.
     */
    private BuildType getBuildType() {
        return BuildType.getOrThrow(ManifestUtil.getMeta(this, "BUILD_TYPE"));
    }

    /**
     * 初始化sdkBase
     */
    private void initSdkBase(BuildType buildType) {
        // Sdk gets a callback rather than a fixed AccountInfo. Whenever Sdk invokes it, the
        // account is read again through AccountUtil, so a login after startup is visible to later
        // readers.
        Sdk.init(this, buildType, new Sdk.LazyInitial() {
            @Override
            @NonNull
            public AccountInfo getAccountInfo() {
                return AccountUtil.getCurrentAccountInfo();
            }
        });
    }

    private void initNetworkSdk() {
        NetworkSdk.addConfiguration(new OnConfig() {
            @Override
            public void onOkHttpConfig(OkHttpClient.Builder builder) {
                // Registered as an application interceptor on the OkHttp builder that NetworkSdk
                // passes to this configuration.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // All header values are read inside intercept, once per request. A token
                        // change after login therefore applies to the next request without
                        // rebuilding the client.
                        int versionCode = Sdk.getHostInfo().getVersionCode();
                        // header() replaces any existing value with the same name. The app sends
                        // its name, the build number and a user agent of Android_ plus the version
                        // code; version code 205 gives Android_205. The account token is sent
                        // twice, once as Token token=<token> in Authorization and once bare in a
                        // security-token header.
                        return chain.proceed(chain.request().newBuilder()
                                .header("AppName", Sdk.getHostInfo().getAppName())
                                .header("AppBuild", versionCode + "")
                                .header("User-Agent", "Android_" + versionCode)
                                .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                                .header("Lanvitor-Security-Token", Sdk.getLazyPattern().getAccountInfo().getToken())
                                .build());
                    }
                });
            }
        });
    }


    /**
     * 是否已设置隐私政策版本
     */
    private boolean hasSetPrivacy(){
        // The version is kept in a private preferences file whose name matches its key. A missing
        // key reads as the empty default passed here, so the method returns true only once some
        // version string has been saved.
        SharedPreferences sp = getSharedPreferences("privacyPolicyVersion", MODE_PRIVATE);
        String privacy = sp.getString("privacyPolicyVersion", "");
        return !"".equals(privacy);
    }

    /**
     * 初始化推送 SDK
     */
    public void initPushSdk() {

        // Guard checked and set on the calling thread with no locking. Callers are expected to use
        // it from one thread, as onCreate does.
        if (initedPushSdk) {
            return;
        }
        initedPushSdk = true;
        // The second argument is true for every build type except PROD.
        PushSdk.init(this, Sdk.getHostInfo().getBuildType() != BuildType.PROD);
        // Only the opened-notification callback does any work. Received and passthrough messages
        // return false, and the registration callback is empty. The registration ID is instead
        // read from PushSdk on login in initSysMsgSdk.
        PushSdk.addListener(new OnMessageListener() {
                                @Override
                                public void onRegistered(Registration registration) {


                                }

                                @Override
                                public boolean onNotificationMessageOpened(NotificationMessage notificationMessage) {
                                    // Walks the chain from the notification to its extra JSON,
                                    // then the business type, then the second-level type. Any null
                                    // or empty link returns false, so the tap is not consumed
                                    // here.
                                    if (notificationMessage == null) {
                                        return false;
                                    }
                                    String extraStr = notificationMessage.getExtra();
                                    if (TextUtils.isEmpty(extraStr)) {
                                        return false;
                                    }
                                    // The extra string is parsed with a fresh Gson into
                                    // MessageExtra. Only the second-level type code and name are
                                    // used afterwards.
                                    MessageExtra extra = new Gson().fromJson(extraStr, MessageExtra.class);
                                    if (extra == null) {
                                        return false;
                                    }
                                    BusinessType businessType = extra.getBusinessType();
                                    if (businessType == null) {
                                        return false;
                                    }
                                    BusinessType.TypeLevel typeLevel2 = businessType.getTypeLevel2();
                                    if (typeLevel2 == null) {
                                        return false;
                                    }
                                    String typeId = typeLevel2.getCode();
                                    String typeName = typeLevel2.getName();
                                    // Opens the system-message list for that second-level code,
                                    // with its name passed alongside. App.this is needed because
                                    // this runs inside an anonymous listener, and the application
                                    // context is the only one available.
                                    SysMsgSdk.openMsgList(App.this, typeId, 10, typeName, true);

                                    // Returning true marks the tap as handled by this listener.
                                    return true;
                                }

                                @Override
                                public boolean onNotificationMessageReceived(NotificationMessage notificationMessage) {
                                    return false;
                                }

                                @Override
                                public boolean onPassthroughMessageReceived(NotificationMessage notificationMessage) {
                                    return false;
                                }
                            }
        );
    }

    private void initReactNative() {

        // The five app-side packages are created once and captured by the interface below. Each
        // call to getCustomPackages returns these same instances, while the third-party packages
        // are created anew on every call.
        final NotificationPackage notificationPackage = new NotificationPackage();
        final LiveStreamPackage liveStreamPackage = new LiveStreamPackage();
        final BackgroundJobPackage backgroundJobPackage = new BackgroundJobPackage();
        final BackgroundTimerPackage backgroundTimerPackage = new BackgroundTimerPackage();
        final ScreenShotSharePackage screenShotSharePackage = new ScreenShotSharePackage();
        RNManager.init(this, false, new DefaultRNManagerInterface() {
            @Override
            public Map<String, Object> getConstants() {
                // Starts from the base constants and adds account fields read when the constants
                // are requested. shopCode comes from a dedicated getter; roles, username, orgs,
                // nickname and tokenType come from the account's extras map under the keys shown.
                Map<String, Object> result = super.getConstants();
                AccountInfo accountInfo = Sdk.getLazyPattern().getAccountInfo();
                result.put("roles", accountInfo.getExtra("userRoles"));
                result.put("shopCode", accountInfo.getShopNo());
                result.put("username", accountInfo.getExtra("username"));
                result.put("orgs", accountInfo.getExtra("orgs"));
                result.put("nickname", accountInfo.getExtra("nickname"));
                result.put("tokenType", accountInfo.getExtra("tokenType"));
                return result;
            }

            @Override
            public List<ReactPackage> getCustomPackages() {
                // The list order is the order handed to RNManager. Arrays.asList returns a
                // fixed-size list, so callers cannot add to or remove from it.
                return Arrays.<ReactPackage>asList(
                        new RNSoundPackage(),
                        new LottieReactPackage(),
                        new AlraRaPackage(),
                        new WeChatPackage(),
                        new RNBridgePackage(),
                        new RNViewShotPackage(),
                        new RNPermissionsPackage(),
                        new OrientationPackage(),
                        new RNCameraPackage()
                        ,
                        notificationPackage
                        , liveStreamPackage
                        , backgroundJobPackage
                        , backgroundTimerPackage
                        , screenShotSharePackage
                );
            }


            @Override
            public void handleException(Exception e, String remark) {
            }

            @Override
            protected String primaryColor() {
                // Colour handed to RNManager as a hex RGB string.
                return "#CA042A";
            }
        });
        // Both router callbacks are empty, so route data sent through this interface has no effect
        // in the app.
        RNManager.setRouterInterface(new RNManager.RouterInterface() {
            @Override
            public void handleData(String action, String param) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 初始化拍照上传SDK
     */
    private void initTakePhoto() {
        SCPicker.with()
                .imageLoader(new ImageLoader() {
                    @Override
                    public void loadImage(Context context, ImageView imageView, String url, int errorResourceId, String securityToken) {
                        // A null view or empty URL returns before Glide is touched, leaving the
                        // view unchanged.
                        if (imageView == null || TextUtils.isEmpty(url)) {
                            return;
                        }

                        // The token header is added only when the URL starts with http, which also
                        // covers https, and a non-empty token is given. For example, an https
                        // image with token t gets the header, while a local file path or a
                        // tokenless URL loads directly.
                        if (url.startsWith("http") && !TextUtils.isEmpty(securityToken)) {
                            // LazyHeaders attaches the token header to Glide's request for this
                            // one URL, without touching the shared OkHttp client.
                            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                                    .addHeader("Lanvitor-Security-Token", securityToken)
                                    .build());
                            Glide.with(context).load(glideUrl).into(imageView);
                        } else {
                            Glide.with(context).load(url).into(imageView);
                        }
                    }
                })
                .mediaUploader(new MediaUploader() {
                    @Override
                    public String getHost() {
                        // A single upload endpoint that does not change with build type, unlike
                        // the selectors in initMsgBuriedCollector.
                        return "https://upload.example/upload";
                    }
                });
    }


    /**
     * 初始化行驶证扫描
     */
    private void initScanDrivingLicense() {
        //若项目刚接入Fresco图片加载库，需要初始化
        Fresco.initialize(this);
        // Runs after Fresco is initialized and hands the scanner the client that NetworkSdk
        // returns, instead of a client configured here.
        ScanLibSdk.init(NetworkSdk.getOkHttpClient());
    }

    /**
     * 系统消息SDK
     */
    private void initSysMsgSdk() {
        // The message-center base URL follows the build type: dev and test share one host, and pre
        // and prod share another.
        MsgCenter.setCustomUrl(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<String>() {
            @Override
            public String onBuildTypeDev() {
                return "http://msgcenter-dev.example";
            }

            @Override
            public String onBuildTypeTest() {
                return "http://msgcenter-dev.example";
            }

            @Override
            public String onBuildTypePre() {
                return "https://msgcenter.example";
            }

            @Override
            public String onBuildTypeProd() {
                return "https://msgcenter.example";
            }
        }));
        // The badge, log and upgrade callbacks are empty, so SysMsgSdk's unread counts, log data
        // and upgrade requests are not acted on here.
        SysMsgSdk.init(new SysMsgSdk.MsgSDKListener() {
            @Override
            public void onUpdateBadge(int unReadCount) {
            }

            @Override
            public void onLog(Context context, String tag, Map<String, String> data) {
            }

            @Override
            public void onJumpToUpgrade(Context context) {
            }

            @Override
            public void onHandleProtocol(final Context context, final String url) {
                try {
                    Uri uri = Uri.parse(url);
                    // A URL without a props parameter skips tracking entirely and goes straight to
                    // routing.
                    String propsJsonStr = uri.getQueryParameter("props");
                    if (StringUtils.isNotEmpty(propsJsonStr)) {
                        String route = null;
                        // Invalid props JSON is printed and leaves route null. Null matches
                        // neither case below, so no report is sent.
                        try {
                            route = JsonUtil.getString(new JSONObject(propsJsonStr), "route");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String buname = "";
                        boolean needReport = true;
                        // Maps the route to a tracking name: /LivePlayer gives carlive,
                        // /Inquiry/CarManagerDetail gives cardetail, and any other route clears
                        // needReport.
                        if ("/LivePlayer".equals(route)) {
                            buname = "carlive";
                        } else if ("/Inquiry/CarManagerDetail".equals(route)) {
                            buname = "cardetail";
                        } else {
                            needReport = false;
                        }
                        if (needReport) {
                            // Copied into a final local so the anonymous Runnable can capture it.
                            // propsJsonStr is captured directly because it is effectively final.
                            final String finalBuname = buname;
                            ThreadPoolUtil.IO.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The props JSON is parsed again on the IO thread to pull
                                        // out carId. Any parsing or network failure here is
                                        // printed and affects only the report, not the routing.
                                        JSONObject propsObj = new JSONObject(propsJsonStr);
                                        String carId = JsonUtil.getString(propsObj, "carId");
                                        BuryService service = NetworkSdk.getService(BuryService.class);
                                        // Region list, event number 25, page and type are the same
                                        // for both routes. Only the tracking name differs.
                                        BuriedPointsDO buriedPointsDO = new BuriedPointsDO("yc3", finalBuname, "list", "25", "information-buyer", "enquiry");
                                        // A missing carId is sent as an empty string, so the extra
                                        // map always carries a carId entry.
                                        carId = (carId == null ? "" : carId);
                                        Map<String, String> extraInfo = ImmutableMap.of("carId", carId);
                                        service.reportMsgClicked(new BuryStruct(buriedPointsDO, extraInfo)).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Failures from parsing the URI or scheduling the job are printed, and
                    // execution still falls through to routing.
                    e.printStackTrace();
                }
                // Routing always uses the original URL, even when tracking was skipped or failed.
                Router.start(context, url);
            }

            @Override
            public List<AbstractType> getCustomTypeList() {
                // Returns null, so no app-specific message item types are supplied to SysMsgSdk.
                return null;
            }

            @Override
            public String getUserId() {
                // A null user id is reported as an empty string, so SysMsgSdk never gets null
                // here.
                String userId = Sdk.getLazyPattern().getAccountInfo().getUserId();
                return userId == null ? "" : userId;
            }

            @Override
            public String getAppVersion() {
                return Sdk.getHostInfo().getVersionName();
            }
        });

        // Ties message-center registration to the login lifecycle. Each login registers the
        // current push registration ID under a fixed tag, and each logout unregisters it under the
        // same tag.
        Sdk.accountObservable().registerListener(new AccountLogEvent.OnAccountChangedListener() {
            @Override
            public void onAccountLoggedIn(AccountInfo accountInfo, boolean isAutoLogin) {
                // Reads the registration ID from PushSdk at login time. If push was never
                // initialized because no privacy version was set, this uses whatever PushSdk
                // returns in that state.
                SysMsgSdk.register(PushSdk.getRegistrationID(App.this), "ycstandard-enterprise");
            }

            @Override
            public void onAccountLoggedOut(AccountInfo accountInfo, boolean byUser) {
                SysMsgSdk.unregister(PushSdk.getRegistrationID(App.this), "ycstandard-enterprise");
            }
        });
    }

    /**
     * 初始化钱包SDK
     */
    private void initWallet() {
        WalletSdk.init()
                .setBusinessCode("ycp201")//必填业务编码
                .setWalletServerBaseUrl(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<String>() {
                    @Override
                    public String onBuildTypeDev() {
                        return "http://spay.dev.dasouche.net/";
                    }

                    @Override
                    public String onBuildTypeTest() {
                        return "http://spay.dev.dasouche.net/";
                    }

                    @Override
                    public String onBuildTypePre() {
                        return "https://scashier-web.prepub.lanvitor.com/";
                    }

                    @Override
                    public String onBuildTypeProd() {
                        return "https://spay.lanvitor.com/";
                    }
                }))
                .enablePosCollection(false)//关闭pos收款相关
                .enableWithdraw(true);//打开提现功能
    }

    /**
     * 初始化 Hscrolllib
     */
    private void initHscrolllib() {
        // select is used only for its side effect. Each branch registers a factory for
        // ExtraAppInfo in the shared pool and returns null, which is why the type is Void.
        Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<Void>() {
            @Override
            public Void onBuildTypeDev() {
                // Dev and test both point the ERP URL at the dev host, dev over http and test over
                // https. Pre and prod share the production host.
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        // The factory is lazy: version name and app name are read from host info
                        // each time newInstance runs, not when it is registered.
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("http://car-dev.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName( Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypeTest() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        Log.d("asdasd", Sdk.getHostInfo().getAppName());
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("https://car-dev.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypePre() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("https://car.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypeProd() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("https://car.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }
        });

        // The base library gets isDebug true for any non-PROD build. It reads the token from the
        // current account on every call, so it follows logins and logouts.
        BaseLibAppParamsProxy.init(new BaseLibInit() {

            @Override
            public boolean isDebug() {
                return Sdk.getHostInfo().getBuildType() != BuildType.PROD;
            }

            @Override
            public String getToken() {
                return Sdk.getLazyPattern().getAccountInfo().getToken();
            }
        });


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate runs, so that classes in secondary
        // dex files can load on platforms without native multidex support.
        MultiDex.install(base);
    }
}
