/*
 * Tests SplashActivity's timing and routing against Robolectric's paused main looper, whose clock
 * the tests move with idleFor. Each test sets the build type through TestHost.start and builds the
 * splash. assertOpensMain checks that the next intent goes to ReactHostActivity with module
 * "ycStandardMain" and that the splash finishes. The tests cover the DEV banner and the one-second
 * delay, deep-link props in PROD, the "goMain" EventBus shortcut, and a splash closed before its
 * second is up.
 */
package com.draranex.ycstandard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.draranex.ycstandard.R;
import com.draranex.ycstandard.utils.TestHost;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import alraRa.ThirdCheckModule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The host activity is built from the intent because only the resolved activity, not the
     * intent, exposes getModuleName.
     */
    private static void assertOpensMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ReactHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ycStandardMain", Robolectric.buildActivity(ReactHostActivity.class, next).setup().get().getModuleName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsEnvironmentThenOpensMainAfterOneSecond() {
        TestHost.start(BuildType.DEV);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // A DEV build shows the environment banner.
        assertEquals("当前环境是：DEV\n此提示不会出现在线上包",
                ((TextView) splash.findViewById(R.id.debug_tip_tv)).getText().toString());
        // At 900 ms nothing has started; the next 100 ms, reaching 1000 ms in total, opens the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensMain(splash);
    }

    @Test
    public void deepLinkKeepsPropsForJs() {
        TestHost.start(BuildType.PROD);
        // The props query parameter is the URL-encoded JSON {"route":"/x"}.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ycstandard://open?props=%7B%22route%22%3A%22%2Fx%22%7D"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();

        // A PROD build leaves the banner empty.
        assertEquals("", ((TextView) splash.findViewById(R.id.debug_tip_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delay, the decoded props string is handed to ThirdCheckModule.schemeString for
        // JS to read.
        assertEquals("{\"route\":\"/x\"}", ThirdCheckModule.schemeString);
        assertOpensMain(splash);
    }

    @Test
    public void goMainEventOpensMainAfter100Ms() {
        TestHost.start(BuildType.DEV);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The "goMain" event shortens the wait to 100 ms.
        EventBus.getDefault().post("goMain");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertOpensMain(splash);
        // Another full second starts nothing more, so the pending one-second route does not open
        // the main screen a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashLeftWithinTheSecondOpensNothing() {
        TestHost.start(BuildType.DEV);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Destroying the splash halfway through the second, then idling past it, starts nothing,
        // so the delayed start dies with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
