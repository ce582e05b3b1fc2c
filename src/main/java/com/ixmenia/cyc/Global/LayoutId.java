/*
 * Gathers layout resource IDs in one place so screens and dialogs can inflate them through these
 * fields.
 */
package com.ixmenia.cyc.Global;

import com.ixmenia.cyc.R;

public class LayoutId {
    /**
     * These are layout IDs for inflation, not view IDs. The fields are not final, so a
     * reassignment changes what every later reader inflates.
     */
    public static int health = R.layout.element_day_health;
    public static int timeline = R.layout.element_timeline_elementary;
    public static int detailTeacherTimeline = R.layout.element_teacher_timeline;
    public static int suggestForApp = R.layout.item_dialog_suggest_for_app;
    public static int loading = R.layout.dialog_loading;
    public static int login = R.layout.dialog_login;
    public static int showTimelineSelectedPhoto = R.layout.dialog_show_timeline_selected_photo;
    public static int showFoodPhoto = R.layout.dialog_show_food_photo;

    public static int parentStudentList = R.layout.element_parent_student_list;
}
