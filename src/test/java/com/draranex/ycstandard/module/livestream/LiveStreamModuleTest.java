/*
 * Tests LiveStreamPackage through a ReactHostActivity whose RNManager custom package list holds
 * just that package. setUp grants camera, audio and storage, starts the host and records each call
 * into JS as method name plus first argument. Tests call LiveStreamModule methods with
 * host.callMethod. opened builds the activity the module started, send delivers message JSON,
 * shown renders a list row, and player reads the Aliyun player's state, url and volume by
 * reflection. They cover the push page, the pull page, and how YCPLivePlayerManager views react to
 * network type, commands and the host's lifecycle.
 */
package com.draranex.ycstandard.module.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.draranex.ycstandard.R;
import com.draranex.ycstandard.activity.PushActivity;
import com.draranex.ycstandard.activity.vodplayerview.activity.PullActivity;
import com.draranex.ycstandard.activity.vodplayerview.widget.AliyunVodPlayerView;
import com.draranex.ycstandard.utils.DefaultRNManagerInterface;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.ReactHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamModuleTest {
    private static final String URL = "rtmp://127.0.0.1/live/1";

    private Application app;
    private ActivityController<ReactHostActivity> hostController;
    private ReactHostActivity host;
    /**
     * Each entry is "method firstArgument", for example "emit PUSH_STREAM_START".
     */
    private final List<String> js = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Exceptions reported to RNManager are ignored here, so failures show only through the
        // assertions.
        RNManager.init(app, false, new DefaultRNManagerInterface() {
            @Override
            public void handleException(Exception ex, String message) {
            }

            @Override
            public List<ReactPackage> getCustomPackages() {
                return Collections.<ReactPackage>singletonList(new LiveStreamPackage());
            }
        });
        hostController = Robolectric.buildActivity(ReactHostActivity.class).setup();
        host = hostController.get();
        host.getReactContext().addJSListener((module, method, args) -> js.add(method + " " + args[0]));
    }

    /**
     * Calls the module with URL, id and title, then builds the activity from the intent the module
     * asked the application to start. It idles afterwards so work the page posts at creation has
     * run before the test asserts.
     */
    private <T extends Activity> ActivityController<T> opened(Class<T> type, String method, String id, String title) {
        host.callMethod("LiveStreamModule", method, URL, id, title);
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Tests write JSON with single quotes for readability; these become double quotes here, so
     * message text in tests cannot contain an apostrophe.
     */
    private void send(String method, String id, String json) {
        host.callMethod("LiveStreamModule", method, id, json.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders the row at position, reusing convertView when given, as "user:content", plus " red"
     * when the content is drawn in Color.RED. The content view is found through the user view's
     * parent so both come from the same row.
     */
    private static String shown(ListView list, int position, android.view.View convertView) {
        TextView user = (TextView) list.getAdapter().getView(position, convertView, list).findViewById(R.id.user);
        TextView content = ((android.view.View) user.getParent()).findViewById(R.id.content);
        return user.getText() + ":" + content.getText() + (content.getCurrentTextColor() == Color.RED ? " red" : "");
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses, and
     * throws NoSuchFieldException when the field is missing there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String player(AliyunVodPlayerView view) throws Exception {
        Object player = field(view, "mAliyunVodPlayer");
        return field(player, "state") + " " + field(player, "url") + " " + field(player, "volume");
    }

    @Test
    public void pushPageOpensWithTitleKeepsUrlAndReportsStartAndEndToJs() {
        ActivityController<PushActivity> push = opened(PushActivity.class, "startPushStreamPage", "p1", "今日直播");

        assertEquals("今日直播", ((TextView) push.get().findViewById(R.id.title_tv)).getText().toString());
        // The push url is kept under "push_stream_url" in the default shared preferences.
        assertEquals(URL, PreferenceManager.getDefaultSharedPreferences(app).getString("push_stream_url", null));
        // Opening the page sends exactly one event to JS.
        assertEquals(Collections.singletonList("emit PUSH_STREAM_START"), js);

        // Tearing the page down sends PUSH_STREAM_END as the second event.
        push.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("emit PUSH_STREAM_END", js.get(1));
    }

    @Test
    public void pushPageListsNewMessagesOfItsIdAndCountsVisitors() {
        PushActivity push = opened(PushActivity.class, "startPushStreamPage", "p1", "t").get();
        // Every message of the first batch has timestamp 1, so their relative order in the list is
        // not fixed by time.
        String message = "{'id':%d,'timestamp':1,'uid':'u','name':'%s','content':'%s','self':%b}";
        // Of Ann's self message "hi", Bob's blank " " and Cat's "yo", Bob's is dropped, leaving
        // two rows. The p2 batch belongs to another id and is ignored, and Ann's repeat of id 1 is
        // ignored as a duplicate.
        send("addPushMessages", "p1", "[" + String.format(message, 1, "Ann", "hi", true) + ","
                + String.format(message, 2, "Bob", " ", false) + "," + String.format(message, 3, "Cat", "yo", false) + "]");
        send("addPushMessages", "p2", "[" + String.format(message, 4, "Dan", "other", false) + "]");
        send("addPushMessages", "p1", "[" + String.format(message, 1, "Ann", "again", true) + "]");
        // Only p1's count of 12 reaches this page; p2's 99 is ignored.
        host.callMethod("LiveStreamModule", "refreshNumberOfVisistors", "p1", 12);
        host.callMethod("LiveStreamModule", "refreshNumberOfVisistors", "p2", 99);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = push.findViewById(R.id.push_messages);
        assertEquals(2, list.getAdapter().getCount());
        // Ann and Cat share a timestamp, so Ann's position is looked up rather than assumed.
        int ann = shown(list, 0, null).startsWith("Ann") ? 0 : 1;
        assertEquals("Ann:hi red", shown(list, ann, null));
        // a row of an own message, used again for another's, loses the red
        android.view.View row = list.getAdapter().getView(ann, null, list);
        assertEquals("Cat:yo", shown(list, 1 - ann, row));
        assertEquals("12人", ((TextView) push.findViewById(R.id.pno_tv)).getText().toString());
        // a message sent before the others but arriving after them is listed first
        send("addPushMessages", "p1", "[{'id':5,'timestamp':0,'uid':'u','name':'Eve','content':'early','self':false}]");
        assertEquals("Eve:early", shown(list, 0, null));
    }

    @Test
    public void pullPagePlaysUrlAndListsMessagesOfItsId() throws Exception {
        ActivityController<PullActivity> pull = opened(PullActivity.class, "startPullStreamPage", "q1", "看直播");
        AliyunVodPlayerView playerView = pull.get().findViewById(R.id.pull_player);
        // The pull page starts playing the URL at once at volume 1.0.
        assertEquals("STARTED " + URL + " 1.0", player(playerView));
        assertEquals("看直播", ((TextView) pull.get().findViewById(R.id.title_tv)).getText().toString());

        // Messages without a timestamp: Bob's empty content is dropped, the q2 batch is ignored,
        // and Ann's repeated id 1 is ignored. What remains is Ann then Dan, in arrival order.
        send("addPullMessages", "q1", "[{'id':1,'name':'Ann','content':'hi','self':true},{'id':2,'name':'Bob','content':''}]");
        send("addPullMessages", "q2", "[{'id':3,'name':'Cat','content':'other'}]");
        send("addPullMessages", "q1", "[{'id':1,'name':'Ann','content':'again'},{'id':4,'name':'Dan','content':'yo'}]");
        ListView list = pull.get().findViewById(R.id.pull_messages);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann:hi red", shown(list, 0, null));
        // Row 0 is Ann's red own message; reused for Dan, it loses the red.
        assertEquals("Dan:yo", shown(list, 1, list.getAdapter().getView(0, null, list)));

        pull.pause().stop().destroy();
        // Destroying the pull page releases its player.
        assertTrue(player(playerView).startsWith("RELEASED"));
    }

    @Test
    public void livePlayerPlaysUrlOffMobileNetworkAndFollowsCommandsAndHost() throws Exception {
        List<String> names = new ArrayList<>();
        for (ViewManager manager : host.getViewManagers()) {
            names.add(manager.getName());
        }
        // The manager order is fixed, so index 0 below is the YCPLivePlayerManager.
        assertEquals("[RCTYCPLivePlayer, PiliPlayerView, PLStreamingView]", names.toString());
        YCPLivePlayerManager manager = (YCPLivePlayerManager) host.getViewManagers().get(0);
        // Views are created in a themed context that wraps the host's React context, with the host
        // as activity.
        ThemedReactContext context = new ThemedReactContext(host.getReactContext(), host);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is active while the first view gets its url.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        AliyunVodPlayerView onMobile = manager.createView(context);
        manager.setInputUrl(onMobile, URL);
        // On a mobile network the url is only prepared, not started.
        assertEquals("PREPARED " + URL + " 1.0", player(onMobile));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AliyunVodPlayerView view = manager.createView(context);
        // Creating another view releases the earlier one.
        assertTrue(player(onMobile).startsWith("RELEASED"));
        manager.setInputUrl(view, URL);
        // On Wi-Fi the same url starts playing.
        assertEquals("STARTED " + URL + " 1.0", player(view));

        // Commands go through the ids in getCommandsMap, the same route a JS command takes.
        manager.receiveCommand(view, manager.getCommandsMap().get("pause"), null);
        assertEquals("PAUSED " + URL + " 1.0", player(view));
        manager.receiveCommand(view, manager.getCommandsMap().get("start"), null);
        hostController.pause();
        // Pausing the host pauses the player and drops its volume to 0.0; resuming restores 1.0
        // and playback.
        assertEquals("PAUSED " + URL + " 0.0", player(view));
        hostController.resume();
        assertEquals("STARTED " + URL + " 1.0", player(view));
        // The stop command releases the player.
        manager.receiveCommand(view, manager.getCommandsMap().get("stop"), null);
        assertTrue(player(view).startsWith("RELEASED"));

        AliyunVodPlayerView dropped = manager.createView(context);
        manager.setInputUrl(dropped, URL);
        // React dropping the view releases its player.
        manager.onDropViewInstance(dropped);
        assertTrue(player(dropped).startsWith("RELEASED"));
        AliyunVodPlayerView last = manager.createView(context);
        manager.setInputUrl(last, URL);
        // Destroying the host releases the player of the view still alive.
        hostController.pause().stop().destroy();
        assertTrue(player(last).startsWith("RELEASED"));
    }
}
