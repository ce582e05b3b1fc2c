/*
 * Holds the name, date-of-birth and avatar views of one student row.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

/**
 * Row views of item_student_list.
 */
class StudentListViewHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView dob;
    ImageView avatar;

    /**
     * Finds the views once per inflated row so rebinding reuses them.
     */
    StudentListViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.student_name);
        dob = itemView.findViewById(R.id.student_dob);
        avatar = itemView.findViewById(R.id.student_avatar);
    }
}
