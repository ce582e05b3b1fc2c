/*
 * Caches the views of one home service row, including the count badge and the outer layout whose
 * height the adapter sets from the display.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class ParentHomeServiceViewHolder extends RecyclerView.ViewHolder {
	TextView count;
	ImageView avatar;
	TextView title;
	RelativeLayout region;
	/**
	 * The adapter replaces this layout's params on each bind to size the row.
	 */
	LinearLayout parent;

	ParentHomeServiceViewHolder(View itemView) {
		super(itemView);

		count = itemView.findViewById(R.id.parent_home_service_count);
		avatar = itemView.findViewById(R.id.parent_home_service_list_avatar);
		title = itemView.findViewById(R.id.parent_home_service_list_title);
		region = itemView.findViewById(R.id.parent_home_service_list_view);
		parent = itemView.findViewById(R.id.ll_parent_item);
	}
}
