/*
 * Fills the teacher home screen's service grid. Each tile is sized from the display height, and a
 * tap opens the screen that matches the tile's position. Tile icons, titles, colours and badge
 * counts come from the ParentHomeService list, and navigation is delegated to methods on the
 * TeacherHomeActivity that created the adapter.
 */
package com.ixmenia.cyc.Adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Model.ParentHomeService;
import com.ixmenia.cyc.R;

import java.util.List;

/**
 * The position-to-action mapping in onBindViewHolder assumes the list order set up by the
 * activity. If entries are reordered or inserted, taps open the wrong screen.
 */
public class TeacherHomeServiceAdapter extends RecyclerView.Adapter<TeacherHomeViewHolder> {
    private List<ParentHomeService> dataList;
    private TeacherHomeActivity context;

    public TeacherHomeServiceAdapter(List<ParentHomeService> list, TeacherHomeActivity activity) {
        dataList = list;
        context = activity;
    }

    @Override
    public TeacherHomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_teacher_home_service_list, viewGroup, false);
        TeacherHomeViewHolder viewHolder = new TeacherHomeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeacherHomeViewHolder teacherHomeServiceViewHolder, int i) {
        ParentHomeService emp = dataList.get(i);
        // The display metrics are read again on every bind. Tile sizes therefore follow the
        // current window height, not the parent view's size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The row height is one eighth of the screen height. For example, 1920 px tall gives rows
        // of 240 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 8);
        teacherHomeServiceViewHolder.parent.setLayoutParams(layoutParams);
        teacherHomeServiceViewHolder.avatar.setImageDrawable(context.getDrawable(emp.getAvatar()));
        // The icon is a square one fifteenth of the screen height, so 1920 / 15 = 128 px on each
        // side, centred horizontally inside the tile's RelativeLayout.
        RelativeLayout.LayoutParams layoutParamsAvatar = new RelativeLayout.LayoutParams(height / 15, height / 15);
        layoutParamsAvatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        teacherHomeServiceViewHolder.avatar.setLayoutParams(layoutParamsAvatar);
        teacherHomeServiceViewHolder.title.setText(emp.getTitle());
        teacherHomeServiceViewHolder.title.setTextColor(Color.parseColor(context, emp.getColor()));
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        teacherHomeServiceViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_menu_home));
        teacherHomeServiceViewHolder.region.setOnClickListener(view -> {
            // The lambda captures the position from bind time. Positions 0 to 8 each trigger one
            // activity method, with 8 opening the extra-services popup, and any higher position
            // does nothing.
            switch (i) {
                case 0:
                    context.moveToTimelineActivity();
                    break;
                case 1:
                    context.moveToNoticeActivity();
                    break;
                case 2:
                    context.moveToTeacherClassActivity();
                    break;
                case 3:
                    context.moveToWebAppActivity();
                    break;
                case 4:
                    context.moveToClassInfoActivity();
                    break;
                case 5:
                    context.moveToEvaluationActivity();
                    break;
                case 6:
                    context.moveToChatMessageActivity();
                    break;
                case 7:
                    context.moveToMailComposeActivity();
                    break;
                case 8:
                    context.showPopupMoreServices();
                    break;
            }
        });
        // The badge is shown only for a positive count. Zero or a negative count hides it with
        // GONE, which also removes its space from the layout.
        if (emp.getCount() > 0) {
            teacherHomeServiceViewHolder.count.setVisibility(View.VISIBLE);
            teacherHomeServiceViewHolder.count.setText(String.valueOf(emp.getCount()));
        } else {
            teacherHomeServiceViewHolder.count.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
