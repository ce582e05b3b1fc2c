/*
 * Shows one numbered cell per ChildGuardian, with a selected or unselected background and text
 * color taken from each item's isSelect flag. A tap clears isSelect on every item, sets it on the
 * tapped one, passes that item to the optional ClickListener and redraws the whole list. After any
 * tap, exactly one item is selected.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.MVP.AboutYourChild.AboutYourChildActivity;
import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.R;

import java.util.List;

public class ParentOrderAdapter extends RecyclerView.Adapter<ParentOrderViewHolder> {
    private AboutYourChildActivity context;
    private List<ChildGuardian> data;
    private ClickListener mClickListener;

    public ParentOrderAdapter(AboutYourChildActivity context, List<ChildGuardian> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ParentOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_order, parent, false);
        return new ParentOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ParentOrderViewHolder holder, final int position) {
        if (data.get(position).isSelect) {
            holder.selection.setBackground(context.getDrawable(R.drawable.background_parent_order_selected));
            holder.title.setTextColor(Color.parseColor(context, R.color.white));
        } else {
            holder.selection.setBackground(context.getDrawable(R.drawable.background_parent_order_unselected));
            holder.title.setTextColor(Color.parseColor(context, R.color.text_average_green));
        }
        // The label is the 1-based position, not a field of the item: position 0 shows "1" and
        // position 2 shows "3".
        holder.title.setText(String.valueOf(position + 1));
        holder.selection.setOnClickListener(view -> {
            // Every flag is cleared first, including ones on rows that are off screen, so any
            // earlier selection is dropped.
            for (ChildGuardian item : data) {
                item.isSelect = false;
            }
            data.get(position).isSelect = true;
            // The listener is optional and set through setClickListener. Without one, the
            // selection changes only inside the list.
            if (mClickListener != null) {
                mClickListener.onChangeItem(data.get(position));
            }
            // A full refresh is needed because the previously selected row, wherever it is, must
            // switch back to the unselected look.
            notifyDataSetChanged();
        });
    }

    public interface ClickListener {
        void onChangeItem(ChildGuardian selectItem);
    }

    public void setClickListener(ClickListener newClickListener) {
        mClickListener = newClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
