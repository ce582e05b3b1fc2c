/*
 * Turns each HistoryPhysical into a row of the history list. It reuses recycled rows through a
 * ViewHolder kept in the view's tag. Each row shows the check date as month and year, the raw
 * numbers, and the three result names, coloured by their result codes. The stored account type
 * picks between two colour schemes and decides whether tapping the edit frame calls the view
 * contract's showActionDialog with that row's record.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.Model.HistoryPhysical;
import com.ixmenia.cyc.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TeacherStudentHealthyHistoryAdapter extends ArrayAdapter<HistoryPhysical> {

    /**
     * The same list is handed to ArrayAdapter, which getItem reads; this field is only assigned
     * here.
     */
    private List<HistoryPhysical> dataSet;
    Context mContext;
    TeacherStudentHealthyHistoryContract.View viewContract;
    public int selectedIndex = -1;

    /**
     * Holds the looked-up child views so a recycled row skips the findViewById calls.
     */
    private class ViewHolder {
        TextView tvCheckDate;
        TextView tvMonth;
        TextView tvWeight;
        TextView tvHeight;
        TextView tvBmi;
        TextView tvWeightName;
        TextView tvHeightName;
        TextView tvBmiName;
        CircleImageView civEdit;
        FrameLayout flEdit;
        LinearLayout llMonthContainer;
        TextView tvMonthTitle;
    }

    /**
     * The row layout passed to super is the same one getView inflates itself.
     */
    public TeacherStudentHealthyHistoryAdapter(List<HistoryPhysical> data, Context context, TeacherStudentHealthyHistoryContract.View viewContract) {
        super(context, R.layout.item_history_physical, data);
        this.dataSet = data;
        this.mContext = context;
        this.viewContract = viewContract;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read fresh for every call, so a recycled row always shows the record at this position.
        HistoryPhysical dataModel = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // New formatters are made on each call. The first parses the server's date-time string,
        // and the second prints month/four-digit year.
        final SimpleDateFormat[] simpleDateFormat = {new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")};
        final SimpleDateFormat[] format = {new SimpleDateFormat("MM/yyyy")};
        String currentDate;
        // Inflate and look up children only when there is no recycled row to reuse.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_history_physical, parent, false);
            viewHolder.tvCheckDate = (TextView) convertView.findViewById(R.id.tv_check_date);
            viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.tvWeight = (TextView) convertView.findViewById(R.id.tv_weight);
            viewHolder.tvHeight = (TextView) convertView.findViewById(R.id.tv_height);
            viewHolder.tvBmi = (TextView) convertView.findViewById(R.id.tv_bmi);
            viewHolder.tvWeightName = (TextView) convertView.findViewById(R.id.tv_weight_name);
            viewHolder.tvHeightName = (TextView) convertView.findViewById(R.id.tv_height_name);
            viewHolder.tvBmiName = (TextView) convertView.findViewById(R.id.tv_bmi_name);
            viewHolder.flEdit = (FrameLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.civEdit = (CircleImageView) convertView.findViewById(R.id.civ_edit);
            viewHolder.llMonthContainer = (LinearLayout) convertView.findViewById(R.id.ll_month_container);
            viewHolder.tvMonthTitle = (TextView) convertView.findViewById(R.id.tv_month_title);


            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the ViewHolder that was set as its tag when it was
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // If parsing fails, the stack trace is printed and tvCheckDate keeps its old text, which
        // on a recycled row belongs to another record.
        try {
            currentDate = format[0].format(simpleDateFormat[0].parse(dataModel.getCheckDate()));
            viewHolder.tvCheckDate.setText(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Concatenation with "" gives Float.toString output, so a weight of 20f shows as "20.0"
        // and 15.5f as "15.5".
        viewHolder.tvMonth.setText(dataModel.getMontOfAge() + "");
        viewHolder.tvWeight.setText(dataModel.getWeight() + "");
        viewHolder.tvHeight.setText(dataModel.getHeight() + "");
        viewHolder.tvBmi.setText(dataModel.getbMI() + "");

        // A null name is shown as empty text.
        viewHolder.tvWeightName.setText(dataModel.getWeightZScoreResultName());
        viewHolder.tvHeightName.setText(dataModel.getHeightZScoreResultName());
        viewHolder.tvBmiName.setText(dataModel.getbMIResultName());

        // 0 : Bình thường
        viewHolder.tvWeightName.setTextColor((dataModel.getWeightZScoreResultValue() != null && dataModel.getWeightZScoreResultValue().equals("0")) ? ContextCompat.getColor(mContext, R.color.text_physical_normal) : ContextCompat.getColor(mContext, R.color.text_physical_not_normal));
        // Height and BMI labels follow the same rule: only the exact string "0" gets the normal
        // colour, and null or any other code gets the not-normal colour.
        viewHolder.tvHeightName.setTextColor((dataModel.getHeightZScoreResultValue() != null && dataModel.getHeightZScoreResultValue().equals("0")) ? ContextCompat.getColor(mContext, R.color.text_physical_normal) : ContextCompat.getColor(mContext, R.color.text_physical_not_normal));
        viewHolder.tvBmiName.setTextColor((dataModel.getbMIResultValue() != null && dataModel.getbMIResultValue().equals("0")) ? ContextCompat.getColor(mContext, R.color.text_physical_normal) : ContextCompat.getColor(mContext, R.color.text_physical_not_normal));


        // Only the exact string "Teacher" counts as a teacher. A teacher's edit frame calls the
        // contract with this row's record. For any other account only the icon is hidden;
        // INVISIBLE keeps its space, so the row layout does not shift.
        if (SharedPreference.getAccountType(mContext).equals("Teacher")) {
            viewHolder.flEdit.setOnClickListener(view -> {
                viewContract.showActionDialog(dataModel);
            });
        } else {
            viewHolder.civEdit.setVisibility(View.INVISIBLE);
        }

        // Teachers get the blue text colour and border, and every other account type gets green.
        int textBackgroundColor = R.color.main_teacher_class_color;
        int textBgr = R.drawable.background_border_blue;
        if(!SharedPreference.getAccountType(mContext).equals("Teacher")){
            textBackgroundColor = R.color.text_medium_green;
            textBgr = R.drawable.background_border_green;
        }

        // Every numeric field, the date and the month box get the chosen scheme, so a recycled row
        // cannot keep the other scheme's colours.
        viewHolder.tvCheckDate.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        viewHolder.tvWeight.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        viewHolder.tvHeight.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        viewHolder.tvBmi.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        viewHolder.llMonthContainer.setBackground(mContext.getDrawable(textBgr));
        viewHolder.tvMonthTitle.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        viewHolder.tvMonth.setTextColor(ContextCompat.getColor(mContext, textBackgroundColor));
        return result;
    }
}
