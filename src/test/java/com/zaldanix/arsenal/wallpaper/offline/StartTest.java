/*
 * Runs the first launch end to end: SplashActivity unpacks the four bundled wallpapers into
 * files/wallpapers, finishes and starts MainActivity, whose grid then lists them. A second test
 * leaves an empty wallpapers.zip in filesDir before the splash starts, and expects the same four
 * files afterwards with the zip gone. TestUtil.nextStarted waits for the background chain to reach
 * its MainActivity intent.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;
import com.zaldanix.arsenal.wallpaper.offline.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * The screen is tall enough for all four 284 px cells, even stacked in one column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1300dp")
public class StartTest {

    @Test
    public void splashUnpacksBundledWallpapersAndOpensGrid() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = TestUtil.nextStarted(splash);

        // File.list gives no fixed order, so the names are sorted before comparing.
        String[] names = new File(splash.getFilesDir(), "wallpapers").list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"blue.png", "green.png", "red.png", "yellow.png"}, names);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Offline the update check fails, which the chain takes as an update with no zips.
        assertEquals(splash.getString(R.string.updating),
                ((TextView) splash.findViewById(R.id.tv_update)).getText().toString());

        // Starts MainActivity with the exact intent the splash produced, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.lv);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Cells move between the grid's columns as Glide's images land; wait for the layout.
        TestUtil.waitFor(() -> grid.getChildCount() == 4);
    }

    @Test
    public void zipLeftByFailedRunIsUnpackedAgain() throws Exception {
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        new File(filesDir, "wallpapers.zip").createNewFile();
        TestUtil.nextStarted(Robolectric.setupActivity(SplashActivity.class));

        // Four files means the bundled set was unpacked even though the leftover zip was present.
        assertEquals(4, new File(filesDir, "wallpapers").list().length);
        assertFalse(new File(filesDir, "wallpapers.zip").exists());
    }
}
