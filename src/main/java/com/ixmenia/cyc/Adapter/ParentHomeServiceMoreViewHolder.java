/*
 * Caches the icon, title and tappable region of one more-services row, using the same view ids as
 * the home service row.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

class ParentHomeServiceMoreViewHolder extends RecyclerView.ViewHolder {
	ImageView avatar;
	TextView title;
	RelativeLayout region;

	ParentHomeServiceMoreViewHolder(View itemView) {
		super(itemView);

		avatar = itemView.findViewById(R.id.parent_home_service_list_avatar);
		title = itemView.findViewById(R.id.parent_home_service_list_title);
		// Clicks are attached to this region, not to the whole item view.
		region = itemView.findViewById(R.id.parent_home_service_list_view);
	}
}
