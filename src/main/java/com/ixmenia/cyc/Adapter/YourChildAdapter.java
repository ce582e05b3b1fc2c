/*
 * Shows a parent's list of Child records as selectable cards and records the chosen position in
 * CYCApplication. Binding fills the texts, picks a gender avatar, loads a remote photo with Glide
 * when a link is given, and styles each card from its Child's isSelected flag. A click changes the
 * flags and then restyles just two holders directly, the remembered currentHolderSelected and the
 * tapped one, instead of asking RecyclerView to rebind.
 */
package com.ixmenia.cyc.Adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Model.Child;
import com.ixmenia.cyc.R;

import java.util.List;
import java.util.Objects;

public class YourChildAdapter extends RecyclerView.Adapter<YourChildViewHolder> {

    private ParentHomeActivity context;
    private List<Child> data;
    /**
     * Holder last bound or clicked as selected; the click handler dims it before highlighting the
     * new one. It stays null until a selected row binds or a row is clicked.
     */
    private YourChildViewHolder currentHolderSelected;

    public YourChildAdapter(ParentHomeActivity mContext, List<Child> list) {
        this.context = mContext;
        this.data = list;
    }

    @NonNull
    @Override
    public YourChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_your_child_list, viewGroup, false);
        return new YourChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final YourChildViewHolder holder, final int i) {
        holder.name.setText(data.get(i).getFullName());
        holder.classroom.setText(data.get(i).getClassName());
        holder.school.setText(data.get(i).getSchoolName());
        // The drawable is chosen by whether the gender name contains Nam; every other value gets
        // the girl drawable.
        holder.avatar.setImageDrawable(data.get(i).getGenderName().contains("Nam") ? context.getDrawable(R.drawable.boy_selection) : context.getDrawable(R.drawable.girl_selection));
        Drawable placeholder = Objects.requireNonNull(data.get(i).getGenderName().contains("Nam") ? context.getDrawable(R.drawable.boy_selection) : context.getDrawable(R.drawable.girl_selection));
        // An empty link cancels any Glide request still attached to this recycled holder, so a
        // late load cannot replace the placeholder; a null link throws a NullPointerException
        // here.
        if (data.get(i).getImage().equals("")) {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageDrawable(placeholder);
        } else {
            Glide
                    .with(context)
                    .load(data.get(i).getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        }
        // Selected cards get full alpha and a visible check, others get 0.4 alpha and a hidden
        // check; binding a selected card also makes it the remembered holder.
        if (data.get(i).isSelected) {
            holder.region.setAlpha(1f);
            holder.check.setVisibility(View.VISIBLE);
            currentHolderSelected = holder;
        } else {
            holder.region.setAlpha(0.4f);
            holder.check.setVisibility(View.GONE);
        }
        // Tapping row 2 clears every flag, stores "2" in CYCApplication, reads it back as the
        // index and flags data.get(2), then restyles only the old and new holders.
        holder.region.setOnClickListener(v -> {
            for (Child child : data) {
                child.isSelected = false;
            }
            CYCApplication.setCurrentChildIndexSelected("" + i);
            data.get(CYCApplication.getCurrentChildIndexSelected()).isSelected = true;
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
