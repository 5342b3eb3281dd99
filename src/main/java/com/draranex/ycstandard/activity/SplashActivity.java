/*
 * Shows a splash screen, then routes to the React Native main module. Routing happens either after
 * a one-second timer or 100 ms after a "goMain" string arrives on the default EventBus. A
 * deep-link URI's "props" query parameter is copied into ThirdCheckModule.schemeString before
 * routing. Both routing paths and onDestroy share one static main-looper handler, so clearing it
 * cancels whatever route is pending. Non-production builds also show the build type in a text
 * view.
 */
package com.draranex.ycstandard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.draranex.ycstandard.R;

import alraRa.ThirdCheckModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it outlives each activity instance, and every removeCallbacksAndMessages(null) on
     * it clears callbacks posted by any SplashActivity.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    TextView debugTipTv;
    String dataString="";//跳转URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止屏幕休眠。

        //注册eventBus订阅者
        EventBus.getDefault().register(this);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        debugTipTv=findViewById(R.id.debug_tip_tv);

        // Any build type other than PROD, such as a test build, shows the environment tip.
        if (com.lanvitor.android.sdk.sdkbase.Sdk.getHostInfo().getBuildType() != BuildType.PROD) {
            showDebugTool();
        }
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=getIntent();
                Uri uri=intent.getData();

                if (uri != null) {
                    uri.getHost();
                    dataString = intent.getDataString();
                    // For a link whose query holds props=abc, "abc" is stored; without that
                    // parameter getQueryParameter returns null and null is stored. It is set
                    // before Router.start so the routed screen can read it.
                    ThirdCheckModule.schemeString=uri.getQueryParameter("props");
                    Router.start(SplashActivity.this,"ycstandard://open/reactnative?module=ycStandardMain");
                } else {
                   Router.start(SplashActivity.this,"ycstandard://open/reactnative?module=ycStandardMain");
                }
                // Finishing removes the splash from the back stack, so Back from the main module
                // does not return here.
                finish();
            }
        }, 1000);

    }

    @SuppressLint("SetTextI18n")
    private void showDebugTool() {
        debugTipTv.setText("当前环境是：" + com.lanvitor.android.sdk.sdkbase.Sdk.getHostInfo().getBuildType().name() + "\n此提示不会出现在线上包");
    }

    /**
     * Receives every String posted to the default EventBus while this activity is registered; only
     * "goMain" triggers routing, after 100 ms, in place of the pending one-second timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void Event(String AppEventBus){
        /**
         * 若收到 goMain
         * 延时跳转到 ycStandardMain 模块
         * */
        if (AppEventBus.equals("goMain")){
            // Cancels the pending one-second route so the main module is opened once, not twice.
            HANDLER.removeCallbacksAndMessages(null);
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {

                  Router.start(SplashActivity.this,"ycstandard://open/reactnative?module=ycStandardMain");
                    finish();
                }
            }, 100);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its timer opens nothing.
        HANDLER.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
