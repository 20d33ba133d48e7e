/*
 * Stand-in for a renamed notification-compat library (the builder and the decorated custom-view
 * style), over android.app.Notification.Builder. Only what the component calls.
 */
package compat;

import android.app.Notification;
import android.content.Context;

public final class Notifications {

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

    public static class DecoratedViewStyle extends Notification.DecoratedCustomViewStyle {
    }
}
