/*
 * Turns incoming push messages that carry a notification payload into a local system notification
 * that shows the payload body. Data-only messages are ignored. On Android O and later a
 * notification channel is created before posting, because on those versions a notification must
 * belong to an existing channel.
 */
package com.zaldanix.arsenal.wallpaper.offline.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.zaldanix.arsenal.wallpaper.offline.R;
import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The same id is used to create the channel and to build notifications, so the two must match.
     */
    private final String NOTI_CHANNEL_ID = "firebase_noti_id";

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        String channelName = "firebase_channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(NOTI_CHANNEL_ID,
                channelName,
                importance);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists changes nothing, so calling this for every
        // message only creates it the first time.
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String body = remoteMessage.getNotification().getBody();
            LogUtil.i(TAG, "Message Notification Body: " + body);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels();
            }
            // A random id in 0..59999 keeps notifications from replacing each other; if two
            // messages draw the same id, only the later one stays.
            int id = new Random().nextInt(60000);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // No title is set, so the body is the only text shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTI_CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(sound);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, builder.build());
        }
    }
}
