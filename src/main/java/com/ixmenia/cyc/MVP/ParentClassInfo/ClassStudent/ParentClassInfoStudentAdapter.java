/*
 * Binds each StudentResultData to a list row showing the Glide-loaded avatar, full name, health
 * note and reformatted birthday. Rows are recycled through a ViewHolder kept in the row's tag, so
 * view lookups happen once per inflated row. An optional type value of 1 hides the info icon on
 * every row.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ClassStudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParentClassInfoStudentAdapter extends ArrayAdapter<StudentResultData> {
    Context mContext;
    /**
     * The same list object is given to the superclass, so items the caller adds to that list
     * appear after notifyDataSetChanged.
     */
    private List<StudentResultData> dataSet;
    /**
     * Stays 0 with the two-argument constructor, and only the value 1 changes how rows are drawn.
     */
    private int type = 0;
    public int selectedIndex = -1;

    public ParentClassInfoStudentAdapter(List<StudentResultData> data, Context context) {
        super(context, R.layout.item_teacher_class_info_student, data);
        this.dataSet = data;
        this.mContext = context;
    }

    /**
     * Chains to the two-argument constructor first, so the data and context are set before the
     * type.
     */
    public ParentClassInfoStudentAdapter(List<StudentResultData> data, Context context, int typeAdapter) {
        this(data, context);
        this.type = typeAdapter;
    }

    private class ViewHolder {
        ImageView imvAvatar;
        ImageView imvInfo;
        TextView tvName;
        TextView tvBirthday;
        TextView tvDesciption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentResultData data = getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered, and its children are looked
        // up once and stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_teacher_class_info_student, parent, false);

            viewHolder.imvAvatar = (ImageView) convertView.findViewById(R.id.imv_item_teacher_class_info_student_avatar);
            viewHolder.imvInfo = (ImageView) convertView.findViewById(R.id.iv_info);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_name);
            viewHolder.tvBirthday = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_birthday);
            viewHolder.tvDesciption = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_description);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder, so no findViewById calls are
            // repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imvAvatar.setTag(position);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded image on disk, so
        // a scrolled-back avatar can load without a new download.
        Glide.with(mContext)
                .load(data.getImageLink())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imvAvatar);
        viewHolder.imvAvatar.setTag(position);

        viewHolder.tvName.setText(data.getFullName());
        viewHolder.tvDesciption.setText(data.getHealthNote());
        // getDob must look like "2015-03-08T00:00:00", which is shown as "08/03/2015". If parsing
        // fails, the birthday text is cleared.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Only ParseException is caught, so getDob must not be null here.
            Date dob = inputFormat.parse(data.getDob());
            String outputText = outputFormat.format(dob);
            viewHolder.tvBirthday.setText(outputText);
        } catch (ParseException e) {
            viewHolder.tvBirthday.setText("");
            e.printStackTrace();
        }

        // type is fixed for each adapter, so either every row hides the icon or none does. With
        // other types, the icon keeps the visibility set in the layout.
        if (type == 1) {
            viewHolder.imvInfo.setVisibility(View.GONE);
        }

        return convertView;
    }
}
