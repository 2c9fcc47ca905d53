/*
 * Builds and posts one auto-cancelling notification from a NotifyObject: its icon, title and
 * content fill the notification, and its type serves both as the notification id and as the
 * PendingIntent request code. Posting again with the same type replaces the earlier notification.
 */
package pico.com.pico.exhibition.connect.Notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Posts local notifications on the app's channel (its id is the package name, made by
 * BaseApplication). A tap opens the app.
 */
public class NotificationUtil {

    public static void notifyByAlarmByReceiver(Context context, NotifyObject obj) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(obj.icon)
                .setContentTitle(obj.title)
                .setContentText(obj.content)
                .setAutoCancel(true);
        // getLaunchIntentForPackage can return null; the notification is then still posted, just
        // without a tap action.
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, obj.type, open, PendingIntent.FLAG_IMMUTABLE));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(obj.type, builder.build());
    }
}
