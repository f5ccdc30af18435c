package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification builder, under the one-letter names the app
 * calls: d is the builder and c the big-text style. Both hand on to android.app.Notification.
 */
public class ab {

    public static class d {
        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public d b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public d a(c style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }

    public static class c {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public c a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public c b(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
