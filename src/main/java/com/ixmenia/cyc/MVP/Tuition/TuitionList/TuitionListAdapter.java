/*
 * Renders each tuition bill as a card row in a ListView, so that the rows stack into one bill with
 * distinct top, middle and bottom styles. getView reuses rows through a ViewHolder stored in the
 * view tag. It fills in class name, month, amounts and date range, and shows either the remaining
 * amount or a completion marker. Clicks go to a single ItemClickListener set by the activity.
 * dataSet is the same list the activity refills.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixmenia.cyc.Model.TuitionRes.TuitionRes;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;

import java.util.List;

public class TuitionListAdapter extends ArrayAdapter<TuitionRes> {

    /**
     * Same list passed to ArrayAdapter; used here only to detect the last position.
     */
    private List<TuitionRes> dataSet;
    Context mContext;
    private ItemClickListener mClickListener;

    // View lookup cache
    private static class ViewHolder {
        TextView tvClassName;
        TextView tvMonth;
        TextView tvTitleRemainAmount;
        TextView tvRemainAmount;
        TextView tvTotalAmount;
        TextView tvFromDate;
        TextView tvToDate;
        LinearLayout llComplete;
        ImageView imvLine;
        CardView card;
        /**
         * Top margin as inflated from the layout, saved once so a recycled row can be reset before
         * position 0 overrides it.
         */
        int cardTopMargin;
    }

    public TuitionListAdapter(Context context, List<TuitionRes> data) {
        super(context, R.layout.item_tuition_list, data);
        this.dataSet = data;
        this.mContext=context;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final TuitionRes dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_tuition_list, parent, false);

            viewHolder.tvClassName = convertView.findViewById(R.id.tv_class_name);
            viewHolder.tvMonth = convertView.findViewById(R.id.tv_month);
            viewHolder.tvTitleRemainAmount = convertView.findViewById(R.id.tv_title_remain_amount);
            viewHolder.tvRemainAmount = convertView.findViewById(R.id.tv_remain_amount);
            viewHolder.tvTotalAmount = convertView.findViewById(R.id.tv_total_amount);
            viewHolder.tvFromDate = convertView.findViewById(R.id.tv_from_date);
            viewHolder.tvToDate = convertView.findViewById(R.id.tv_to_date);
            viewHolder.card = convertView.findViewById(R.id.card);
            // Read immediately after inflation, before any bind has changed the margin.
            viewHolder.cardTopMargin = ((LinearLayout.LayoutParams) viewHolder.card.getLayoutParams()).topMargin;
            viewHolder.imvLine = convertView.findViewById(R.id.imv_line);
            viewHolder.llComplete = convertView.findViewById(R.id.ll_complete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvClassName.setText(dataModel.getClassName());
        viewHolder.tvMonth.setText(mContext.getText(R.string.month) + " " + StringUtils.dateToStrMonth(dataModel.getMonth()));
        // The comparison uses intValue, so only the integer part counts; zero or negative hides
        // the amount and its title and shows the completion layout.
        if(dataModel.getRemainAmount().intValue() > 0) {
            viewHolder.tvRemainAmount.setText(StringUtils.numberToStrMoney(dataModel.getRemainAmount()));
            viewHolder.tvRemainAmount.setVisibility(View.VISIBLE);
            viewHolder.tvTitleRemainAmount.setVisibility(View.VISIBLE);
            viewHolder.llComplete.setVisibility(View.GONE);
        } else {
            viewHolder.tvRemainAmount.setVisibility(View.GONE);
            viewHolder.tvTitleRemainAmount.setVisibility(View.GONE);
            viewHolder.llComplete.setVisibility(View.VISIBLE);
        }
        viewHolder.tvTotalAmount.setText(StringUtils.numberToStrMoney(dataModel.getTotalAmount()));
        viewHolder.tvFromDate.setText(StringUtils.dateToStrShortDate(dataModel.getFromDate()));
        viewHolder.tvToDate.setText(StringUtils.dateToStrShortDate(dataModel.getToDate()));

        ((LinearLayout.LayoutParams) viewHolder.card.getLayoutParams()).topMargin = viewHolder.cardTopMargin;
        // The margin was just restored to the saved value, so only row 0 keeps the override. With
        // three items, row 0 gets the top background and margin 10, row 1 the middle one, and row
        // 2 the bottom one with the line hidden. A single item matches the first branch, so it
        // gets the top style with the line visible.
        if(position == 0) {
            viewHolder.card.setBackgroundResource(R.drawable.bg_top_bill);
            viewHolder.imvLine.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.card.getLayoutParams();
            // LayoutParams margins are in pixels, so this is 10 px regardless of screen density.
            params.topMargin = 10;
        } else if(position == dataSet.size() -1 ) {
            viewHolder.card.setBackgroundResource(R.drawable.bg_bottom_bill);
            viewHolder.imvLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.card.setBackgroundResource(R.drawable.bg_middle_bill);
            viewHolder.imvLine.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind so a recycled row always points to the item it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (mClickListener != null) mClickListener.goToDetail(dataModel);
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    // Called when an item is clicked
    public interface ItemClickListener {
        void goToDetail(TuitionRes data);
    }
}
