/*
 * Handles each message the push SDK delivers by parsing its content into a PushMessageModel and
 * branching on its tabkey. Logout goes out through LocalBroadcastManager, so only receivers in
 * this process see it; a new friend posts an EventPushModel on the default EventBus; a friend
 * message posts a notification. Any other tabkey is dropped with no effect.
 */
package pico.com.pico.exhibition.connect.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CPushMessage;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Model.EventModel.EventPushLogoutModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushModel;
import pico.com.pico.exhibition.connect.Model.PushMessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.parser.PushParser;
import pico.com.pico.exhibition.connect.util.Constant;

/**
 * Pushed messages (a PushMessageModel as JSON) by their tabkey: a logout (the account signed in on
 * another device) goes to MainActivity as the "cpy.logout" broadcast; a new friend refreshes the
 * contacts; a friend's message is shown as a notification, whose tap NotificationService handles.
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        PushMessageModel model = JSON.parseObject(message.getContent(), PushMessageModel.class);
        // With the constant on the left of equals, a null tabkey falls through every branch
        // instead of throwing.
        if (PushParser.LOGOUT.equals(model.getTabkey())) {
            EventPushLogoutModel logout = new EventPushLogoutModel();
            logout.setContent(model.getMsgbody());
            // The receiving side must register for this exact action string; the message body
            // travels inside the EventPushLogoutModel under the extra obj.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cpy.logout").putExtra("obj", logout));
        } else if (PushParser.NEWFRIEND.equals(model.getTabkey())) {
            EventBus.getDefault().post(new EventPushModel(Constant.PUSH_CONTACTS));
        } else if (PushParser.FRIENDMSG.equals(model.getTabkey())) {
            // One notification a sender: NotificationService cancels it by the sender's id.
            int id = Integer.parseInt(model.getFromid());
            // Using fromid also as the PendingIntent request code keeps one intent per sender, and
            // FLAG_UPDATE_CURRENT replaces its extras, so a tap delivers the latest model rather
            // than the first one.
            Intent click = new Intent(context, NotificationService.class).setAction("messageClickAction")
                    .putExtra("messageClickAction", model);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentTitle(model.getNickname())
                    .setContentText(model.getMsgbody())
                    .setContentIntent(PendingIntent.getService(context, id, click,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        }
    }
}
