/*
 * Shows a notification delivered by broadcast: the Notification parcelled under the NOTIFICATION
 * extra key is posted through NotificationManager with an id taken from a static counter.
 */
package brarono.be.nebula.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver  {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Post-increment gives ids 1, 2, 3 and so on within one process, so each post gets a new
        // id instead of reusing the last.
        notificationManager.notify(notificationId++, notification);
    }

    private static int notificationId = 1;
}
