/*
 * Stand-in for the notification-compat library (androidx.core's NotificationCompat: the builder
 * and the decorated custom-view style), over android.app.Notification.Builder. Only what the
 * component calls.
 */
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public final class NotificationCompat {

    /**
     * This extends Notification.Builder directly, while androidx's NotificationCompat.Builder is
     * its own class that makes a platform builder only in build().
     */
    public static class Builder extends Notification.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setDefaults(int defaults) {
            super.setDefaults(defaults);
            return this;
        }

        @Override
        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            super.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        @Override
        public Builder setPriority(int priority) {
            super.setPriority(priority);
            return this;
        }
    }

    public static class DecoratedCustomViewStyle extends Notification.DecoratedCustomViewStyle {
    }
}
