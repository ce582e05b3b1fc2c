/*
 * Holds one class card's views, resolved once by id when the holder is created. They are text
 * views for class name, school and teacher role, the region layout the adapter dims or highlights,
 * the check icon shown on the selected card, and a rounded class image.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.makeramen.roundedimageview.RoundedImageView;

class YourClassViewHolder extends RecyclerView.ViewHolder {
    TextView className, classSchool, teacherMajor;
    RelativeLayout region;
    ImageView check;
    RoundedImageView avatar;

    YourClassViewHolder(@NonNull View itemView) {
        super(itemView);
        className = itemView.findViewById(R.id.class_name);
        classSchool = itemView.findViewById(R.id.class_school);
        teacherMajor = itemView.findViewById(R.id.teacher_major);
        region = itemView.findViewById(R.id.class_region_selection);
        check = itemView.findViewById(R.id.item_check);
        avatar = itemView.findViewById(R.id.class_avatar);
    }
}
