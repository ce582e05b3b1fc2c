/*
 * Shows a horizontal pick-list of a class's teachers as avatars, in which exactly one can be
 * highlighted. Tapping an avatar marks it as the only selected entry in the shared list and hands
 * the list and index back to the ParentClassDetailActivity. Binding then dims every avatar that is
 * not selected.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.ParentClassDetailActivity;
import com.ixmenia.cyc.Model.TeacherListResultData;
import com.ixmenia.cyc.R;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListViewHolder> {
    private ParentClassDetailActivity context;
    private List<TeacherListResultData> data;

    public TeacherListAdapter(ParentClassDetailActivity context, List<TeacherListResultData> list) {
        this.context = context;
        data = list;
    }

    @Override
    public TeacherListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_teacher_list, viewGroup, false);
        TeacherListViewHolder viewHolder = new TeacherListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeacherListViewHolder viewHolder, final int i) {
        // An empty link shows the placeholder. The clear call cancels any pending Glide request,
        // so a recycled view does not get an earlier row's photo.
        if (data.get(i).getTeacherImageLink().equals("")) {
            Glide.with(context).clear(viewHolder.avatar);
            viewHolder.avatar.setImageDrawable(context.getDrawable(R.drawable.teacher_portrait));
        } else {
            RequestBuilder<Drawable> temp = Glide.with(context).load(data.get(i).getTeacherImageLink()).diskCacheStrategy(DiskCacheStrategy.ALL);
            temp.into(viewHolder.avatar);
        }
        viewHolder.avatar.setOnClickListener(view -> {
            // isSelect on the shared model objects is reset everywhere before the tapped entry is
            // set. This keeps at most one entry selected.
            for (TeacherListResultData emp : data) {
                emp.isSelect = false;
            }
            data.get(i).isSelect = true;
            context.reloadTeacherList(data, i);
        });
        // The selected avatar is drawn fully opaque and all others at 40% alpha.
        if (data.get(i).isSelect) {
            viewHolder.avatar.setAlpha(1f);
        } else {
            viewHolder.avatar.setAlpha(0.4f);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
