/*
 * Drives the modules that the host screen exposes by calling them by module name and method name,
 * the way JavaScript does, and checks what they hand back. Each test starts from a freshly started
 * host. Callback answers collect in one list and events sent to JavaScript collect in another, so
 * assertions read both by index in call order. Share and store calls are checked through the next
 * activity intent the application recorded, and store lookups through packages installed in the
 * shadow package manager.
 */
package alraRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.draranex.ycstandard.utils.TestHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The modules of the app's packages on its host screen, called by name as JS does. */
@RunWith(RobolectricTestRunner.class)
public class AlraRaPackageTest {

    /**
     * Kept so a test can drive the host through pause and resume and trigger the event it sends on
     * resume.
     */
    private ActivityController<ReactHostActivity> controller;
    private ReactHostActivity host;
    private Application app;
    /**
     * Answers from every callback in call order; each entry is the first argument, or null when
     * the callback got none.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Events emitted to JavaScript, written as "name=payload" strings so a list comparison checks
     * both their order and their content.
     */
    private final List<String> js = new ArrayList<>();
    private final Callback callback = args -> answers.add(args.length == 0 ? null : args[0]);

    @Before
    public void setUp() {
        controller = TestHost.openStarted();
        host = controller.get();
        app = RuntimeEnvironment.getApplication();
        // args[0] is the event name and args[1] its payload, so an empty map payload prints as
        // "ScreenRevealed={}".
        host.getReactContext().addJSListener((module, method, args) -> js.add(args[0] + "=" + args[1]));
    }

    /**
     * Pops the next activity intent the application recorded and requires it to be a send intent,
     * so each share call must start exactly one screen.
     */
    private Intent nextShare() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    @Test
    public void appPackagesGiveTheirModules() {
        List<String> names = new ArrayList<>();
        for (NativeModule module : host.getModules()) {
            names.add(module.getName());
        }
        // The comparison is ordered, so the test pins the order in which the packages give their
        // modules; the screen-values test relies on this through index 1.
        assertEquals(List.of("RNManager", "ThirdCheckModule", "sharemodule", "RNBridgeModule", "LiveStreamModule"), names);
        assertEquals(3, host.getViewManagers().size());
    }

    @Test
    public void shareToMomentsAndChatHandsContentToShareScreen() {
        // The arguments are title, text, link, image URL, share type 3 and the callback; type 3
        // joins text and link with a newline, attaches the image as the stream and fixes the
        // target package.
        host.callMethod("sharemodule", "share", "T", "text", "http://u", "http://img.png", 3, callback);
        Intent moments = nextShare();
        assertEquals("T", moments.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text\nhttp://u", moments.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://img.png"), moments.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.tencent.mm", moments.getPackage());

        // Type 2 with an empty image still joins text and link, and each of the two handled shares
        // answers "200".
        host.callMethod("sharemodule", "share", "T2", "t2", "http://u2", "", 2, callback);
        assertEquals("t2\nhttp://u2", nextShare().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("200", "200"), answers);

        // Type 1 starts no screen and leaves the callback unanswered, so the count of answers
        // stays at 2.
        host.callMethod("sharemodule", "share", "T3", "t3", "http://u3", "", 1, callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, answers.size());
    }

    @Test
    public void thirdCheckSharesGoToShareScreenWithMiniProgramOnlyForWechat() {
        host.callMethod("ThirdCheckModule", "lonelyShowShare", "T", "text", "http://o", "http://i", "WechatMoments");
        assertEquals("text\nhttp://o", nextShare().getStringExtra(Intent.EXTRA_TEXT));
        // This call passes a callback, but the final check on an empty list shows it is never
        // answered.
        host.callMethod("ThirdCheckModule", "share", "T", "chat", "http://o", "http://i", "2", callback);
        assertEquals("chat", nextShare().getStringExtra(Intent.EXTRA_TEXT));
        host.callMethod("ThirdCheckModule", "showQZoneShare", "T", "zone", "http://o", "http://i");
        assertEquals("zone", nextShare().getStringExtra(Intent.EXTRA_TEXT));
        // showShare joins text and link like the moments share but sets no target package.
        host.callMethod("ThirdCheckModule", "showShare", "T", "any", "http://o", "http://i");
        Intent any = nextShare();
        assertEquals("any\nhttp://o", any.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(any.getPackage());

        // Only the variant given the "Wechat" platform puts the mini-program path and share type
        // 11 on the intent; shareMiniProgram, which takes no platform argument, carries no path
        // extra.
        host.callMethod("ThirdCheckModule", "lonelyshareMiniProgram", "T", "d", "pages/car", "http://o", "http://s", "Wechat");
        Intent mini = nextShare();
        assertEquals("pages/car", mini.getStringExtra("wxPath"));
        assertEquals(11, mini.getIntExtra("shareType", 0));
        host.callMethod("ThirdCheckModule", "shareMiniProgram", "T", "c", "pages/car", "http://o", "http://s");
        assertFalse(nextShare().hasExtra("wxPath"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void weChatLoginWithoutSignInCallsNothingBack() {
        host.callMethod("ThirdCheckModule", "WeChatLogin", callback);
        assertTrue(answers.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenValuesSchemeUrlAndResumeEvent() {
        // Index 1 is valid because of the module order pinned in the first test.
        ThirdCheckModule module = (ThirdCheckModule) host.getModules().get(1);
        assertEquals(true, module.getConstants().get("IsAndroid"));
        host.callMethod("ThirdCheckModule", "getStatusBarHeight", callback);
        // The expected height is read from the platform resource, so the test follows whatever
        // dimension the runtime supplies.
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(app.getResources().getDimensionPixelSize(id), answers.get(0));
        host.callMethod("ThirdCheckModule", "isNavigationBarExist", callback);
        assertEquals(0, answers.get(1));

        // schemeString is static, so the value set here would outlive this test unless
        // setSchemeUrl clears it, as the second answer of "" shows.
        ThirdCheckModule.schemeString = "{\"route\":\"/x\"}";
        host.callMethod("ThirdCheckModule", "getSchemeUrl", callback);
        host.callMethod("ThirdCheckModule", "setSchemeUrl");
        host.callMethod("ThirdCheckModule", "getSchemeUrl", callback);
        assertEquals(List.of("{\"route\":\"/x\"}", ""), answers.subList(2, 4));

        // Resuming after a pause emits ScreenRevealed with an empty map; the static icbcPayEvent
        // then emits its own event after it, in order.
        controller.pause().resume();
        ThirdCheckModule.icbcPayEvent("payResult", "ok");
        assertEquals(List.of("ScreenRevealed={}", "payResult=ok"), js);
    }

    @Test
    public void gotoMarketPicksFirstInstalledMatchingStoreElseOpensUrl() {
        // The store list is comma separated; with none of its packages installed, the module opens
        // the fallback download URL with no package set.
        host.callMethod("ThirdCheckModule", "gotoMarket", "huawei,xiaomi", "com.draranex.ycstandard", "http://dl/app");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://dl/app"), viewer.getData());
        assertNull(viewer.getPackage());

        // Installing the package for the second listed store makes it the first match, so the next
        // call opens a market details URI for the app id, aimed at that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.market";
        shadowOf(app.getPackageManager()).installPackage(store);
        host.callMethod("ThirdCheckModule", "gotoMarket", "huawei,xiaomi", "com.draranex.ycstandard", "http://dl/app");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.draranex.ycstandard"), market.getData());
        assertEquals("com.xiaomi.market", market.getPackage());
    }
}
