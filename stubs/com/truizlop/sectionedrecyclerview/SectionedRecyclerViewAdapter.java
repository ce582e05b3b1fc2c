// Stand-in for SectionedRecyclerView's adapter (com.truizlop.sectionedrecyclerview), not served: header, items, footer per section.
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1, TYPE_FOOTER = -2, TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    // {section, index in section: -1 header, -2 footer, else item}
    private int[] locate(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            if (position == 0) return new int[]{s, -1};
            position--;
            int n = getItemCountForSection(s);
            if (position < n) return new int[]{s, position};
            position -= n;
            if (hasFooterInSection(s)) {
                if (position == 0) return new int[]{s, -2};
                position--;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        return count;
    }

    /**
     * Returns only three fixed view types. The library's adapter also lets subclasses supply their
     * own header, footer and item view types.
     */
    @Override
    public int getItemViewType(int position) {
        int i = locate(position)[1];
        return i == -1 ? TYPE_HEADER : i == -2 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateSectionHeaderViewHolder(parent, viewType)
                : viewType == TYPE_FOOTER ? onCreateSectionFooterViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) onBindSectionHeaderViewHolder((H) holder, at[0]);
        else if (at[1] == -2) onBindSectionFooterViewHolder((F) holder, at[0]);
        else onBindItemViewHolder((VH) holder, at[0], at[1]);
    }
}
