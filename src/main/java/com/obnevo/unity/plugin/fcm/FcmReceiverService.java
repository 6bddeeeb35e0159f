/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification.
 * onMessageReceived takes the "message" entry of the data payload and hands it to
 * sendNotification. sendNotification stores the service's NotificationManager in a static field,
 * then registers the default channel if needed and posts the notification. createChannel and
 * notify read that static field, so they depend on sendNotification setting it first. Every
 * notification uses id 1, so a newer message replaces an older one, and tapping it opens
 * CustomUnityPlayerActivity.
 */
package com.obnevo.unity.plugin.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obnevo.unity.plugin.CustomUnityPlayerActivity;

public class FcmReceiverService extends FirebaseMessagingService {

    private static NotificationManager notificationManager;
    private static final String KEY_NOTICE_TITLE = "予約通知";

    private static final String CHANNEL_ID_DEFAULT = "channel_id_default";
    private static final int NOTIFICATION_ID_DEFAULT = 1;


    /**
     * Only the data map is read, so a message that carries no data entry named "message" produces
     * no notification here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String messageBody = remoteMessage.getData().get("message");
        // Drops the message silently when the key is absent.
        if (messageBody == null) {
            return;
        }

        sendNotification(messageBody);
    }

    private void sendNotification(String messageBody) {
        // The service itself serves as the Context.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        // チャンネルの作成
        createChannel();

        // 通知する
        notify(messageBody, this);

    }

    /**
     * 通知チャンネル 生成
     */
    private static void createChannel() {
        // Channels exist only from API 26; older versions post through the builder without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID_DEFAULT);
        // Already registered after the first message, so creation is skipped.
        if ( channel != null ){
            return;
        }

        channel = new NotificationChannel(CHANNEL_ID_DEFAULT, "Default", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 通知送付
     */
    private static void notify(@NonNull String messageBody , Context context)
    {
        Intent intent = new Intent(context, CustomUnityPlayerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Resolved by name at runtime; getIdentifier returns 0 if no drawable named notify_large
        // exists.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 
                                context.getResources().getIdentifier("notify_large", "drawable", context.getPackageName()));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT)
        .setSmallIcon(context.getResources().getIdentifier("notify_large", "drawable", context.getPackageName()))
        .setLargeIcon(largeIcon)
        .setContentTitle(KEY_NOTICE_TITLE)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
        .setContentText(messageBody)
        .setTicker("msg:" + messageBody)
        .setAutoCancel(true);      


        builder.setContentIntent(contentIntent);

        // 生成通知
        notificationManager.notify(NOTIFICATION_ID_DEFAULT, builder.build());

   }
}
