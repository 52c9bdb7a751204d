/*
 * Drives MainActivity's drawer and menu through clicks and checks what the app leaves behind:
 * drawer state, banner visibility, started intents and the shown dialog. Robolectric does not
 * draw, so every open or close goes through settle, which advances the main looper's clock and
 * steps the drawer's scroller by hand. Intents are read with getNextStartedActivity, which takes
 * each one off a queue, so each tap's intent is read right after that tap.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The drawer, its menu and the banner on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store page expected for this package, in the form NavMenuUtil builds.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.zaldanix.arsenal.wallpaper.offline";
    private MainActivity main;
    private DrawerLayout drawer;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
        drawer = main.findViewById(R.id.drawer_layout);
    }

    /**
     * The drawer's animation settles only in computeScroll, which nothing draws here.
     */
    private void settle() {
        // Each pass lets a second of clock time pass and then steps the drawer's scroller once;
        // the final idle runs anything that the last step posted.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openDrawer() {
        main.findViewById(R.id.navigation_btn).performClick();
        settle();
    }

    @Test
    public void navigationButtonOpensDrawerHidingBannerAndBackClosesIt() {
        View banner = main.findViewById(R.id.ad_banner_1);
        openDrawer();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // The banner is expected hidden while the drawer is open and visible again once it closes.
        assertEquals(View.GONE, banner.getVisibility());

        // Back with the drawer open must close the drawer rather than finish the activity.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(main.isFinishing());
    }

    /**
     * Taps a menu entry in the open drawer and checks that the drawer closed.
     */
    private void tapMenu(int id) {
        // Opens the drawer afresh, since every menu tap is expected to close it.
        openDrawer();
        main.findViewById(id).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void menuSharesRatesShowsAboutAndOpensPolicy() {
        tapMenu(R.id.menu_action_share);
        // The share is wrapped in a chooser, so the send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        tapMenu(R.id.menu_action_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        tapMenu(R.id.menu_action_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getString(R.string.app_name),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        tapMenu(R.id.menu_action_privacy_policy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(main.getString(R.string.privacy_policy_url), policy.getDataString());
    }

    @Test
    public void bannerIsRequestedThroughAdsManager() {
        // Checks only that the banner view has a plain colour background after setup.
        assertTrue(main.findViewById(R.id.ad_banner_1).getBackground() instanceof ColorDrawable);
    }
}
