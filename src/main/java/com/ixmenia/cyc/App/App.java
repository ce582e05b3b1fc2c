package com.ixmenia.cyc.App;

import android.app.Application;
import android.content.Context;

import com.ixmenia.cyc.Utils.LanguageManager;

/**
 * The application. getAppContext gives a context in the stored app language.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return LanguageManager.setLocale(instance);
    }
}
