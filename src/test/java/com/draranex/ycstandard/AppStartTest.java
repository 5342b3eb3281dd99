/*
 * Each screen is resolved from the intent the previous one started, built and set up with
 * Robolectric, and then the main looper is advanced two seconds so timed navigation can fire. The
 * walk ends when no new screen was started or five screens were seen. The assertions then check
 * the first screen's text, the React module of the last screen and, for a deep link, the props the
 * module kept.
 */
package com.draranex.ycstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitor.android.sdk.naughty.ReactHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import alraRa.ThirdCheckModule;

/**
 * Starts the app as Android does: the Application of the manifest (Robolectric has run its onCreate), then the
 * launcher activity, or the activity for the deep link given as -Dlink=...; lets time pass, follows each next
 * screen, prints every screen's visible text and writes a PNG of the last one to target/start-screen.png.
 * README: mvn -q test -Dtest=AppStartTest [-Dlink='ycstandard://open?props=...']
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty property selects the launcher intent.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        System.out.println("== start: " + (link.isEmpty() ? "launcher" : link));
        List<Activity> screens = new ArrayList<>();
        // The cap of five screens stops a pair of screens that start each other from looping
        // forever.
        while (intent != null && screens.size() < 5) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            screens.add(screen);
            System.out.println("== " + name + "\n" + String.join("\n", texts(screen.getWindow().getDecorView())));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity last = screens.get(screens.size() - 1);
        File png = new File("target/start-screen.png");
        View root = last.getWindow().getDecorView();
        // The decor view has been measured and laid out by setup, and native graphics mode makes
        // the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());

        // texts lists depth first, so index 0 is the topmost visible text of the first screen.
        assertTrue(texts(screens.get(0).getWindow().getDecorView()).get(0).startsWith("当前环境是：DEV"));
        assertEquals("ycStandardMain", ((ReactHostActivity) last).getModuleName());
        if (!link.isEmpty()) {
            // The deep link's props query parameter must end up in the static schemeString.
            assertEquals(Uri.parse(link).getQueryParameter("props"), ThirdCheckModule.schemeString);
        }
    }

    /**
     * Collects text in depth-first pre-order; a view that is not visible is skipped together with
     * all of its children, and empty text views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
