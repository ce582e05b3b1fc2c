/*
 * Binds each month of an evaluation book to a row with the month name, four weekly flower icons, a
 * month-level flower and two status icons. The adapter does not copy the list it receives; the
 * owner changes that list and then calls notifyDataSetChanged. ViewHolder looks up each child view
 * once when the row is inflated. bind then resets the month, percent and icon views from the item,
 * so a recycled row keeps none of the previous item's data. Taps go to the listener set through
 * setOnItemClickListener, which is read at tap time.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;

import java.util.List;

public class EvaluationBookStudentMonthListAdapter extends RecyclerView.Adapter<EvaluationBookStudentMonthListAdapter.ViewHolder> {
    /**
     * Shared with the caller, not copied; a null list is treated as empty by getItemCount.
     */
    private List<EvaluationBookStudent> mData;
    private EvaluationBookStudentMonthListAdapter.ViewHolder mViewHolder;
    private EvaluationBookStudentMonthListAdapter.ItemClickListener mClickListener;
    public interface ItemClickListener {
        void onItemClick(EvaluationBookStudent mData);
    }

    public EvaluationBookStudentMonthListAdapter(List<EvaluationBookStudent> evaluationBookList){
        this.mData = evaluationBookList;
        // With stable ids off, notifyDataSetChanged rebinds every visible row by position.
        setHasStableIds(false);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llWeek1, llWeek2, llWeek3, llWeek4;
        private TextView tvTitleWeek1, tvTitleWeek2, tvTitleWeek3, tvTitleWeek4;
        private ImageView ivFlowerWeek1, ivFlowerWeek2, ivFlowerWeek3, ivFlowerWeek4,
                ivGoodMonth, ivCalendar, ivUserCheck;
        private TextView tvShortMonth, tvDiligencePercent;


        public ViewHolder(View itemView) {
            super(itemView);

            llWeek1 = itemView.findViewById(R.id.ll_week_1);
            llWeek2 = itemView.findViewById(R.id.ll_week_2);
            llWeek3 = itemView.findViewById(R.id.ll_week_3);
            llWeek4 = itemView.findViewById(R.id.ll_week_4);

            // The four week rows reuse the ids tv_title and iv_flower, so each lookup must start
            // from that week's container; a lookup from itemView would return the first match
            // every time.
            tvTitleWeek1 = llWeek1.findViewById(R.id.tv_title);
            tvTitleWeek2 = llWeek2.findViewById(R.id.tv_title);
            tvTitleWeek3 = llWeek3.findViewById(R.id.tv_title);
            tvTitleWeek4 = llWeek4.findViewById(R.id.tv_title);

            ivFlowerWeek1 = llWeek1.findViewById(R.id.iv_flower);
            ivFlowerWeek2 = llWeek2.findViewById(R.id.iv_flower);
            ivFlowerWeek3 = llWeek3.findViewById(R.id.iv_flower);
            ivFlowerWeek4 = llWeek4.findViewById(R.id.iv_flower);

            ivGoodMonth = itemView.findViewById(R.id.iv_good_month);
            tvDiligencePercent = itemView.findViewById(R.id.tv_diligence_percent);
            tvShortMonth = itemView.findViewById(R.id.tv_month);

            ivCalendar = itemView.findViewById(R.id.iv_calendar);
            ivUserCheck = itemView.findViewById(R.id.iv_user_check);

            // The percent view is hidden once here and bind never shows it again, although bind
            // still sets its text.
            tvDiligencePercent.setVisibility(View.GONE);
            // Week titles depend only on position, so they are set once when the row is created
            // and never in bind.
            tvTitleWeek1.setText("Tuần 1");
            tvTitleWeek2.setText("Tuần 2");
            tvTitleWeek3.setText("Tuần 3");
            tvTitleWeek4.setText("Tuần 4");
        }

        public void bind(EvaluationBookStudent mData) {
            // A new listener is set on each bind so that a click reports the item now bound to
            // this row, not the one it was created with.
            itemView.setOnClickListener(v -> {
                if(mClickListener != null)
                    mClickListener.onItemClick(mData);
            });

            // Rows are recycled, so a null month or percent clears the text of the item previously
            // bound to this row.
            if(mData.getMonth() != null)
                tvShortMonth.setText(StringUtils.dateToStrMonth(mData.getMonth()));
            else
                tvShortMonth.setText("");
            if(mData.getDiligencePercent() != null)
                tvDiligencePercent.setText(mData.getDiligencePercent() + "%");
            else
                tvDiligencePercent.setText("");

            // Each week has two states: a good week shows ic_flower_2, any other shows
            // ic_flower_1.
            if(mData.getIsGoodWeek1()) {
                ivFlowerWeek1.setImageResource(R.drawable.ic_flower_2);
            }else {
                ivFlowerWeek1.setImageResource(R.drawable.ic_flower_1);
            }
            if(mData.getIsGoodWeek2()) {
                ivFlowerWeek2.setImageResource(R.drawable.ic_flower_2);
            }else {
                ivFlowerWeek2.setImageResource(R.drawable.ic_flower_1);
            }
            if(mData.getIsGoodWeek3()) {
                ivFlowerWeek3.setImageResource(R.drawable.ic_flower_2);
            }else {
                ivFlowerWeek3.setImageResource(R.drawable.ic_flower_1);
            }
            if(mData.getIsGoodWeek4()) {
                ivFlowerWeek4.setImageResource(R.drawable.ic_flower_2);
            }else {
                ivFlowerWeek4.setImageResource(R.drawable.ic_flower_1);
            }


            // The background changes with the icon; setting it to null in the else branch clears
            // the background left behind when a row that showed a good month is recycled.
            if(mData.getIsGoodMonth()) {
                ivGoodMonth.setImageResource(R.drawable.ic_big_flower_2);
                ivGoodMonth.setBackground(itemView.getResources().getDrawable(R.drawable.bg_big_flower));
            }else {
                ivGoodMonth.setImageResource(R.drawable.ic_big_flower_1);
                ivGoodMonth.setBackground(null);
            }

            // A user id greater than zero counts as confirmed, and zero or a negative value shows
            // the unconfirmed icon; the reply check below follows the same rule.
            if(mData.getConfirmedByUserId() > 0) {
                ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_2);
            }else {
                ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_1);
            }
            if(mData.getReplyByCustomerId() > 0) {
                ivUserCheck.setImageResource(R.drawable.ic_user_check_2);
            }else {
                ivUserCheck.setImageResource(R.drawable.ic_user_check_1);
            }
        }
    }

    @Override
    public EvaluationBookStudentMonthListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evaluation_book_student_rate, parent, false);
        return new EvaluationBookStudentMonthListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EvaluationBookStudentMonthListAdapter.ViewHolder holder, int position) {
        // A position past the current list size returns early and leaves the holder showing its
        // previous content.
        if(position >= getItemCount())
            return;

        holder.bind(mData.get(position));
        this.mViewHolder = holder;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Can be called before or after the adapter is attached, since each click reads mClickListener
     * at that moment.
     */
    public void setOnItemClickListener(EvaluationBookStudentMonthListAdapter.ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

}
