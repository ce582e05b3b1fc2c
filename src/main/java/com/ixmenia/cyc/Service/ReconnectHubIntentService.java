/*
 * Each time the service handles an intent, it schedules a repeating wakeup alarm that broadcasts
 * to ReconnectionReceiver every 90 seconds.
 */
package com.ixmenia.cyc.Service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class ReconnectHubIntentService extends IntentService{
    public ReconnectHubIntentService() {
        super("ReconnectHubIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("Intent Service", "onHandleIntent: ");
        startAlarm();
    }

    private void startAlarm() {

        Log.d("Start Alarm", "startAlarm: ");
        Intent receiverIntent = new Intent(this, ReconnectionReceiver.class);
        // Request code 0 with no flags matches the same PendingIntent each time, so a later
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,receiverIntent,0);

        // 1 * 90 * 1000 is 90000 ms, so the first broadcast comes 90 s after now and the device is
        // woken if asleep.
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // repeat every 1.5 minutes
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                (SystemClock.elapsedRealtime() + 1 * 90 *1000),
                1 * 90 *1000, pendingIntent);

    }
}
