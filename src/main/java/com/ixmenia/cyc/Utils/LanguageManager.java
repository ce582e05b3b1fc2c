/*
 * Stores the chosen language code in the default shared preferences and wraps a context in a copy
 * of its configuration set to that locale, so resources load in that language. setNewLocale saves
 * before wrapping, so later getLanguagePref and setLocale calls read the new code.
 */
package com.ixmenia.cyc.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.ixmenia.cyc.App.App;

import java.util.Locale;

/**
 * Keeps the app language ("vi" by default, or "en") and gives contexts in that language.
 */
public class LanguageManager {
    private static final String LANGUAGE_KEY = "language_key";

    public static String getLanguagePref() {
        return getLanguage(App.getAppContext());
    }

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language) {
        // commit writes synchronously, so the new code is stored before the wrapped context is
        // returned.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(context, language);
    }

    private static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, "vi");
    }

    private static Context updateResources(Context context, String language) {
        // The configuration is copied, so the passed context's own configuration is left
        // unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
