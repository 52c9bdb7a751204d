/*
 * Lets tests wait on the app's background work. waitFor repeats main-looper idling until a
 * condition holds, nextStarted builds on it to catch the next started activity, and startApp
 * chains both to reach MainActivity from SplashActivity.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;
import com.zaldanix.arsenal.wallpaper.offline.ui.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app runs on background threads, and starts the app as the phone does.
 */
public class TestUtil {

    public static void waitFor(BooleanSupplier done) {
        // At most 500 tries with a 20 ms sleep each, about 10 seconds plus idling, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the results that background threads posted to the main thread, so
            // the condition can see them.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Waits until the activity starts another one, and returns that intent.
     */
    public static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
        // the intent from the queue, so it must be kept from the first non-null read.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts SplashActivity, lets its chain run to the MainActivity intent, and starts that.
     */
    public static MainActivity startApp() {
        Intent next = nextStarted(Robolectric.setupActivity(SplashActivity.class));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
