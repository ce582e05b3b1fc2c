/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open
 * EduLinkActivity. onMessageReceived passes the data map to sendNotification, which reads the
 * title and body keys and calls the static showChatNotification. Any Context and Intent can also
 * call that method directly. Refreshed tokens go into the default shared preferences under
 * fcmToken.
 */
package com.ixmenia.cyc.Fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.ixmenia.cyc.Activity.EduLinkActivity;
import com.ixmenia.cyc.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFCMService extends FirebaseMessagingService {

    private final String TAG = "CYC";
    public static final String CHANNEL_ID = "com.ixmenia.cyc";
    public static final String CHANNEL_NAME = "CYC Notification Channel";
    public static final String CHANNEL_DESC = "Channel for notification";

    public MyFCMService() {
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Kept where CYCApplication.getFcmToken reads it, also when no screen exists to lend its Context.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fcmToken", s).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data part is read, so a message whose data map is empty posts nothing here.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            sendNotification(data);
        }
    }

    private void sendNotification(Map<String, String> data) {
        // A missing title or body key passes null, which leaves that line of the notification
        // blank.
        showChatNotification(this, data.get("title"), data.get("body"), new Intent(this, EduLinkActivity.class));
    }

    public static void showChatNotification(Context context, String title, String body, Intent intent) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;

        // Channels exist from Android 8.0 (API 26). Registering the same ID on every message is
        // allowed, but its sound and vibration are fixed the first time it is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESC);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The flags are added to the caller's own Intent. NEW_TASK lets a non-activity Context
        // start the activity, and CLEAR_TASK empties any existing task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis() & 0xfffffff, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // From Android 8.0 the channel's sound, vibration and importance govern. The builder's
        // sound, vibrate, priority and defaults only act on older versions.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL);

        // Every notification uses ID 1, so a new message replaces the one already showing instead
        // of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
