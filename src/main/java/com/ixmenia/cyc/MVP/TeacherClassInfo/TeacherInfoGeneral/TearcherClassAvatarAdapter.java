/*
 * Shows the class's teachers as a horizontal strip of avatars and marks one as selected. The
 * public selettedIndex is the shared state: the fragment reads it to fill its teacher panel. A tap
 * sets it, calls the AdapterEvent callback, then rebinds every row so the highlight moves.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherInfoGeneral;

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

public class TearcherClassAvatarAdapter extends RecyclerView.Adapter<TearcherClassAvatarAdapter.ViewHolder> {

    private List<TeacherResultData> teacherDataList;
    Context context;

    public TeacherClassInfoGeneralContract.AdapterEvent adapterEvent;

    /**
     * Starts at 0, so the first teacher is highlighted and shown before any tap.
     */
    public int selettedIndex = 0;

    public TearcherClassAvatarAdapter(List<TeacherResultData> teacherDataList, Context context, TeacherClassInfoGeneralContract.AdapterEvent adapterEvent) {
        this.teacherDataList = teacherDataList;
        this.context = context;
        this.adapterEvent = adapterEvent;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_avatar_list, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Glide.with(context)
                .load(teacherDataList.get(position).getImageLink())
                .placeholder(R.drawable.teacher_portrait)
                .error(R.drawable.teacher_portrait)
                .into(holder.imvAvatar);

        // The index must be set before the callback, because the listener reads selettedIndex to
        // pick the teacher; a full rebind is needed because both the old and the new highlighted
        // rows change.
        holder.imvAvatar.setOnClickListener(view -> {
            selettedIndex = position;
            adapterEvent.onClickItem();
            notifyDataSetChanged();
        });


        // The selected avatar gets the red oval at full opacity; the others get the notice oval at
        // 40% opacity.
        if (selettedIndex == position) {
            holder.llSelected.setBackground(context.getDrawable(R.drawable.background_oval_red));
            holder.imvAvatar.setAlpha((float) 1);
        } else {
            holder.llSelected.setBackground(context.getDrawable(R.drawable.background_oval_notice));
            holder.imvAvatar.setAlpha((float) 0.4);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return teacherDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imvAvatar;
        LinearLayout llSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvAvatar = itemView.findViewById(R.id.imv_teacher_avatar);
            llSelected = itemView.findViewById(R.id.ll_teacher_avatar_selected);
        }
    }
}
