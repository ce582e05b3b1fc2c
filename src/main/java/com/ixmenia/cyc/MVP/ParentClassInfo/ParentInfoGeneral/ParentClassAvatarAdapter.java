/*
 * Binds a list of teacher records to avatar items, loads each image with Glide and marks one item
 * as selected. The selected position is kept in the public selettedIndex field, and the host reads
 * that field after the AdapterEvent callback fires. A tap first stores the new index, then
 * notifies the host, then redraws every item so only the new selection shows the highlighted look.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ParentInfoGeneral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Model.TeacherResultData;
import com.ixmenia.cyc.R;

import java.util.List;

public class ParentClassAvatarAdapter extends RecyclerView.Adapter<ParentClassAvatarAdapter.ViewHolder> {
    private List<TeacherResultData> teacherDataList;
    Context context;
    /**
     * Index of the highlighted teacher. It starts at 0, so the first item is selected before any
     * tap, and the host reads it directly to choose which teacher's details to show.
     */
    public int selettedIndex = 0;
    public ParentClassInfoGeneralContract.AdapterEvent adapterEvent;

    public ParentClassAvatarAdapter(List<TeacherResultData> teacherDataList, Context context, ParentClassInfoGeneralContract.AdapterEvent adapterEvent) {
        this.teacherDataList = teacherDataList;
        this.context = context;
        this.adapterEvent = adapterEvent;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teacher_avatar_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The same portrait drawable covers both the loading state and a failed or missing image
        // link.
        Glide.with(context)
                .load(teacherDataList.get(position).getImageLink())
                .placeholder(R.drawable.teacher_portrait)
                .error(R.drawable.teacher_portrait)
                .into(holder.imvAvatar);

        // The listener captures the position at bind time. The index is set before the callback so
        // the host reads the new selection, and notifyDataSetChanged rebinds all rows so the old
        // highlight is cleared.
        holder.imvAvatar.setOnClickListener(v -> {
            selettedIndex = position;
            adapterEvent.onClickItem();
            notifyDataSetChanged();
        });
        // Both branches must set the background and the alpha, because a recycled holder keeps the
        // previous item's look. Unselected avatars are dimmed to 40% opacity.
        if (selettedIndex == position) {
            holder.llSelected.setBackground(context.getDrawable(R.drawable.background_oval_red));
            holder.imvAvatar.setAlpha(1f);
        } else {
            holder.llSelected.setBackground(context.getDrawable(R.drawable.background_oval_notice));
            holder.imvAvatar.setAlpha(0.4f);
        }
    }

    @Override
    public int getItemCount() {
        return teacherDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llSelected;
        ImageView imvAvatar;
        public ViewHolder(View view) {
            super(view);
            imvAvatar = view.findViewById(R.id.imv_teacher_avatar);
            llSelected = view.findViewById(R.id.ll_teacher_avatar_selected);
        }
    }
}
