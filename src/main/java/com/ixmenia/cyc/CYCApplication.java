/*
 * Holds app-wide state in two forms: public static fields that screens read and write directly in
 * memory, and getter/setter pairs backed by the default SharedPreferences so values outlive the
 * process. Each persisted value sits under a fixed string key. Plain strings are stored as they
 * are, integer indexes are stored as strings and parsed back, and lists and objects are turned
 * into JSON with Gson and parsed back with a TypeToken. Every preference access takes its Context
 * from BaseActivity.mInstance, so that field must be set before any of these methods run. Setters
 * use apply(), so the in-memory preferences change at once while the disk write happens later.
 */
package com.ixmenia.cyc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.AbsentReasonItemResult;
import com.ixmenia.cyc.Model.AttendanceResultData;
import com.ixmenia.cyc.Model.Chat.ChatContact;
import com.ixmenia.cyc.Model.Child;
import com.ixmenia.cyc.Model.ChildInfo;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.Model.Sick;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.Model.TeacherResultData;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.Objects.CalendarDate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CYCApplication {
    /**
     * Read once when the class is initialised: a JVM system property named cyc.api.url overrides
     * the built-in default, so setting the property later has no effect on this constant.
     */
    public static final String SERVER_URL = System.getProperty("cyc.api.url", "https://school-portal.example");
    /**
     * Role names kept as constants so callers compare against one spelling; nothing in this class
     * reads them.
     */
    public static final String PARENT = "Parent";
    public static final String TEACHER = "Teacher";
    public static final String TENANT = "Tenant";
    public static final String MANAGER = "Manager";

    /**
     * Static but not final, so it is shared by every caller and any code may reassign it.
     */
    public static int REQUEST_CODE_CHOOSE = 23;

    /**
     * The static fields from here on live only in memory: every screen shares them, they reset
     * when the process dies, and the preference methods below never save them.
     */
    public static Drawable currentDrawableShow;

    public static boolean isDeleteActivityInDetail;
    public static boolean isReportActivityInDetail;
    public static boolean isHideActivityInDetail;
    /**
     * Starts as an empty list rather than null, so readers can iterate over it before anything has
     * been added.
     */
    public static List<Uri> photoPostUpload = new ArrayList<>();
    public static boolean isPostNewTimeline = false;
    public static boolean isSuccessPostNewTimeline = false;
    /**
     * Starts as an empty object rather than null, so a screen that reads it before data arrives
     * gets an object instead of a null reference.
     */
    public static StudentResultData currentStudent = new StudentResultData();
    public static ChildInfo currentStudentDetail = new ChildInfo();
    public static List<AttendanceResultData> attendanceResultData = new ArrayList<>();
    public static List<Node> mailNodeList = new ArrayList<>();
    public static List<TeacherResultData> teacherResultDataList = new ArrayList<>();

    /**
     * Writes one string under key; apply() updates the in-memory preferences at once, so a
     * following getStringValue sees the new value, while the disk write runs in the background. A
     * null value removes the key, so a later read returns the empty string.
     */
    public static void saveStringValue(String key, String value) {
        // The Context comes from a static activity reference rather than a parameter, so this
        // works only once BaseActivity.mInstance has been assigned.
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringValue(String key) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key comes back as the empty string, never null; the numeric getters below rely
        // on this to reach their parse-failure fallback.
        return preferences.getString(key, "");
    }

    public static void setFcmToken(String fcmToken) {
        saveStringValue("fcmToken", fcmToken);
    }

    public static String getFcmToken() {
        return getStringValue("fcmToken");
    }

    /**
     * Indexes are stored as text: a caller passes for example String.valueOf(2), and
     * getCurrentChildIndexSelected parses it back to 2.
     */
    public static void setCurrentChildIndexSelected(String index) {
        saveStringValue("currentChildIndexSelected", index);
    }

    public static int getCurrentChildIndexSelected() {
        int retVal;
        try {
            // Trace: with nothing stored the read gives "", parseInt throws NumberFormatException
            // and the result is 0; stored "3" gives 3. Any non-numeric text, such as "abc", also
            // yields 0.
            retVal = Integer.parseInt(getStringValue("currentChildIndexSelected"));
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    public static void setCurrentClassIndexSelected(String index) {
        saveStringValue("currentClassIndexSelected", index);
    }

    public static int getCurrentClassIndexSelected() {
        int retVal;
        try {
            // Same parse-with-fallback as the child index: missing or non-numeric text yields 0.
            retVal = Integer.parseInt(getStringValue("currentClassIndexSelected"));
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    public static void setOldChildIndexSelected(String index) {
        saveStringValue("oldChildIndexSelected", index);
    }

    public static int getOldChildIndexSelected() {
        int retVal;
        try {
            // Missing or non-numeric text yields 0, the same fallback as the current indexes.
            retVal = Integer.parseInt(getStringValue("oldChildIndexSelected"));
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    public static void setOldClassIndexSelected(String index) {
        saveStringValue("oldClassIndexSelected", index);
    }

    public static int getOldClassIndexSelected() {
        int retVal;
        try {
            // Missing or non-numeric text yields 0.
            retVal = Integer.parseInt(getStringValue("oldClassIndexSelected"));
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    public static void setTimelinePositionSelected(String timelinePositionSelected) {
        saveStringValue("timelinePositionSelected", timelinePositionSelected);
    }

    public static int getTimelinePositionSelected() {
        int retVal;
        try {
            retVal = Integer.parseInt(getStringValue("timelinePositionSelected"));
        } catch (Exception e) {
            // Unlike the index getters, the fallback here is -1, so callers can tell a missing
            // position apart from position 0.
            retVal = -1;
        }
        return retVal;
    }

    public static void setCurrentPublisherName(String currentPublisherName) {
        saveStringValue("currentPublisherName", currentPublisherName);
    }

    public static String getCurrentPublisherName() {
        return getStringValue("currentPublisherName");
    }

    public static void setCurrentPublisherMajor(String currentPublisherMajor) {
        saveStringValue("currentPublisherMajor", currentPublisherMajor);
    }

    public static String getCurrentPublisherMajor() {
        return getStringValue("currentPublisherMajor");
    }

    public static void setCurrentPublisherDate(String currentPublisherDate) {
        saveStringValue("currentPublisherDate", currentPublisherDate);
    }

    public static String getCurrentPublisherDate() {
        return getStringValue("currentPublisherDate");
    }

    public static void setCurrentPublisherLinkAvatar(String avatarLink) {
        saveStringValue("currentPublisherLinkAvatar", avatarLink);
    }

    public static String getCurrentPublisherLinkAvatar() {
        return getStringValue("currentPublisherLinkAvatar");
    }

    public static void setCurrentPhotoFood(String currentPhotoFood) {
        saveStringValue("currentPhotoFood", currentPhotoFood);
    }

    public static String getCurrentPhotoFood() {
        return getStringValue("currentPhotoFood");
    }

    /**
     * Serialises the whole list into one JSON array string, so each call replaces the stored list
     * entirely rather than merging with it.
     */
    public static void setYourChildList(List<Child> listChild) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listChild);
        editor.putString("yourChild", json);
        editor.apply();
    }

    /**
     * This is the only JSON getter that checks mInstance; without it the result is a new empty
     * list. If the key was never written, getString returns null, Gson turns null input into a
     * null result, and callers must still handle null.
     */
    public static List<Child> getYourChildList() {
        if (BaseActivity.mInstance != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
            Gson gson = new Gson();
            String data = preferences.getString("yourChild", null);
            // The anonymous TypeToken subclass keeps the generic ArrayList<Child> type at runtime,
            // so Gson builds Child objects rather than generic maps.
            List<Child> yourChildList = gson.fromJson(data, new TypeToken<ArrayList<Child>>() {
            }.getType());
            return yourChildList;
        } else return new ArrayList<>();

    }

    public static void setYourClassList(List<TeacherClassData> listClass) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listClass);
        editor.putString("yourClass", json);
        editor.apply();
    }

    /**
     * Unlike getYourChildList this does not check mInstance, and it returns null when no class
     * list has been stored.
     */
    public static List<TeacherClassData> getYourClassList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("yourClass", null);
        List<TeacherClassData> yourClassList = gson.fromJson(data, new TypeToken<ArrayList<TeacherClassData>>() {
        }.getType());
        return yourClassList;
    }

    public static void setReasonList(List<String> listReason) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listReason);
        editor.putString("reasonList", json);
        editor.apply();
    }

    /**
     * Returns null until setReasonList has been called at least once.
     */
    public static List<String> getReasonList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("reasonList", null);
        List<String> YourReasonList = gson.fromJson(data, new TypeToken<ArrayList<String>>() {
        }.getType());
        return YourReasonList;
    }

    /**
     * Stored under its own key, apart from the reason names; nothing here keeps the two lists the
     * same length or order, so callers that pair them by index must write both together.
     */
    public static void setReasonIdList(List<Integer> listReasonId) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listReasonId);
        editor.putString("reasonIdList", json);
        editor.apply();
    }

    public static List<Integer> getReasonIdList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("reasonIdList", null);
        List<Integer> YourReasonIdList = gson.fromJson(data, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        return YourReasonIdList;
    }

    public static void setReasonDataList(List<AbsentReasonItemResult> listReason) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listReason);
        editor.putString("reasonDataList", json);
        editor.apply();
    }

    public static List<AbsentReasonItemResult> getReasonDataList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("reasonDataList", null);
        List<AbsentReasonItemResult> YourReasonDataList = gson.fromJson(data, new TypeToken<ArrayList<AbsentReasonItemResult>>() {
        }.getType());
        return YourReasonDataList;
    }

    /**
     * Stores a single object rather than a list; a null chatContact is written by Gson as the text
     * null and read back as null.
     */
    public static void setChanelChatting(ChatContact chatContact) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(chatContact);
        editor.putString("chanelChatting", json);

        editor.apply();
    }

    public static ChatContact getChanelChatting() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("chanelChatting", null);
        ChatContact chanel = gson.fromJson(data, new TypeToken<ChatContact>() {
        }.getType());
        return chanel;
    }

    public static void setTimelineDetailSelected(TimelineResultData timelineResultData) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(timelineResultData);
        editor.putString("timelineDetailSelected", json);

        editor.apply();
    }

    /**
     * Each call parses the saved JSON into a new TimelineResultData, so changes to the returned
     * object are not stored until it is passed to the setter again.
     */
    public static TimelineResultData getTimelineDetailSelected() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("timelineDetailSelected", null);
        TimelineResultData detailSelected = gson.fromJson(data, new TypeToken<TimelineResultData>() {
        }.getType());
        return detailSelected;
    }

    public static void setDatesCollectionSelected(List<CalendarDate> datesCollectionSelected) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(datesCollectionSelected);
        editor.putString("datesCollectionSelected", json);

        editor.apply();
    }

    /**
     * The TypeToken names the List interface; Gson supplies an ArrayList for it, so the result can
     * be changed like the other list getters.
     */
    public static List<CalendarDate> getDatesCollectionSelected() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("datesCollectionSelected", null);
        List<CalendarDate> selectedList = gson.fromJson(data, new TypeToken<List<CalendarDate>>() {
        }.getType());

        return selectedList;
    }

    /**
     * Returns the empty string until setEmailSupport has stored a value.
     */
    public static String getEmailSupport() {
        return getStringValue("emailSupport");
    }

    public static void setEmailSupport(String emailSupport) {
        saveStringValue("emailSupport", emailSupport);
    }

    public static void setSickList(List<Sick> listSick) {
        Context context = BaseActivity.mInstance;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listSick);
        editor.putString("sickList", json);
        editor.apply();
    }

    /**
     * Returns null when no sick list has been stored, as the other JSON getters do.
     */
    public static List<Sick> getSickList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseActivity.mInstance);
        Gson gson = new Gson();
        String data = preferences.getString("sickList", null);
        List<Sick> sickList = gson.fromJson(data, new TypeToken<List<Sick>>() {
        }.getType());
        return sickList;
    }
}
