/*
 * Starts the app through SplashActivity as a launch would and waits until every laid-out grid cell
 * has an image. It then prints the wallpaper names in this process's shuffled order, draws the
 * whole window into a bitmap and writes it as a PNG. NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;
import com.zaldanix.arsenal.wallpaper.offline.util.ShuffleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app as the phone does, prints the wallpapers the grid shows and
 * saves a picture of the screen as target/screen.png. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = TestUtil.startApp();
        RecyclerView grid = main.findViewById(R.id.lv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            // Glide decodes on background threads, so a cell's drawable appears only after waitFor
            // idles the main looper.
            TestUtil.waitFor(() -> cell.getDrawable() != null);
        }
        for (File file : ShuffleUtil.getInstance(main).getListFiles()) {
            System.out.println("wallpaper: " + file.getName());
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
