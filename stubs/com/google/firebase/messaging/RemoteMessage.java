// Stand-in for Firebase's RemoteMessage (push server, not served here): a message with an optional
// notification part holding a body.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification mNotification;

    /**
     * notificationBody null gives a message without a notification part.
     */
    public RemoteMessage(String notificationBody) {
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Notification getNotification() {
        return mNotification;
    }

    /**
     * Only a body is held here; the SDK's notification also carries a title.
     */
    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
