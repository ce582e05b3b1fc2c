// Stand-in for SectionedRecyclerViewAdapter's Section (io.github.luizgrp.sectionedrecyclerviewadapter), not served.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) { this.parameters = parameters; }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * A plain holder here; the real Section throws UnsupportedOperationException unless
     * overridden.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) { return new RecyclerView.ViewHolder(view) { }; }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) { }
}
