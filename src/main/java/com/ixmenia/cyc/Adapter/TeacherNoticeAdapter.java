package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.MVP.Notice.TeacherNoticeActivity;
import com.ixmenia.cyc.Model.NoticeResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Notice list for teachers. Read notices are dimmed, and opening an unread one lowers the
 * activity's unread counter.
 */
public class TeacherNoticeAdapter extends RecyclerView.Adapter<TeacherNoticeViewHolder> {
    private TeacherNoticeActivity context;
    private List<NoticeResultData> data;

    public TeacherNoticeAdapter(TeacherNoticeActivity activity, List<NoticeResultData> list) {
        context = activity;
        data = list;
    }

    @Override
    public TeacherNoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notice_teacher_list, viewGroup, false);
        TeacherNoticeViewHolder viewHolder = new TeacherNoticeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeacherNoticeViewHolder viewHolder, final int i) {
        viewHolder.title.setText(data.get(i).getSenderName());
        viewHolder.content.setText(data.get(i).getTitle());
        // If the notice type image fails to load, the parent portrait is shown instead.
        Glide.with(context).load(data.get(i).getNoticeTypeImage()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.parent_portrait).into(viewHolder.ivNoticeType);

        // There are no fractional seconds in this pattern. parse reads from the start and may
        // ignore trailing text, so extra characters after the seconds are not rejected. Each
        // output uses its own try, so one failure leaves only that view unset.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat oldFormatDate = new SimpleDateFormat("dd/MM");
        SimpleDateFormat oldFormatTime = new SimpleDateFormat("HH:mm");
        try {
            String date = oldFormatDate.format(oldFormat.parse(data.get(i).getCreatedDate()));
            viewHolder.date.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String date = oldFormatTime.format(oldFormat.parse(data.get(i).getCreatedDate()));
            viewHolder.time.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.show.setOnClickListener(view -> {
            // The counter is lowered only when a notice goes from unseen to seen, so repeated taps
            // on the same notice count once. The row is dimmed right away, without waiting for a
            // rebind.
            if (data.size() > 0 && data.get(i) != null) {
                if (!data.get(i).isSeen) {
                    context.sumNotRead -= 1;
                }
                data.get(i).isSeen = true;
                viewHolder.circleDate.setAlpha(0.4f);
                viewHolder.contentBound.setAlpha(0.4f);
                viewHolder.timeBound.setAlpha(0.4f);
                viewHolder.dayBound.setAlpha(0.4f);
                context.showPopupDetailNotice(data.get(i).getId());
            }
        });
        // The styling below reads the field, so it is refreshed from isSeen() first.
        data.get(i).isSeen = data.get(i).isSeen();
        if (data.get(i).isSeen) {
            viewHolder.circleDate.setAlpha(0.4f);
            viewHolder.contentBound.setAlpha(0.4f);
            viewHolder.timeBound.setAlpha(0.4f);
            viewHolder.dayBound.setAlpha(0.4f);
            viewHolder.ivDay.setColorFilter(ContextCompat.getColor(context, R.color.blackDeep));
            viewHolder.ivTime.setColorFilter(ContextCompat.getColor(context, R.color.blackDeep));
        } else {
            viewHolder.circleDate.setAlpha(1f);
            viewHolder.contentBound.setAlpha(1f);
            viewHolder.timeBound.setAlpha(1f);
            viewHolder.dayBound.setAlpha(1f);
            viewHolder.ivDay.clearColorFilter();
            viewHolder.ivTime.clearColorFilter();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without attachments
        // line up.
        if (data.get(i).getFileName() != null && !data.get(i).getFileName().isEmpty()) {
            viewHolder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivAttach.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
