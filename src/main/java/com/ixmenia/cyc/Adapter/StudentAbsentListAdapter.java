/*
 * Renders attendance rows straight from the static CYCApplication.attendanceResultData list, so
 * the row count and content always follow that shared list. Binding picks one of three looks from
 * the isAttendance, isHasReason and isNoReason flags: present, absent with a reason, or absent
 * without one. It writes the derived text into the item's status field. A user action on the
 * switch, checkbox or edit icon updates those flags on the same item. It then calls
 * TeacherClassActivity to recount totals, reset its attendance list or open the reason editor, and
 * tells the optional ItemClickListener which item changed.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.TeacherClassActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Model.AttendanceResultData;
import com.ixmenia.cyc.R;

public class StudentAbsentListAdapter extends RecyclerView.Adapter<StudentAbsentViewHolder> {
    private TeacherClassActivity context;
    private ItemClickListener mClickListener;

    public StudentAbsentListAdapter(TeacherClassActivity context) {
        this.context = context;
    }

    @Override
    public StudentAbsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_absent_list, parent, false);
        return new StudentAbsentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudentAbsentViewHolder holder, final int position) {
        AttendanceResultData studentItem = CYCApplication.attendanceResultData.get(position);
        String strLink = studentItem.getStudentImage();
        // The old checkbox listener is removed before the checkbox state is set below, so binding
        // a recycled holder does not run the listener from the row it showed before.
        holder.checkButton.setOnCheckedChangeListener(null);
        holder.studentName.setText(studentItem.getStudentName());
        // An empty image link shows the bundled boy_selection drawable. Any other link is loaded
        // by Glide with full disk caching.
        if (strLink.equals("")) {
            holder.studentAvatar.setImageDrawable(context.getDrawable(R.drawable.boy_selection));
        } else {
            Glide.with(context)
                    .load(strLink)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.studentAvatar);
        }

        // Present: the status color depends on isConfirmed, the edit icon and checkbox are hidden,
        // the switch is on and tv_kp is hidden.
        if (studentItem.isAttendance) {
            if (studentItem.isConfirmed()) {
                holder.studentStatus.setTextColor(Color.getColor("#00c269"));
            } else {
                holder.studentStatus.setTextColor(Color.getColor("#505050"));
            }
            studentItem.status = "Hiện diện";
            holder.imvEdit.setVisibility(View.GONE);
            holder.checkButton.setVisibility(View.GONE);
            holder.switchButton.setChecked(true);
            holder.tvKp.setVisibility(View.GONE);
        } else if (studentItem.isHasReason && !studentItem.isNoReason) {
            // When the lowercased reason name equals the fixed word compared here, the status
            // shows the free-text reason note instead of the reason name.
            if (studentItem.getReasonName().toLowerCase().equals("khác")) {
                studentItem.status = studentItem.getReasonNote();
                holder.imvEdit.setVisibility(View.VISIBLE);
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.checkButton.setChecked(true, false);
            } else {
                studentItem.status = studentItem.getReasonName();
                holder.imvEdit.setVisibility(View.VISIBLE);
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.checkButton.setChecked(true, false);
                // Illness names are joined after the reason name. For example, reason R with
                // illnesses A and B gives the status "R (A, B)".
                if (studentItem.getSickList() != null && studentItem.getSickList().size() > 0) {
                    StringBuilder sick = new StringBuilder();
                    for (int i = 0; i < studentItem.getSickList().size(); i++) {
                        if (i == 0) sick.append(studentItem.getSickList().get(i).getSickName());
                        else sick.append(", ").append(studentItem.getSickList().get(i).getSickName());
                    }
                    studentItem.status = studentItem.getReasonName() + " (" + sick + ")";
                }
            }
            holder.studentStatus.setTextColor(Color.getColor("#FF0D0D"));
            holder.switchButton.setChecked(false);
            holder.tvKp.setVisibility(View.VISIBLE);
            holder.tvKp.setText("P");
        } else if (studentItem.isNoReason && !studentItem.isHasReason) {
            studentItem.status = "Vắng mặt";
            holder.imvEdit.setVisibility(View.GONE);
            holder.checkButton.setVisibility(View.VISIBLE);
            holder.checkButton.setChecked(false, false);
            holder.studentStatus.setTextColor(Color.getColor("#FF0D0D"));
            holder.switchButton.setChecked(false);
            holder.tvKp.setVisibility(View.VISIBLE);
            holder.tvKp.setText("KP");
        }
        holder.studentStatus.setText(studentItem.status);

        // Turning the switch sets isAttendance. If neither reason flag is set yet, isNoReason is
        // set, so switching off later shows the absent-without-reason look. The activity then
        // recounts and resets its list before the listener is told.
        holder.switchButton.setOnCheckedChangeListener((button, isChecked) -> {
            studentItem.isAttendance = isChecked;
            if (!studentItem.isHasReason && !studentItem.isNoReason) {
                studentItem.isNoReason = true;
            }
            context.reCountTotalStudents();
            context.resetAttendanceList();
            if (mClickListener != null) {
                mClickListener.onChangeSwitchButton(studentItem);
            }
        });

        // The edit icon notifies the listener first and then opens the reason editor with the
        // current reason name and the row position.
        holder.imvEdit.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onChangeSwitchButton(studentItem);
            }
            context.openReasonView(studentItem.getReasonName(), position);
        });

        // Checked with an empty reason name: the item is kept as absent without a reason and the
        // editor opens to collect one. Checked with an existing reason: it becomes absent with a
        // reason. Unchecked: it becomes absent without a reason. The last two reset the activity
        // list before recounting.
        holder.checkButton.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (mClickListener != null) {
                mClickListener.onChangeSwitchButton(studentItem);
            }
            if (isChecked) {
                if (studentItem.getReasonName().equals("")) {
                    studentItem.isHasReason = false;
                    studentItem.isNoReason = true;
                    context.openReasonView(studentItem.getReasonName(), position);
                } else {
                    studentItem.isHasReason = true;
                    studentItem.isNoReason = false;
                    context.resetAttendanceList();
                    context.reCountTotalStudents();
                }
            } else {
                studentItem.isNoReason = true;
                studentItem.isHasReason = false;
                context.resetAttendanceList();
                context.reCountTotalStudents();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the same static list that onBindViewHolder reads, so the two stay
        // in step only if that list does not change between calls.
        return CYCApplication.attendanceResultData.size();
    }

    /**
     * One callback serves the switch, edit and checkbox events, and receives the affected item
     * each time.
     */
    public interface ItemClickListener {
        void onChangeSwitchButton(AttendanceResultData childCenters);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
