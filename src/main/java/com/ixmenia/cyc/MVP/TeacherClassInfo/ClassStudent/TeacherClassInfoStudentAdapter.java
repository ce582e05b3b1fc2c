/*
 * Renders each student of a class as a list row with avatar, full name, health note and birthday.
 * It holds the caller's list, which is also given to the ArrayAdapter superclass, so callers
 * change that list and then call notifyDataSetChanged to redraw. Rows are recycled, and a
 * ViewHolder kept in each row view's tag means the child views are looked up once per inflated
 * row.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.ClassStudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherClassInfoStudentAdapter extends ArrayAdapter<StudentResultData> {
    private List<StudentResultData> dataSet;
    Context mContext;

    public TeacherClassInfoStudentAdapter(List<StudentResultData> data, Context context) {
        super(context, R.layout.item_teacher_class_info_student, data);
        this.dataSet = data;
        this.mContext=context;
    }
    public int selectedIndex = -1;
    /**
     * Caches one row's child views so that rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView imvAvatar;
        TextView tvName, tvBirthday, tvDesciption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentResultData studentResultData = getItem(position);


        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // No recycled row is available, so one is inflated; attachToRoot is false because the
        // ListView adds the row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_teacher_class_info_student, parent, false);

            viewHolder.imvAvatar = (ImageView) convertView.findViewById(R.id.imv_item_teacher_class_info_student_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_name);
            viewHolder.tvBirthday = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_birthday);
            viewHolder.tvDesciption = (TextView) convertView.findViewById(R.id.tv_item_teacher_class_info_student_description);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        viewHolder.imvAvatar.setTag(position);
        // Glide ties the load to the ImageView, so a load started on a recycled row replaces one
        // still pending for that row's previous student.
        Glide.with(mContext)
                .load(studentResultData.getImageLink())
                .diskCacheStrategy(DiskCacheStrategy.ALL)  // cache both original & resized image
                .into(viewHolder.imvAvatar);

        viewHolder.imvAvatar.setTag(position);
        viewHolder.tvName.setText(studentResultData.getFullName());
        viewHolder.tvDesciption.setText(studentResultData.getHealthNote());

        //Format date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

        String inputDateStr=studentResultData.getDob();
        // DateFormat.parse(String) reads from the start of the text and ignores what follows the
        // seconds field, so trailing text such as fractional seconds does not cause a failure.
        try {
            Date date = inputFormat.parse(inputDateStr);
            String outputDateStr = outputFormat.format(date);
            viewHolder.tvBirthday.setText(outputDateStr);
        } catch (ParseException e) {
            viewHolder.tvBirthday.setText("");
            e.printStackTrace();
        }

        // Return the completed view to render on screen
        return result;
    }
}
