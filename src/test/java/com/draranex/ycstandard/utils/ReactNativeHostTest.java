/*
 * Drives the React Native host screen under Robolectric: the reactnative route opens it with a
 * module name and JSON props, a package from the manager interface supplies EchoModule that JS can
 * call and that follows the host's lifecycle, and the RNManager module's parseProtocol and
 * handleData hand route results back to a JS callback or, without one, to handleException. setUp
 * reuses AccountRoutesTest.startSdk and then inits RNManager, so the router parser and build type
 * are in place before any host opens. jsConstants is shared with AccountRoutesTest.
 */
package com.draranex.ycstandard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeHostTest {

    private Application app;
    private DefaultRNManagerInterface rn;
    /**
     * Lifecycle calls seen by EchoModule, in order, so one assertion checks resume, pause and
     * destroy together.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each entry is the handleException message, a space and the exception's message.
     */
    private final List<String> exceptions = new ArrayList<>();

    /** A package as an RN library gives one: a module with a JS method, that follows the host's lifecycle. */
    class EchoModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
        EchoModule(ReactApplicationContext context) {
            super(context);
            // Registering in the constructor is what makes the host's resume, pause and destroy
            // reach the module; as an inner class it writes into this test's calls.
            context.addLifecycleEventListener(this);
        }

        @Override
        public String getName() {
            return "Echo";
        }

        @ReactMethod
        private void echo(String text, Callback callback) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("echoed", text);
            callback.invoke(text + "!");
        }

        @Override
        public void onHostResume() {
            // Records whether the module sees a current activity when resumed; the test expects
            // true.
            calls.add("resume " + (getCurrentActivity() != null));
        }

        @Override
        public void onHostPause() {
            calls.add("pause");
        }

        @Override
        public void onHostDestroy() {
            calls.add("destroy");
        }
    }

    @Before
    public void setUp() {
        app = AccountRoutesTest.startSdk(BuildType.DEV);
        rn = new DefaultRNManagerInterface() {
            @Override
            public void handleException(Exception ex, String message) {
                exceptions.add(message + " " + ex.getMessage());
            }

            @Override
            public List<ReactPackage> getCustomPackages() {
                // A new EchoModule is built for each context the host creates, and it registers
                // itself there.
                return Collections.<ReactPackage>singletonList(new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
                        return Collections.<NativeModule>singletonList(new EchoModule(context));
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
                        return Collections.emptyList();
                    }
                });
            }
        };
        RNManager.init(app, false, rn);
    }

    /**
     * Takes the intent the last route started and requires it to target ReactHostActivity; setup
     * then takes the activity through create, start and resume.
     */
    private ActivityController<ReactHostActivity> startedHost() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactHostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReactHostActivity.class, intent).setup();
    }

    /** The constants JS reads from the host library's module. */
    static Map<String, Object> jsConstants(ReactHostActivity host) {
        // Looks the module up by the name "RNManager" and calls getConstants on every read, so the
        // values reflect state at the time of the call; a host without that module fails the test.
        for (NativeModule module : host.getModules()) {
            if (module.getName().equals("RNManager")) {
                return ((ReactContextBaseJavaModule) module).getConstants();
            }
        }
        throw new AssertionError("no RNManager module");
    }

    @Test
    public void reactNativeRouteOpensHostWithModuleAndPropsThatRunsPackages() {
        // props is percent-encoded JSON that the parser set in startSdk turns into a map, read
        // back below as route "/x".
        Router.start(app, "ycstandard://open/reactnative?module=ycStandardMain&props="
                + "%7B%22route%22%3A%22%2Fx%22%2C%22n%22%3A2%7D");
        ActivityController<ReactHostActivity> controller = startedHost();
        ReactHostActivity host = controller.get();

        assertEquals("ycStandardMain", host.getModuleName());
        assertEquals("/x", host.getProps().get("route"));
        String shown = text(host);
        // The host's first content view shows text starting with the module name.
        assertTrue(shown, shown.startsWith("ycStandardMain"));

        List<Object[]> js = new ArrayList<>();
        // The listener records the JS module, the method and the first two arguments of each call
        // into JS; for emit these are the event name and its payload.
        host.getReactContext().addJSListener((module, method, args) -> js.add(new Object[]{module, method, args[0], args[1]}));
        List<Object> answers = new ArrayList<>();
        // callMethod runs the native method synchronously, so the answer is already in the list on
        // the next line.
        host.callMethod("Echo", "echo", "hi", (Callback) args -> answers.add(args[0]));
        assertEquals(List.of("hi!"), answers);
        assertEquals("[RCTDeviceEventEmitter, emit, echoed, hi]", java.util.Arrays.toString(js.get(0)));

        // setup already resumed the host, so pause and then destroy give the last two entries
        // after "resume true".
        controller.pause().destroy();
        assertEquals(List.of("resume true", "pause", "destroy"), calls);
    }

    /**
     * The cast fails if the first child of the content view is not a TextView.
     */
    private static String text(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void parseProtocolFromJsAnswersRouteResultOrError() {
        List<Object[]> js = new ArrayList<>();
        ReactHostActivity opener = TestHost.openStarted().get();

        // With a callback, parseProtocol opens a second host and answers nothing until that host
        // hands data back.
        opener.callMethod("RNManager", "parseProtocol", "ycstandard://open/reactnative?module=Picker", (Callback) js::add);
        ReactHostActivity picker = startedHost().get();
        assertTrue(js.isEmpty());
        WritableMap data = Arguments.createMap();
        data.putInt("picked", 3);
        // handleData on the second host completes the opener's callback with a null error and the
        // data, so callback arguments come error first, result second.
        picker.callMethod("RNManager", "handleData", data);

        assertEquals(1, js.size());
        assertNull(js.get(0)[0]);
        assertEquals(Map.of("picked", 3), ((WritableMap) js.get(0)[1]).toHashMap());

        // A route that cannot run answers the callback with an error naming the bad part and null
        // data, and handleException is not called because the callback took the failure.
        opener.callMethod("RNManager", "parseProtocol", "ycstandard://open/nothing", (Callback) js::add);
        assertTrue((String) js.get(1)[0], ((String) js.get(1)[0]).contains("nothing"));
        assertNull(js.get(1)[1]);
        assertTrue(exceptions.isEmpty());
    }

    @Test
    public void parseProtocolFromJsWithoutCallbackStartsUrlOrHandsOnItsFailure() {
        ReactHostActivity opener = TestHost.openStarted().get();
        // With a null callback the route is only started; a failure then goes to handleException,
        // whose message begins with the URL and a space.
        opener.callMethod("RNManager", "parseProtocol", "ycstandard://open/reactnative?module=Other", null);
        assertEquals("Other", startedHost().get().getModuleName());

        opener.callMethod("RNManager", "parseProtocol", "ycstandard://open/nothing", null);
        assertEquals(1, exceptions.size());
        assertTrue(exceptions.get(0), exceptions.get(0).startsWith("ycstandard://open/nothing "));
    }

    @Test
    public void envConstantFollowsBuildType() {
        ReactHostActivity host = TestHost.openStarted().get();
        // One expected env per BuildType in declaration order, indexed by ordinal; the first two
        // types share "0".
        String[] expected = {"0", "0", "2", "1"};
        for (BuildType type : BuildType.values()) {
            // Re-initialising the SDK with each type changes what the already open host answers,
            // since the constants are read again on each call.
            AccountRoutesTest.startSdk(type);
            assertEquals(type.name(), expected[type.ordinal()], jsConstants(host).get("env"));
        }
    }
}
