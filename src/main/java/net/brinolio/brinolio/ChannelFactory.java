package net.brinolio.brinolio;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the app's notification channels, "messages" and "reviews", under the given names.
 */
public final class ChannelFactory {
    /**
     * Called before each channel is built; nothing needs setting up.
     */
    public static void prepare() {
    }

    public static NotificationChannel messagesChannel(String name) {
        return new NotificationChannel("messages", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel reviewsChannel(String name) {
        return new NotificationChannel("reviews", name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
