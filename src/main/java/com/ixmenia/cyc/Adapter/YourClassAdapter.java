/*
 * Shows a teacher's classes as selectable cards and drives paging. Each bind loads the class image
 * with Glide, falling back to a default class drawable, fills three texts and styles the card from
 * its isSelected flag. Binding the last position reports it to the OnBottomReachedListener, while
 * binding any other position calls reShowLoadMore on TeacherHomeActivity. A click keeps selection
 * in the list flags and CYCApplication and restyles only the previous and new holders.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Interface.OnBottomReachedListener;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.R;

import java.util.List;

public class YourClassAdapter extends RecyclerView.Adapter<YourClassViewHolder> {

    private TeacherHomeActivity context;
    private List<TeacherClassData> data;
    private OnBottomReachedListener onBottomReachedListener;

    /**
     * Must be set before the last row binds, because onBindViewHolder calls the listener with no
     * null check.
     */
    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    private YourClassViewHolder currentHolderSelected;

    public YourClassAdapter(TeacherHomeActivity mContext, List<TeacherClassData> list) {
        this.context = mContext;
        this.data = list;
    }

    @NonNull
    @Override
    public YourClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_your_class_list, viewGroup, false);
        return new YourClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final YourClassViewHolder holder, final int i) {
        // The class drawable shows as placeholder while loading, and on failure the listener puts
        // it in place again. Both callbacks return false, so Glide still runs its usual handling
        // of the target.
        Glide
                .with(context)
                .load(data.get(i).getImageLink())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.avatar.setImageDrawable(context.getDrawable(R.drawable.class_selection));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.avatar.setImageDrawable(resource);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(context.getDrawable(R.drawable.class_selection))
                .into(holder.avatar);
        // With ten classes, binding position 9 calls onBottomReached(9) every time that row binds,
        // and positions 0 to 8 call reShowLoadMore. A one-item list only ever takes the bottom
        // branch.
        if (i == data.size() - 1) {
            onBottomReachedListener.onBottomReached(i);
        } else {
            context.reShowLoadMore();
        }
        holder.className.setText(data.get(i).getName());
        holder.classSchool.setText(data.get(i).getSchoolName());
        holder.teacherMajor.setText(data.get(i).getRoleName());
        // Same selection rule as the child list: full alpha and a visible check when flagged, 0.4
        // alpha and a hidden check otherwise.
        if (data.get(i).isSelected) {
            holder.region.setAlpha(1f);
            holder.check.setVisibility(View.VISIBLE);
            currentHolderSelected = holder;
        } else {
            holder.region.setAlpha(0.4f);
            holder.check.setVisibility(View.GONE);
        }
        holder.region.setOnClickListener(v -> {
            for (TeacherClassData classData : data) {
                classData.isSelected = false;
            }
            CYCApplication.setCurrentClassIndexSelected("" + i);
            // The index is stored as a string, then read back through the getter to flag the
            // tapped class, so the stored value and the flagged row stay in step.
            data.get(CYCApplication.getCurrentClassIndexSelected()).isSelected = true;
            if (currentHolderSelected != null) {
                currentHolderSelected.region.setAlpha(0.4f);
                currentHolderSelected.check.setVisibility(View.GONE);
            }
            holder.region.setAlpha(1f);
            holder.check.setVisibility(View.VISIBLE);
            currentHolderSelected = holder;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
