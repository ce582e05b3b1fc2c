/*
 * Binds comment records to list rows: each row shows the commenter's avatar, name and text, plus
 * how long ago the comment was made. The creation timestamp is parsed from text, compared with the
 * current clock, and turned into one of several age labels. Rows are built by inflating
 * item_comment_list and are filled by position from the list passed in, which the adapter keeps by
 * reference.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.DetailTeacherTimelineActivity;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.Model.CommentResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The hosting activity serves as the Glide context and as the source of the placeholder drawable.
 */
public class TeacherCommentListAdapter extends RecyclerView.Adapter<TeacherCommentListViewHolder> {
    private DetailTeacherTimelineActivity context;
    private List<CommentResultData> data;

    public TeacherCommentListAdapter(DetailTeacherTimelineActivity context, List<CommentResultData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public TeacherCommentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        TeacherCommentListViewHolder viewHolder = new TeacherCommentListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeacherCommentListViewHolder holder, int position) {
        // An empty image string means there is no avatar. Calling clear first cancels any Glide
        // load still pending for this recycled view, so an earlier row's image cannot land on it
        // after the placeholder is set.
        if (data.get(position).getUserImage().equals("")) {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageDrawable(context.getDrawable(R.drawable.teacher_portrait));
        } else {
            Glide.with(context).load(data.get(position).getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        }
        holder.name.setText(data.get(position).getUserName());
        holder.content.setText(data.get(position).getContentText());

        // The creation date is expected in this ISO-like form with fractional seconds. If it does
        // not parse, the time view is cleared.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        // Stays empty unless one of the branches below matches. A parse failure skips them all,
        // and the catch block then clears the view.
        String result = "";
        try {
            Date oldDate = oldFormat.parse(data.get(position).getCreateDate());
            Date newDate = Calendar.getInstance().getTime();
            // Difference as [days, hours, minutes, seconds]
            List<Long> listDate = Utility.splitDuration(oldDate, newDate);
            // The branches are checked in order and the first match wins. Days only is shown when
            // every unit is nonzero; for example [3,2,5,7] gives "3 ngày ". A mix with a zero in
            // the middle, such as [2,0,5,3], matches no earlier branch and falls to the full
            // breakdown "2 ngày 0 giờ 5 phút 3 giây".
            if (listDate.get(0) != 0 && listDate.get(1) != 0 && listDate.get(2) != 0 && listDate.get(3) != 0) {
                result = listDate.get(0) + " ngày ";
            } else if (listDate.get(0) == 0 && listDate.get(1) != 0 && listDate.get(2) != 0 && listDate.get(3) != 0) {
                result = listDate.get(1) + " giờ ";
            } else if (listDate.get(0) == 0 && listDate.get(1) == 0 && listDate.get(2) != 0 && listDate.get(3) != 0) {
                result = listDate.get(2) + " phút " + listDate.get(3) + " giây";
            } else if (listDate.get(0) == 0 && listDate.get(1) == 0 && listDate.get(2) == 0 && listDate.get(3) != 0) {
                // A negative seconds value reaches this point, as when the creation time is
                // slightly in the future, and it gets the fixed recent label instead of a negative
                // count.
                if (listDate.get(3) > 0) {
                    result = listDate.get(3) + " giây";
                } else {
                    result = "Mới đây";
                }
            } else if (listDate.get(0) == 0 && listDate.get(1) == 0 && listDate.get(2) == 0 && listDate.get(3) == 0) {
                result = "Mới đây";
            } else {
                result = listDate.get(0) + " ngày " + listDate.get(1) + " giờ " + listDate.get(2) + " phút " + listDate.get(3) + " giây";
            }
            holder.time.setText(result);
        } catch (ParseException e) {
            e.printStackTrace();
            // The text is reset explicitly because a recycled holder would otherwise keep the
            // previous row's age label.
            holder.time.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
