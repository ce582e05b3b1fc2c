/*
 * Caches the title, arrow, check icon, nested list and tappable container of one level-9 tree row,
 * so binding needs no repeated view lookups.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class MailComposeLevel9ViewHolder extends RecyclerView.ViewHolder {
	TextView title;
	ImageView dropdown;
	ImageView check;
	/**
	 * The nested list that hosts the next tree level for this row.
	 */
	RecyclerView childRecycler;
	LinearLayout container;

	MailComposeLevel9ViewHolder(View itemView) {
		super(itemView);

		title = itemView.findViewById(R.id.title);
		dropdown = itemView.findViewById(R.id.dropdown);
		check = itemView.findViewById(R.id.check);
		childRecycler = itemView.findViewById(R.id.tree_child);
		container = itemView.findViewById(R.id.container);
	}
}
