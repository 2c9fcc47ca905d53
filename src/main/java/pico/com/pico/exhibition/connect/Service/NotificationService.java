/*
 * Handles intents from notification actions. On a click action it posts an
 * EventGoToFriendMessageModel on the default EventBus and cancels the notification tied to the
 * sender id in the PushMessageModel extra. Delete actions do nothing, and binding is not offered.
 */
package pico.com.pico.exhibition.connect.Service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Model.EventModel.EventGoToFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.PushMessageModel;

public class NotificationService extends Service {
    public static final String TAG = "NotificationService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service, so the action is read
        // null-safely.
        String actionValue = intent == null ? null : intent.getAction();
        if ("messageClickAction".equals(actionValue)) {
            PushMessageModel pushMessageModel = intent.getParcelableExtra("messageClickAction");
            EventBus.getDefault().post(new EventGoToFriendMessageModel());
            NotificationManager nmc = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The notification id is fromid parsed as an int, so the string "42" cancels
            // notification 42.
            nmc.cancel(Integer.parseInt(pushMessageModel.getFromid()));
        } else if ("messageDeleteAction".equals(actionValue)) {
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
