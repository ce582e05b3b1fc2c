/*
 * Binds the parent home screen's service list: each row gets an icon, a coloured title and an
 * optional count badge, sized from the display height. Taps are routed to a ParentHomeActivity
 * screen chosen purely by row index, so the order of dataList must match the switch below.
 */
package com.ixmenia.cyc.Adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Model.ParentHomeService;
import com.ixmenia.cyc.R;

import java.util.List;

public class ParentHomeServiceAdapter extends RecyclerView.Adapter<ParentHomeServiceViewHolder> {
	private List<ParentHomeService> dataList;
	private ParentHomeActivity context;

	public ParentHomeServiceAdapter(List<ParentHomeService> dataList, ParentHomeActivity context) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public ParentHomeServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_parent_home_service_list, viewGroup, false);

		return new ParentHomeServiceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ParentHomeServiceViewHolder holder, final int position) {
		ParentHomeService data = dataList.get(position);
		final DisplayMetrics metrics = new DisplayMetrics();

		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The display height is read on every bind. For example, a 1920 px tall display gives rows
		// of 240 px and a 128 px square icon (1920 / 15, integer division).
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height / 8);

		holder.parent.setLayoutParams(param);
		holder.avatar.setImageDrawable(context.getDrawable(data.getAvatar()));

		RelativeLayout.LayoutParams lParms = new RelativeLayout.LayoutParams(
				height / 15, height / 15);

		lParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		holder.avatar.setLayoutParams(lParms);
		holder.title.setText(data.getTitle());
		holder.title.setTextColor(Color.parseColor(context, data.getColor()));
		holder.title.setTextSize(12);
		// The pixel size from the dimension resource is the size the title finally uses.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_menu_home));

		holder.region.setOnClickListener(view -> {
			// Indices 0 to 7 each open a screen, and 8 opens the more-services popup; any higher
			// index does nothing. The captured position is the index at bind time.
			switch (position) {
				case 0:
					context.moveToAbsentPost();
					break;
				case 1:
					context.moveToTimelineActivity();
					break;
				case 2:
					context.moveToNoticeActivity();
					break;
				case 3:
					context.moveToWebAppActivity();
					break;
				case 4:
					context.moveToTuitionList();
					break;
				case 5:
					context.moveToParentMessageActivity();
					break;
				case 6:
					context.moveToMonthlyFoodMenu();
					break;
				case 7:
					context.moveToClassDetailActivity();
					break;
				case 8:
					context.showPopupMoreServices();
					break;
			}
		});

		// The badge is shown only for a positive count; zero or a negative count hides it and
		// frees its space.
		if (data.getCount() > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(String.valueOf(data.getCount()));
		} else {
			holder.count.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}
}
