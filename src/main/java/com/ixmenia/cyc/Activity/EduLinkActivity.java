/*
 * Splash screen that picks the next screen from the saved session. A non-empty stored user token
 * leads to the data-loading screen, and an empty one leads to login. Either way the switch happens
 * after the same delay.
 */
package com.ixmenia.cyc.Activity;

import android.os.Bundle;
import android.os.Handler;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.R;

public class EduLinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_link);
        // An empty token means no saved session. Both branches wait 2000 ms, then replace this
        // screen with a fade.
        if (!SharedPreference.getUserToken(this).equals("")) {
            goToLoadingScreen();
        } else {
            goToLoginScreen();
        }
    }

    private void goToLoadingScreen() {
        new Handler().postDelayed(() -> {
            Utility.pushActivity(EduLinkActivity.this, LoadingActivity.class);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Finishing removes the splash from the back stack, so Back on the next screen does
            // not return here.
            finish();
        }, 2000);
    }

    private void goToLoginScreen() {
        new Handler().postDelayed(() -> {
            Utility.pushActivity(EduLinkActivity.this, LoginActivity.class);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }, 2000);
    }
}
