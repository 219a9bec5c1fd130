/*
 * Turns each incoming push message into a system notification that uses the message's own title
 * and body. Tapping the notification opens Act_Input through a task stack.
 */
package com.pridenor.pdu;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage msg) {
        Log.d(PDU.tag,"1302 onMessageReceived:"+msg.getFrom());
        Log.d(PDU.tag,"1303-4 onMessageReceived:"+msg.getNotification().getBody());

        NotificationCompat.Builder NCB=new NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.logo_02).setAutoCancel(true)
            .setContentTitle(msg.getNotification().getTitle())
                .setContentText(msg.getNotification().getBody());

        Intent intent=new Intent(this, Act_Input.class);

        TaskStackBuilder taskStackBuilder=TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating it instead of
        // creating a new one.
        NCB.setContentIntent(taskStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Pre-incrementing gives each notification a new id (1, 2, 3 and so on), so notifications
        // stack instead of replacing each other.
        notificationManager.notify(++SN,NCB.build());
    }
    /**
     * Being static, the counter is shared across messages and starts again at 0 when the process
     * restarts.
     */
    static int SN=0;
}
