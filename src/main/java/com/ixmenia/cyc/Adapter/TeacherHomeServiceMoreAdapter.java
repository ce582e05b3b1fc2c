/*
 * Fills the secondary "more services" list shown from the teacher home screen. It reuses the home
 * tile layout but applies no screen-based sizing and no badge. A tap routes by position to the
 * TeacherHomeActivity: positions 0 to 4 open screens, and 5 shows the sign-out popup.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Model.ParentHomeService;
import com.ixmenia.cyc.R;

import java.util.List;

public class TeacherHomeServiceMoreAdapter extends RecyclerView.Adapter<TeacherHomeServiceMoreViewHolder> {
    private List<ParentHomeService> dataList;
    private TeacherHomeActivity context;

    public TeacherHomeServiceMoreAdapter(List<ParentHomeService> list, TeacherHomeActivity activity) {
        dataList = list;
        context = activity;
    }

    @Override
    public TeacherHomeServiceMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_teacher_home_service_list, viewGroup, false);
        TeacherHomeServiceMoreViewHolder viewHolder = new TeacherHomeServiceMoreViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeacherHomeServiceMoreViewHolder teacherHomeServiceViewHolder, int i) {
        ParentHomeService emp = dataList.get(i);
        // getAvatar is passed to getDrawable, so it must be a drawable resource id and not a URL.
        teacherHomeServiceViewHolder.avatar.setImageDrawable(context.getDrawable(emp.getAvatar()));
        teacherHomeServiceViewHolder.title.setText(emp.getTitle());
        teacherHomeServiceViewHolder.title.setTextColor(Color.parseColor(context, emp.getColor()));
        teacherHomeServiceViewHolder.region.setOnClickListener(view -> {
            // This mapping is tied to list order in the same way as the main home adapter. Any
            // position from 6 upward has no action.
            switch (i) {
                case 0:
                    context.moveToSuggestForAppActivity();
                    break;
                case 1:
                    context.moveToTeacherProfileActivity();
                    break;
                case 2:
                    context.moveToSchoolActivity();
                    break;
                case 3:
                    context.moveToNewsActivity();
                    break;
                case 4:
                    context.moveToUpdatePasswordActivity();
                    break;
                case 5:
                    context.showPopupSignOut();
                    break;
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
