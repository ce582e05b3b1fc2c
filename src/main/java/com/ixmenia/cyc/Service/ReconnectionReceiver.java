package com.ixmenia.cyc.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;

/**
 * Fired by the alarm of ReconnectHubIntentService. While the app has a screen and a user is signed
 * in, isConnected starts a reconnect of the chat hub when it is not connected.
 */
public class ReconnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BaseActivity.mInstance != null && !SharedPreference.getUserToken(context).equals("")) {
            SignalRSingleton.getInstance().isConnected();
        }
    }
}
