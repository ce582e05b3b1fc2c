/*
 * Renders one row per student: avatar, name, birth date, a flower icon for each of four weeks, a
 * larger flower for the month, and icons for confirmation and reply. The adapter reads the list
 * passed to its constructor, so the owner changes that list in place and calls
 * notifyDataSetChanged. Each row's views are looked up once in ViewHolder. bind then sets every
 * view on both branches, so a recycled row never keeps the previous student's state. Row taps go
 * to the listener set through setOnItemClickListener, which is looked up at tap time.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;

import java.util.List;

public class EvaluationBookStudentListAdapter extends RecyclerView.Adapter<EvaluationBookStudentListAdapter.ViewHolder> {
    /**
     * Not copied: this is the owner's list, and changes to it show after notifyDataSetChanged.
     */
    private List<EvaluationBookStudent> mData;
    private ViewHolder mViewHolder;
    private ItemClickListener mClickListener;

    public EvaluationBookStudentListAdapter(List<EvaluationBookStudent> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public EvaluationBookStudentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_evaluation_book_student_list, parent, false);
        return new EvaluationBookStudentListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationBookStudentListAdapter.ViewHolder holder, int position) {
        // Returns without binding if the position is past the end of the list.
        if (position >= getItemCount()) return;
        EvaluationBookStudent data = mData.get(position);
        holder.bind(data);
        mViewHolder = holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imvAvatar;
        private ImageView ivCalendar;
        private ImageView ivUserCheck;
        private TextView tvName;
        private TextView tvBirthday;
        private LinearLayout llWeek1;
        private LinearLayout llWeek2;
        private LinearLayout llWeek3;
        private LinearLayout llWeek4;
        private TextView tvTitleWeek1;
        private TextView tvTitleWeek2;
        private TextView tvTitleWeek3;
        private TextView tvTitleWeek4;
        private ImageView ivFlowerWeek1;
        private ImageView ivFlowerWeek2;
        private ImageView ivFlowerWeek3;
        private ImageView ivFlowerWeek4;
        private ImageView ivGoodMonth;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvAvatar = itemView.findViewById(R.id.imv_avatar);
            ivCalendar = itemView.findViewById(R.id.iv_calendar);
            ivUserCheck = itemView.findViewById(R.id.iv_user_check);
            tvName = itemView.findViewById(R.id.tv_name);
            tvBirthday = itemView.findViewById(R.id.tv_birthday);


            // The four week rows reuse one layout, so each title and flower is found inside its
            // own row container. Searching itemView instead would return the first row's views
            // each time.
            llWeek1 = itemView.findViewById(R.id.ll_week_1);
            llWeek2 = itemView.findViewById(R.id.ll_week_2);
            llWeek3 = itemView.findViewById(R.id.ll_week_3);
            llWeek4 = itemView.findViewById(R.id.ll_week_4);

            tvTitleWeek1 = llWeek1.findViewById(R.id.tv_title);
            tvTitleWeek2 = llWeek2.findViewById(R.id.tv_title);
            tvTitleWeek3 = llWeek3.findViewById(R.id.tv_title);
            tvTitleWeek4 = llWeek4.findViewById(R.id.tv_title);

            ivFlowerWeek1 = llWeek1.findViewById(R.id.iv_flower);
            ivFlowerWeek2 = llWeek2.findViewById(R.id.iv_flower);
            ivFlowerWeek3 = llWeek3.findViewById(R.id.iv_flower);
            ivFlowerWeek4 = llWeek4.findViewById(R.id.iv_flower);
            ivGoodMonth = itemView.findViewById(R.id.iv_good_month);
            // Titles are the same for every student, so they are set once per holder instead of on
            // each bind.
            tvTitleWeek1.setText("Tuần 1");
            tvTitleWeek2.setText("Tuần 2");
            tvTitleWeek3.setText("Tuần 3");
            tvTitleWeek4.setText("Tuần 4");
        }

        public void bind(EvaluationBookStudent data) {
            // Set on each bind so the lambda captures this row's current student. mClickListener
            // is read at tap time, so a listener set later still works.
            itemView.setOnClickListener(view -> {
                if (mClickListener != null) mClickListener.onItemClick(data);
            });

            // Shows the default avatar while the image loads and when it fails to load.
            Glide
                    .with(itemView)
                    .load(data.getStudentImage())
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(imvAvatar);
            // Null fields become empty text, so a recycled row does not show the prior student's
            // name or date.
            if (data.getStudentFullName() != null) {
                tvName.setText(data.getStudentFullName());
            } else {
                tvName.setText("");
            }
            if (data.getDateOfBirth() != null) {
                tvBirthday.setText(StringUtils.dateToStrShortDate(data.getDateOfBirth()));
            } else {
                tvBirthday.setText("");
            }

            // ic_flower_2 marks a good week and ic_flower_1 marks the rest; the same rule repeats
            // for each week.
            if (data.getIsGoodWeek1()) {
                ivFlowerWeek1.setImageResource(R.drawable.ic_flower_2);
            } else {
                ivFlowerWeek1.setImageResource(R.drawable.ic_flower_1);
            }
            if (data.getIsGoodWeek2()) {
                ivFlowerWeek2.setImageResource(R.drawable.ic_flower_2);
            } else {
                ivFlowerWeek2.setImageResource(R.drawable.ic_flower_1);
            }
            if (data.getIsGoodWeek3()) {
                ivFlowerWeek3.setImageResource(R.drawable.ic_flower_2);
            } else {
                ivFlowerWeek3.setImageResource(R.drawable.ic_flower_1);
            }

            if (data.getIsGoodWeek4()) {
                ivFlowerWeek4.setImageResource(R.drawable.ic_flower_2);
            } else {
                ivFlowerWeek4.setImageResource(R.drawable.ic_flower_1);
            }

            // The background is cleared in the else branch, since a recycled row may still carry
            // it from a good month.
            if (data.getIsGoodMonth()) {
                ivGoodMonth.setImageResource(R.drawable.ic_big_flower_2);
                ivGoodMonth.setBackground(itemView.getResources().getDrawable(R.drawable.bg_big_flower));
            } else {
                ivGoodMonth.setImageResource(R.drawable.ic_big_flower_1);
                ivGoodMonth.setBackground(null);
            }

            // Any positive confirming user id counts as confirmed; zero or below shows the
            // unconfirmed calendar.
            if (data.getConfirmedByUserId() > 0) {
                ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_2);
            } else {
                ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_1);
            }

            // Same rule for the reply: a positive customer id means replied.
            if (data.getReplyByCustomerId() > 0) {
                ivUserCheck.setImageResource(R.drawable.ic_user_check_2);
            } else {
                ivUserCheck.setImageResource(R.drawable.ic_user_check_1);
            }
        }

    }


    /**
     * Callback for a tapped row, given the student bound to it.
     */
    public interface ItemClickListener {
        void onItemClick(EvaluationBookStudent data);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }
}
