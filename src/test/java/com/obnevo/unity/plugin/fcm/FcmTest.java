/*
 * Robolectric tests check that a push handled by FcmReceiverService, and a direct
 * FcmIntentService.setNotification call, each post one notification on "channel_id_default" whose
 * tap opens CustomUnityPlayerActivity. The context and manager fields give every test the
 * Robolectric application and its notification manager, and assertPosted holds the checks the
 * first two tests share. The third test shows that a channel created beforehand keeps its name
 * after both paths post.
 */
package com.obnevo.unity.plugin.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.obnevo.unity.plugin.CustomUnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {
  /**
   * The Robolectric application; the manager fetched from it has a shadow that records what is
   * posted.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final NotificationManager manager = context.getSystemService(NotificationManager.class);

  /**
   * Builds a data-only message; only its single key and value change between calls.
   */
  private static RemoteMessage push(String key, String value) {
    return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData(key, value).build();
  }

  /** Checks notification 1 and that its tap starts the game's activity. */
  private void assertPosted(String text) {
    ShadowNotificationManager shadow = shadowOf(manager);
    // Exactly one notification must be present, so callers post once before this check, and id 1
    // is the one read back.
    assertEquals(1, shadow.size());
    Notification notification = shadow.getNotification(1);
    assertEquals("channel_id_default", notification.getChannelId());
    assertEquals("予約通知", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
    // getIdentifier answers 0 when no such drawable exists, so the nonzero check proves the
    // resource is packaged before it is compared with the small icon.
    int icon = context.getResources().getIdentifier("notify_large", "drawable", context.getPackageName());
    assertTrue(icon != 0);
    assertEquals(icon, notification.getSmallIcon().getResId());
    assertNotNull(notification.getLargeIcon());

    // The shadow gives back the intent saved inside the PendingIntent, so its target can be
    // inspected without firing it.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(CustomUnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
    // A non-null resolveActivity shows the activity is declared; building and setting it up shows
    // it starts from that intent.
    assertNotNull(context.getPackageManager().resolveActivity(tap, 0));
    assertNotNull(Robolectric.buildActivity(CustomUnityPlayerActivity.class, tap).setup().get());
  }

  @Test
  public void pushReachesReceiverAndPostsItsMessage() {
    Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
    // The first service matching the FCM messaging action in this package must be the receiver,
    // which checks its manifest declaration and not only the class.
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
    assertEquals(FcmReceiverService.class.getName(), services.get(0).serviceInfo.name);

    FcmReceiverService service = Robolectric.buildService(FcmReceiverService.class).create().get();
    // A data message without a "message" key posts nothing.
    service.onMessageReceived(push("other", "x"));
    assertEquals(0, shadowOf(manager).size());

    service.onMessageReceived(push("message", "明日 10:00 のご予約"));
    assertPosted("明日 10:00 のご予約");
  }

  @Test
  public void setNotificationPostsMessageAndIgnoresNullContext() {
    // With a null context the call returns without posting.
    FcmIntentService.setNotification("ignored", null);
    assertEquals(0, shadowOf(manager).size());

    FcmIntentService.setNotification("明日 10:00 のご予約", context);
    assertPosted("明日 10:00 のご予約");
  }

  @Test
  public void existingChannelIsKept() {
    // The channel is created here under a different name, and the last assertion needs posting to
    // leave that name unchanged.
    manager.createNotificationChannel(
        new NotificationChannel("channel_id_default", "Kept", NotificationManager.IMPORTANCE_HIGH));

    FcmIntentService.setNotification("a", context);
    Robolectric.buildService(FcmReceiverService.class).create().get().onMessageReceived(push("message", "b"));

    assertEquals("Kept", manager.getNotificationChannel("channel_id_default").getName().toString());
  }
}
