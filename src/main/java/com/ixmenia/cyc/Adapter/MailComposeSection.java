/*
 * Supplies one titled section of a sectioned RecyclerView: a header row showing the title,
 * followed by one item row per HistoryNotice with its title and content. Item taps go to the
 * ClickListener along with the section title, so one listener can serve several sections.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Model.HistoryNotice;
import com.ixmenia.cyc.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class MailComposeSection extends Section {
	private final String title;
	private final List<HistoryNotice> list;
	private final ClickListener clickListener;

	public MailComposeSection(@NonNull final String title,
	                          @NonNull final List<HistoryNotice> list,
	                          @NonNull final ClickListener clickListener) {
		super(SectionParameters.builder()
				.itemResourceId(R.layout.item_history_mail_compose)
				.headerResourceId(R.layout.item_header)
				.build());

		this.title = title;
		this.list = list;
		this.clickListener = clickListener;
	}

	@Override
	public int getContentItemsTotal() {
		return list.size();
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {
		return new MailComposeItemViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
		return new MailComposeHeaderViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		final MailComposeItemViewHolder itemHolder = (MailComposeItemViewHolder) holder;

		final HistoryNotice notice = list.get(position);

		itemHolder.tvHeader.setText(notice.getTitle());
		itemHolder.tvContent.setText(notice.getContent());

		// The position sent is read at click time from getAdapterPosition. That value counts rows
		// across the whole adapter, headers included, so it differs from the section-local index
		// used for list.get.
		itemHolder.rootView.setOnClickListener(v ->
				clickListener.onItemRootViewClicked(title, itemHolder.getAdapterPosition()));
	}

	@Override
	public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
		((MailComposeHeaderViewHolder) holder).tvTitle.setText(title);
	}

	/**
	 * Callback for item taps; title identifies the section the tapped row belongs to.
	 */
	public interface ClickListener {
		void onItemRootViewClicked(@NonNull final String title, final int position);
	}
}
