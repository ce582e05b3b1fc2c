/*
 * Adapter that renders a list of Receipt objects as rows of item_tuition_bill_list. Each row shows
 * a receipt's code, date, customer name, total, remark, and payment method name and icon. The
 * adapter holds the caller's list by reference, so it reflects later changes to that list only
 * after a RecyclerView notify call. A null list counts as empty.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionBillList;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Model.TuitionRes.Receipt;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;

import java.util.List;

public class TuitionBillListAdapter extends RecyclerView.Adapter<TuitionBillListAdapter.ViewHolder> {
    /**
     * The same List instance passed to the constructor; it is not copied.
     */
    private List<Receipt> mData;
    private TuitionBillListAdapter.ItemClickListener mClickListener;
    private TuitionBillListAdapter.ViewHolder mViewHolder;

    public TuitionBillListAdapter(List<Receipt> data) {
        mData = data;
        setHasStableIds(false);
    }

    @Override
    public TuitionBillListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tuition_bill_list, viewGroup, false);
        TuitionBillListAdapter.ViewHolder viewHolder = new TuitionBillListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TuitionBillListAdapter.ViewHolder holder, int position) {
        // Skips positions at or past the end instead of letting mData.get throw
        // IndexOutOfBoundsException.
        if (position >= getItemCount()) {
            return;
        }
        holder.bind(mData.get(position));
        mViewHolder = holder;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder for it.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMonth,tvDateClose,tvPersonClose,tvTotalAmount,tvRemark,tvBillPaymentName;

        private ImageView imvBillPayment;

        /**
         * Looks up every child view once per holder, so bind only assigns values when a row is
         * recycled.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvMonth = itemView.findViewById(R.id.tv_month);
            tvDateClose = itemView.findViewById(R.id.tv_date_close);
            tvPersonClose = itemView.findViewById(R.id.tv_person_close);
            tvTotalAmount = itemView.findViewById(R.id.tv_total_amount);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            imvBillPayment = itemView.findViewById(R.id.imv_bill_payment);
            tvBillPaymentName = itemView.findViewById(R.id.tv_bill_payment_name);
        }

        public void bind(Receipt data) {

            Resources res = itemView.getContext().getResources();
            String[] monthNames = res.getStringArray(R.array.material_calendar_months_array);

            // Despite its name, tvMonth shows the receipt code.
            tvMonth.setText(data.getCode());
            tvDateClose.setText(StringUtils.dateToStrShortDate(data.getReceiptDate()));
            tvPersonClose.setText(data.getCustomerName());
            tvTotalAmount.setText(StringUtils.numberToStrNumber(data.getTotalAmount()));
            // A null remark shows "..."; an empty remark is shown as an empty field.
            tvRemark.setText(data.getRemark() != null ? data.getRemark() : "...");
            tvBillPaymentName.setText(data.getPaymentMethodName());
            // The app icon serves as both the placeholder and the error image. Because Glide ties
            // the request to the ImageView, rebinding a recycled row replaces that row's earlier
            // load.
            Glide.with(itemView.getContext())
                    .load(data.getPaymentMethodIcon())
                    .placeholder(R.mipmap.app_icon_set)
                    .error(R.mipmap.app_icon_set)
                    .into(imvBillPayment);
        }
    }

    /**
     * Callback that receives the clicked row's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stores the listener and replaces any previous one.
     */
    public void setOnItemClickListener(TuitionBillListAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
