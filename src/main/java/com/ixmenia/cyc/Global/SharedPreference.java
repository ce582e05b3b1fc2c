/*
 * Persists login and session values as strings in the app's default SharedPreferences, the same
 * store MyFCMService writes fcmToken into. Each public getter and saver pair passes a fixed key to
 * getPreferenceString or setPreferenceString, which reach the store through getPref. Reads return
 * an empty string for a key never saved, so an unset value looks the same as a saved empty one.
 * Writes use commit, so every save blocks the calling thread until the value is written.
 */
package com.ixmenia.cyc.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Lint cannot see that the editor returned by getEditor is committed inside setPreferenceString,
 * so its uncommitted-edit warning is silenced.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreference {

    ///***ACCOUNT TYPE***///
    public static String getAccountType(Context c) {
        // Key strings are what sits on disk. Renaming one makes values saved under the old key
        // unreachable.
        return getPreferenceString(c, "ACCOUNT_TYPE", "");
    }

    public static void saveAccountType(Context c, String value) {
        setPreferenceString(c, "ACCOUNT_TYPE", value);
    }
    ///***ACCOUNT TYPE***///

    ///***USER AVATAR***///
    public static String getUserAvatar(Context c) {
        return getPreferenceString(c, "TYPE_OF_USER_AVATAR", "");
    }

    public static void saveUserAvatar(Context c, String value) {
        setPreferenceString(c, "TYPE_OF_USER_AVATAR", value);
    }
    ///**USER AVATAR***///

    ///***USER TYPE CODE***///
    public static String getUserTypeCode(Context c) {
        return getPreferenceString(c, "TYPE_OF_USER_TYPE_CODE", "");
    }

    public static void saveUserTypeCode(Context c, String value) {
        setPreferenceString(c, "TYPE_OF_USER_TYPE_CODE", value);
    }
    ///**USER TYPE CODE***///

    // user token
    public static String getUserToken(Context c) {
        return getPreferenceString(c, "USER_TOKEN", "");
    }

    public static void saveUserToken(Context c, String value) {
        setPreferenceString(c, "USER_TOKEN", value);
    }

    // user name
    public static String getUserName(Context c) {
        return getPreferenceString(c, "USER_NAME", "");
    }

    public static void saveUserName(Context c, String value) {
        setPreferenceString(c, "USER_NAME", value);
    }

    // user id
    public static String getUserId(Context c) {
        return getPreferenceString(c, "USER_ID", "");
    }

    public static void saveUserId(Context c, String value) {
        setPreferenceString(c, "USER_ID", value);
    }

    // user sender id
    public static String getUserSenderId(Context c) {
        return getPreferenceString(c, "USER_SENDER_ID", "");
    }

    public static void saveUserSenderId(Context c, String value) {
        setPreferenceString(c, "USER_SENDER_ID", value);
    }

    // customer type name
    public static String getCustomerTypeName(Context c) {
        return getPreferenceString(c, "CUSTOMER_TYPE_NAME", "");
    }

    public static void saveCustomerTypeName(Context c, String name) {
        setPreferenceString(c, "CUSTOMER_TYPE_NAME", name);
    }

    // customer type id
    public static String getCustomerTypeId(Context c) {
        return getPreferenceString(c, "CUSTOMER_TYPE_ID", "");
    }

    public static void saveCustomerTypeId(Context c, String id) {
        setPreferenceString(c, "CUSTOMER_TYPE_ID", id);
    }

    // timer when the app stops
    public static String getTimerStopApp(Context c){
        // The value is whatever string the caller passes. Nothing here parses it, so writers and
        // readers must agree on its format.
        return getPreferenceString(c, "TIMER_STOP_APP", "");
    }
    public static void setTimerStopApp(Context c, String timer) {
        setPreferenceString(c, "TIMER_STOP_APP", timer);
    }

    public static String getStatusAppProcessing(Context c){
        // Stored under ENTER_BACKGROUND as text rather than a boolean, so callers must compare
        // against the same string they saved.
        return getPreferenceString(c, "ENTER_BACKGROUND", "");
    }
    public static void setStatusAppProcessing(Context c, String isEnter) {
        setPreferenceString(c, "ENTER_BACKGROUND", isEnter);
    }

    //-- Get/Set
    private static String getPreferenceString(Context c, String szName, String szDefault) {
        return getPref(c).getString(szName, szDefault);
    }

    private static void setPreferenceString(Context c, String szName, String szData) {
        SharedPreferences.Editor editor = getEditor(c);
        editor.putString(szName, szData);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        editor.commit();
    }
    //-- Get/Set

    //-- Base
    private static SharedPreferences.Editor getEditor(Context c) {
        return getPref(c).edit();
    }

    private static SharedPreferences getPref(Context c) {
        // The framework caches the default preferences per name, so fetching them on every call
        // returns the same shared instance.
        return PreferenceManager.getDefaultSharedPreferences(c);
    }
    //-- Base
}
