/*
 * Looks up the views of one item_student_absent_list row: the circular avatar, the name and status
 * texts, the SwitchButton for presence, the AnimCheckbox for absence with a reason, the edit icon
 * and the tv_kp label. StudentAbsentListAdapter fills these and reattaches their listeners on each
 * bind.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Objects.AnimCheckbox;
import com.ixmenia.cyc.R;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

class StudentAbsentViewHolder extends RecyclerView.ViewHolder {
    CircleImageView studentAvatar;
    TextView studentName;
    TextView studentStatus;
    SwitchButton switchButton;
    AnimCheckbox checkButton;
    ImageView imvEdit;
    TextView tvKp;

    StudentAbsentViewHolder(View itemView) {
        super(itemView);
        studentAvatar = itemView.findViewById(R.id.student_avatar);
        studentName = itemView.findViewById(R.id.student_name);
        studentStatus = itemView.findViewById(R.id.student_status);
        switchButton = itemView.findViewById(R.id.switch_button);
        checkButton = itemView.findViewById(R.id.check_button);
        imvEdit = itemView.findViewById(R.id.student_edit);
        tvKp = itemView.findViewById(R.id.tv_kp);
    }
}
