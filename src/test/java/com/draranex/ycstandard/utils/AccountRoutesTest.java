/*
 * Checks through Robolectric that the account routes log a user in and out, that the React Native
 * host's constants and both privilege routes answer with the stored account, that malformed routes
 * throw IllegalArgumentException without logging anyone in, and that a new copy of AccountUtil
 * restores a login saved in the "account" preferences. setUp starts the SDK, logs out and drains
 * the main looper before it registers the listener, so events only holds what the test itself
 * causes. The static startSdk is reused by ReactNativeHostTest and TestHost to bring the app up
 * the same way.
 */
package com.draranex.ycstandard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.AccountLogEvent;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountRoutesTest {

    /**
     * Each parameter carries a distinct value so the assertions can tell which one a constant came
     * from, e.g. the "phone" constant must be 138 from phone and not 139 from userPhone.
     */
    static final String LOGIN = "ycstandard://set/UserAccount?userId=u1&userToken=t1&userPhone=139&shopCode=s1"
            + "&roles=admin&auditStatus=2&phone=138&orgs=o1&username=name&nickname=nick&tokenType=Bearer";

    private Application app;
    /**
     * One entry per account notification, "in <userId> <isAutoLogin>" or "out <userId>", so a test
     * compares the whole sequence at once.
     */
    private final List<String> events = new ArrayList<>();
    private DefaultRNManagerInterface rn;

    /** What the app does at start: the SDK base with the account source, the router's parser. */
    public static Application startSdk(BuildType type) {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK asks AccountUtil for the current account whenever it needs one; calling startSdk
        // again re-initialises it with another build type, which envConstantFollowsBuildType
        // depends on.
        Sdk.init(app, type, AccountUtil::getCurrentAccountInfo);
        // Set process-wide so JSON in route parameters, such as the props of the reactnative
        // route, is turned into maps and arrays.
        Router.setParamParser(new RouterParamJsonAdditionalSupport());
        return app;
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so notifications and work posted by routes
        // have happened before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = startSdk(BuildType.DEV);
        // Clears any account left by an earlier test; the idle has to come before the listener is
        // registered, or a pending logout notification would land in events.
        AccountUtil.logout();
        idle();
        Sdk.accountObservable().registerListener(new AccountLogEvent.OnAccountChangedListener() {
            @Override
            public void onAccountLoggedIn(AccountInfo info, boolean isAutoLogin) {
                events.add("in " + info.getUserId() + " " + isAutoLogin);
            }

            @Override
            public void onAccountLoggedOut(AccountInfo info, boolean byUser) {
                events.add("out " + info.getUserId());
            }
        });
        rn = new DefaultRNManagerInterface() {
            @Override
            public void handleException(Exception ex, String message) {
            }
        };
        // handleException does nothing here; failures in this class are seen as exceptions thrown
        // by Router.start instead.
        RNManager.init(app, false, rn);
    }

    @Test
    public void loginRouteStoresAccountThatConstantsAndPrivilegeAnswer() {
        // The host is opened before the login and keeps running, so the "u1" read later shows the
        // constants follow the current account instead of the one present when the host started.
        ReactHostActivity host = TestHost.openStarted().get();
        assertEquals("", ReactNativeHostTest.jsConstants(host).get("iid"));
        Router.start(app, LOGIN);
        idle();

        // A login by route gives exactly one notification, with isAutoLogin true.
        assertEquals(List.of("in u1 true"), events);
        Map<String, Object> constants = ReactNativeHostTest.jsConstants(host);
        assertEquals("u1", constants.get("iid"));
        assertEquals("t1", constants.get("userToken"));
        assertEquals("138", constants.get("phone"));
        // auditStatus arrives as the text "2" in the URL and must come back as the Integer 2.
        assertEquals(2, constants.get("auditStatus"));
        assertEquals("nick", constants.get("nickname"));
        // The env constant answers "0" under BuildType.DEV, which setUp passed to startSdk.
        assertEquals("0", constants.get("env"));
        assertEquals("ycstandard", constants.get("appName"));
        assertEquals("ycstandard", constants.get("appScheme"));
        assertEquals("1.0", constants.get("appVersion"));

        for (String url : new String[]{"ycstandard://privilege/UserAccount", "ycstandard://get/privilege"}) {
            List<Map<String, Object>> answers = new ArrayList<>();
            // The answer is checked right after call without idling, so each privilege route must
            // deliver it synchronously and exactly once.
            Router.parse(url).call(app, answers::add);
            assertEquals(1, answers.size());
            Map<String, Object> answer = answers.get(0);
            assertEquals("s1", answer.get("shopCode"));
            assertEquals("name", answer.get("username"));
            assertEquals("o1", answer.get("orgs"));
            assertEquals("nick", answer.get("nickname"));
            assertEquals("Bearer", answer.get("tokenType"));
        }
    }

    @Test
    public void logoutRouteClearsAccount() {
        ReactHostActivity host = TestHost.openStarted().get();
        Router.start(app, LOGIN);
        idle();
        Router.start(app, "ycstandard://remove/UserAccount");
        idle();

        // The logout notification carries the userId of the account that left.
        assertEquals(List.of("in u1 true", "out u1"), events);
        assertFalse(AccountUtil.getCurrentAccountInfo().isLoggedIn());
        assertEquals("", ReactNativeHostTest.jsConstants(host).get("iid"));
    }

    @Test
    public void routeWithoutRequiredValueFailsAndLogsNobodyIn() {
        // Three different failures, a missing userToken, an unknown module name and an unknown
        // action, and each message must name what was wrong.
        assertFails("ycstandard://set/UserAccount?userId=u1", "userToken");
        assertFails("ycstandard://set/NoSuchModule?userId=u1", "NoSuchModule");
        assertFails("ycstandard://login/UserAccount?userId=u1&userToken=t1", "login");
        idle();

        // Nothing is logged in even after draining the looper, so the checks fail before any
        // account is stored.
        assertTrue(events.isEmpty());
        assertFalse(AccountUtil.getCurrentAccountInfo().isLoggedIn());
    }

    private void assertFails(String url, String named) {
        try {
            Router.start(app, url);
            // fail throws AssertionError, which the catch below does not take, so a route that
            // does not throw fails the test with its URL as message.
            fail(url);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(named));
        }
    }

    @Test
    public void nextProcessRestoresStoredLogin() throws Exception {
        // commit writes synchronously, so the values are stored before the new copy of AccountUtil
        // reads them.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("userId", "u9").putString("userToken", "t9").putString("shopCode", "s9")
                .putString("userRoles", "boss").putString("nickname", "nine").commit();

        // Reflection is needed because the fresh class is not the AccountUtil this test is
        // compiled against; the cast to AccountInfo works because AccountInfo still comes from the
        // parent loader.
        AccountInfo restored = (AccountInfo) freshAccountUtil().getMethod("getCurrentAccountInfo").invoke(null);
        idle();

        assertEquals("u9", restored.getUserId());
        assertEquals("t9", restored.getToken());
        assertEquals("s9", restored.getShopNo());
        assertEquals("boss", restored.getExtra("userRoles"));
        assertEquals("nine", restored.getExtra("nickname"));
        // The listener hears the restore because Sdk is shared with the fresh copy, and a restored
        // login reports isAutoLogin false.
        assertEquals(List.of("in u9 false"), events);
    }

    /** AccountUtil as a new process loads it: its own copy of the class, reading the stored account. */
    private static Class<?> freshAccountUtil() throws Exception {
        final ClassLoader parent = AccountUtil.class.getClassLoader();
        final String name = AccountUtil.class.getName();
        ClassLoader loader = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                // Only AccountUtil and classes whose names start with its name, such as its nested
                // and anonymous classes, are defined again here; everything else, including Sdk
                // and AccountInfo, comes from the parent so both copies share it.
                if (!className.startsWith(name)) {
                    return super.loadClass(className, resolve);
                }
                // Locks per class name and checks findLoadedClass first, because defining the same
                // name twice in one loader throws LinkageError.
                synchronized (getClassLoadingLock(className)) {
                    Class<?> c = findLoadedClass(className);
                    if (c == null) {
                        // Reads the raw class file through the parent, which can find it but is
                        // never asked to define it.
                        try (InputStream in = parent.getResourceAsStream(className.replace('.', '/') + ".class")) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                            c = defineClass(className, bytes.toByteArray(), 0, bytes.size());
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(className, e);
                        }
                    }
                    return c;
                }
            }
        };
        // initialize true runs the fresh copy's static initialisers now, as a new process would.
        return Class.forName(name, true, loader);
    }
}
