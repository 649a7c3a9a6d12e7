/*
 * Runs the launch path a user sees: after about two seconds of main-looper time the splash screen
 * starts the main screen and finishes itself, and the main screen then shows the home tab with its
 * list. Native graphics mode lets the final frame be drawn to real pixels, which screenshot writes
 * out as a PNG.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybenix.mall.Activity.StartActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 1: the app as a user starts it. Also the README's way to run the app in its host: it saves a
 * screenshot of the home screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends MallTestBase {

    @Test
    public void splashOpensTheHomeTabAndFinishes() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Looper time is advanced by hand: at 1900 ms the splash is still up, and 200 ms more
        // carries it past its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the very intent the splash started, so that intent's
        // extras choose the first tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // The home list gets its adapter only after its data arrives, so the test waits for it
        // rather than asserting at once.
        TestUtil.waitFor(() -> ((ExpandableListView) home.getView().findViewById(R.id.list_view)).getExpandableListAdapter() != null);
        assertTrue(home.isVisible());
        // A real-time pause followed by idle lets remaining queued work run before the screen is
        // captured.
        Thread.sleep(300);
        idle();
        screenshot(main.getWindow().getDecorView(), "home.png");
    }

    static void screenshot(View view, String name) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Writes into target relative to the working directory; that directory has to exist or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
