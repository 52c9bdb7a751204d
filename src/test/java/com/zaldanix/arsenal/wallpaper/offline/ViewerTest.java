/*
 * Exercises ImageShowActivity as reached from the grid: the pager's starting page, sharing through
 * FileProvider, saving to Pictures with and without the storage permission, the three wallpaper
 * targets and the back button. Every test starts the app through SplashActivity and reads the file
 * list from ShuffleUtil, whose order is fixed for the process, so list indexes match grid and
 * pager positions. Saving and setting a wallpaper run off the main thread and report through a
 * toast, so the tests wait for that toast before checking files or recorded bitmaps.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldanix.arsenal.wallpaper.offline.ui.activity.ImageShowActivity;
import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;
import com.zaldanix.arsenal.wallpaper.offline.util.Constants;
import com.zaldanix.arsenal.wallpaper.offline.util.ShuffleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * The viewer, opened from the grid as the app joins them. The screen is tall enough for every
 * grid cell to be laid out (see StartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1300dp")
public class ViewerTest {
    /**
     * The permission the save button asks for before copying.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;
    private ArrayList<File> images;

    @Before
    public void startApp() throws Exception {
        // FileProvider keeps each authority's roots for the process; every test has new dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        main = TestUtil.startApp();
        // Same order as the grid and the pager, so images.get(n) is the file on page n.
        images = ShuffleUtil.getInstance(main).getListFiles();
    }

    private ImageShowActivity openViewer(int position) {
        // Builds the viewer's intent directly, carrying only the position extra.
        Intent intent = new Intent(main, ImageShowActivity.class)
                .putExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, position);
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnCellOpensViewerAtThatImage() {
        RecyclerView grid = main.findViewById(R.id.lv);
        // A tap on the third cell, position 2, must start the viewer at that position.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());

        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, next).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The pager holds the whole list, not only the tapped image.
        assertEquals(images.size(), pager.getAdapter().getCount());
        // The shared file reveals the current page, so the share button doubles as a probe here.
        assertEquals(images.get(2).getName(), sharedUri(viewer).getLastPathSegment());
    }

    private Uri sharedUri(ImageShowActivity viewer) {
        // Share acts on the pager's current page; the result is read from the chooser's inner send
        // intent.
        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesSwipedImageThroughFileProviderAndBackFinishes() {
        ImageShowActivity viewer = openViewer(0);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(3);
        Uri uri = sharedUri(viewer);
        assertEquals("content", uri.getScheme());
        // The FileProvider authority equals the package name.
        assertEquals("com.zaldanix.arsenal.wallpaper.offline", uri.getAuthority());
        assertEquals(images.get(3).getName(), uri.getLastPathSegment());

        viewer.findViewById(R.id.btn_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    private File saved(int position) {
        // Where a save is expected: public Pictures, under the source file's own name, as
        // FileUtil.saveImageToExternal writes it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                images.get(position).getName());
    }

    /**
     * Lets the save's 500 ms delay and its background copy run.
     */
    private void awaitSave() {
        // Advances the clock past the 500 ms delay so the copy starts, then waits for the toast
        // its background work shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void saveWithPermissionHeldCopiesToPicturesAndTellsMediaScanner() {
        // The permission is already held, so the click saves without asking.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        openViewer(1).findViewById(R.id.btn_save).performClick();
        awaitSave();

        assertTrue(saved(1).exists());
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The first broadcast must be the media scanner request carrying the new file's file URI.
        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved(1).getAbsolutePath(), scan.getDataString());
    }

    @Test
    public void saveAsksForPermissionAndSavesOnlyWhenGranted() {
        ImageShowActivity viewer = openViewer(1);
        viewer.findViewById(R.id.btn_save).performClick();
        // Without the permission the click only requests it; the request code is kept so the test
        // can answer the request.
        assertEquals(STORAGE[0], shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(viewer).getLastRequestedPermission().requestCode;

        // Denial: after a second of clock time there is neither a toast nor a copy.
        viewer.onRequestPermissionsResult(requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(saved(1).exists());

        // Grants in the shadow before reporting success, so the permission state and the reported
        // result agree.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        viewer.onRequestPermissionsResult(requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitSave();
        assertTrue(saved(1).exists());
    }

    /**
     * Records the wallpapers set. Robolectric 4.18.1's own WallpaperManager shadow fails to load on
     * SDK 35 (it names android.app.wallpaper.WallpaperDescription, new in SDK 36).
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static Bitmap home;
        static Bitmap lock;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect cropHint, boolean allowBackup, int which) {
            // which is a bit mask: FLAG_SYSTEM records home, FLAG_LOCK records lock, and both bits
            // record both, so each test can tell which targets were set.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) home = bitmap;
            if ((which & WallpaperManager.FLAG_LOCK) != 0) lock = bitmap;
            // Returns a nonzero wallpaper id, as a successful call does.
            return 1;
        }
    }

    /**
     * Opens the sheet, picks an entry, and waits for the task and its toast.
     */
    private void setWallpaper(int entryId) {
        // Cleared before each run, because static fields outlive a test.
        WallpaperShadow.home = WallpaperShadow.lock = null;
        ImageShowActivity viewer = openViewer(0);
        View featureBar = viewer.findViewById(R.id.feature_bar);
        View sheet = viewer.findViewById(R.id.wallpaper_bottom_sheet);
        // Opening the sheet hides the feature bar; picking an entry closes the sheet and, once the
        // task reports success, brings the bar back.
        viewer.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.GONE, featureBar.getVisibility());

        viewer.findViewById(entryId).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
        // Setting the wallpaper runs off the main thread, and its toast marks the end.
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, featureBar.getVisibility());
    }

    /**
     * Replaces the framework's WallpaperManager with the recording shadow for this test.
     */
    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setsHomeScreenWallpaperOnly() {
        setWallpaper(R.id.wallpaper_home_screen);
        assertNotNull(WallpaperShadow.home);
        assertNull(WallpaperShadow.lock);
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setsLockScreenWallpaperOnly() {
        setWallpaper(R.id.wallpaper_lock_screen);
        assertNotNull(WallpaperShadow.lock);
        assertNull(WallpaperShadow.home);
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setsHomeAndLockScreenWallpaper() {
        setWallpaper(R.id.wallpaper_lock_and_home_screen);
        assertNotNull(WallpaperShadow.home);
        assertNotNull(WallpaperShadow.lock);
    }

    @Test
    public void backClosesOpenSheetBeforeLeaving() {
        ImageShowActivity viewer = openViewer(0);
        viewer.findViewById(R.id.btn_wallpaper).performClick();
        // The first back only closes the open sheet and restores the feature bar; the second back
        // finishes the activity.
        viewer.onBackPressed();
        assertEquals(View.GONE, viewer.findViewById(R.id.wallpaper_bottom_sheet).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.feature_bar).getVisibility());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
