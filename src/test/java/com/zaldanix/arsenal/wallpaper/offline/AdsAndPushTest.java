/*
 * Checks, through AdsManager's public fields, how an interstitial is loaded, shown, throttled and
 * reloaded, and checks that the messaging service posts a notification only for a message with a
 * body. Each test first resets the AdsManager singleton by reflection. show() passes a listener
 * that counts closes into closed, which is how every test sees that the caller was released
 * whether or not an ad appeared.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldanix.arsenal.wallpaper.offline.ads.AdsManager;
import com.zaldanix.arsenal.wallpaper.offline.ads.InterstitialModel;
import com.zaldanix.arsenal.wallpaper.offline.firebase.MyFirebaseMessagingService;
import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * AdsManager's interstitial rules with the ads stand-in, and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdsManager ads;
    private int closed;

    @Before
    public void freshAdsManager() throws Exception {
        // The singleton lives for the process; each test starts from a new one, as an app does.
        Field instance = AdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; clearing it makes getInstance build a
        // new manager.
        instance.set(null, null);
        ads = AdsManager.getInstance(context);
    }

    private void show() {
        ads.showInterstitialAd(AdsManager.intersAds, () -> closed++);
    }

    @Test
    public void mainScreenLoadsAdAndFirstCallShowsItThenReloads() {
        InterstitialModel model = AdsManager.intersAds;
        assertFalse(model.getAd().isLoaded());
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(model.getAd().isLoaded());

        model.setReloaded(true);
        show();
        assertEquals(1, closed);
        // Only the shown branch re-arms the retry; the close loads the next ad.
        assertFalse(model.isReloaded());
        assertTrue(model.getAd().isLoaded());
        // A nonzero last-show time marks that the ad really was shown rather than skipped.
        assertTrue(model.getLastTimeShow() > 0);
    }

    @Test
    public void adNotYetLoadedIsLoadedAndListenerRunsAtOnce() {
        // No activity was set up, so the ad is not loaded yet; the test expects the listener to
        // run at once and a load to be started.
        show();
        assertEquals(1, closed);
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
    }

    @Test
    public void onlyOneAdIn20Seconds() {
        InterstitialModel model = AdsManager.intersAds;
        ads.init();
        // 19,000 ms ago lies inside the 20,000 ms window, so this show is expected to be skipped:
        // the listener still runs, but the last-show time and the reloaded flag stay as set.
        long last = System.currentTimeMillis() - 19_000;
        model.setLastTimeShow(last).setReloaded(true);
        show();
        assertEquals(1, closed);
        assertEquals(last, model.getLastTimeShow());
        assertTrue(model.isReloaded());

        // At least 20,000 ms have now passed, so the ad is expected to show and to clear reloaded.
        model.setLastTimeShow(System.currentTimeMillis() - 20_000);
        show();
        assertEquals(2, closed);
        assertFalse(model.isReloaded());
    }

    @Test
    public void notificationMessagePostsItsBodyOthersNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // A message without a body must post nothing.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage("New wallpapers"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("firebase_noti_id", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("firebase_noti_id"));
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
    }
}
