/*
 * Posts a message as a system notification for any caller holding a Context. setNotification
 * stores the context's NotificationManager in a static field that createChannel and notify then
 * read, so those two rely on it being set first. Every notification reuses one id, so a new
 * message replaces the one still shown. Tapping it opens CustomUnityPlayerActivity.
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

import com.obnevo.unity.plugin.CustomUnityPlayerActivity;

public class FcmIntentService {


    /**
     * Reassigned on every setNotification call and read by createChannel and notify.
     */
    private static NotificationManager notificationManager;
    private static final String KEY_NOTICE_TITLE = "予約通知";

    private static final String CHANNEL_ID_DEFAULT = "channel_id_default";
    /**
     * With a fixed id, a second call replaces the first notification instead of adding another.
     */
    private static final int NOTIFICATION_ID_DEFAULT = 1;


    public static void setNotification(String messageBody , Context context) {
        // A null context returns silently, so nothing is shown and the caller gets no error.
        if (context == null) {
            return;
        }

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }
       
        // On API 26 and later, a notification naming an unregistered channel is not displayed, so
        // the channel must exist before notify runs.
        createChannel();

        notify(messageBody, context);

    }

    /**
     * 通知チャンネル 生成
     */
    private static void createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID_DEFAULT);
        // Found on every call after the first, so the channel is registered only once.
        if ( channel != null ){
            return;
        }

        channel = new NotificationChannel(CHANNEL_ID_DEFAULT, "Default", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 通知送付
     */

    private static void notify(@NonNull String message , Context context)
    {
        Intent intent = new Intent(context, CustomUnityPlayerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all calls share one PendingIntent,
        // updating it rather than creating more.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The drawable is resolved by name at runtime; getIdentifier returns 0 when the app has no
        // drawable named notify_large.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 
                                context.getResources().getIdentifier("notify_large", "drawable", context.getPackageName()));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT)
        .setSmallIcon(context.getResources().getIdentifier("notify_large", "drawable", context.getPackageName()))
        .setLargeIcon(largeIcon)
        .setContentTitle(KEY_NOTICE_TITLE)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
        .setContentText(message)
        .setTicker("msg:" + message)
        .setAutoCancel(true);      


        builder.setContentIntent(contentIntent);

        // 生成通知
        notificationManager.notify(NOTIFICATION_ID_DEFAULT, builder.build());
   }
}
