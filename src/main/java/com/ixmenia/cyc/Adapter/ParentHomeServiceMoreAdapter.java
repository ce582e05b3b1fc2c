/*
 * Binds the extra services listed in the more-services view, reusing the home row layout but
 * without display-based sizing or a count badge. Taps go to ParentHomeActivity by row index: 0 to
 * 4 open screens, 5 shows the sign-out popup, and any other index does nothing.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Model.ParentHomeService;
import com.ixmenia.cyc.R;

import java.util.List;

public class ParentHomeServiceMoreAdapter extends RecyclerView.Adapter<ParentHomeServiceMoreViewHolder> {
	private List<ParentHomeService> dataList;
	private ParentHomeActivity context;

	public ParentHomeServiceMoreAdapter(List<ParentHomeService> dataList, ParentHomeActivity context) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public ParentHomeServiceMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_parent_home_service_list, viewGroup, false);

		return new ParentHomeServiceMoreViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ParentHomeServiceMoreViewHolder holder, final int position) {
		ParentHomeService data = dataList.get(position);

		holder.avatar.setImageDrawable(context.getDrawable(data.getAvatar()));
		holder.title.setText(data.getTitle());
		holder.title.setTextColor(Color.parseColor(context, data.getColor()));
		holder.region.setOnClickListener(view -> {
			// Only the position at bind time is used, so dataList order must match these cases.
			switch (position) {
				case 0:
					context.moveToEvaluationBookActivity();
					break;
				case 1:
					context.moveToNewsActivity();
					break;
				case 2:
					context.moveToContactActivity();
					break;
				case 3:
					context.moveToSuggestForAppActivity();
					break;
				case 4:
					context.moveToUpdatePasswordActivity();
					break;
				case 5:
					context.showPopupSignOut();
					break;
			}
		});
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}
}
