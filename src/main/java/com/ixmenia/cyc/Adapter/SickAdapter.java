/*
 * Lists Sick items as a name plus a checkbox image, and a tap toggles each item's isSelected flag.
 * The constructor chosen sets the mode. The TeacherClassActivity one sets isTeacher and uses
 * purple icons; the AbsentPostActivity one uses green icons. getData returns the same list so the
 * caller can read the selected flags after the user is done.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.AbsentPostActivity;
import com.ixmenia.cyc.Activity.TeacherClassActivity;
import com.ixmenia.cyc.Model.Sick;
import com.ixmenia.cyc.R;

import java.util.List;

public class SickAdapter extends RecyclerView.Adapter<SickViewHolder> {
    private List<Sick> data;
    /**
     * Only one of context1 and context2 is assigned, depending on the constructor.
     * onBindViewHolder chooses its branch by isTeacher, so each branch only reads the activity
     * that was set.
     */
    private AbsentPostActivity context2;
    private TeacherClassActivity context1;
    private boolean isTeacher = false;

    public SickAdapter(AbsentPostActivity ctx, List<Sick> data) {
        this.context2 = ctx;
        this.data = data;
        isTeacher = false;
    }

    public SickAdapter(TeacherClassActivity ctx, List<Sick> data) {
        this.context1 = ctx;
        this.data = data;
        isTeacher = true;
    }

    public List<Sick> getData() {
        return data;
    }

    @Override
    public SickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sick, parent, false);
        return new SickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SickViewHolder holder, final int position) {
        if (isTeacher) {
            holder.tvSickName.setText(data.get(position).getName());

            if (data.get(position).isSelected) {
                holder.imvCheckbox.setImageDrawable(context1.getDrawable(R.drawable.ic_choose_purple));
            } else {
                holder.imvCheckbox.setImageDrawable(context1.getDrawable(R.drawable.ic_unchoose_purple));
            }

            holder.imvCheckbox.setOnClickListener(view -> {
                // Flips the flag on the shared item, then redraws every row so the icon matches
                // the new state.
                data.get(position).isSelected = !data.get(position).isSelected;
                notifyDataSetChanged();
            });

        } else {
            holder.tvSickName.setText(data.get(position).getName());

            if (data.get(position).isSelected) {
                holder.imvCheckbox.setImageDrawable(context2.getDrawable(R.drawable.ic_choose_green));
            } else {
                holder.imvCheckbox.setImageDrawable(context2.getDrawable(R.drawable.ic_unchoose_green));
            }

            holder.imvCheckbox.setOnClickListener(view -> {
                data.get(position).isSelected = !data.get(position).isSelected;
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
