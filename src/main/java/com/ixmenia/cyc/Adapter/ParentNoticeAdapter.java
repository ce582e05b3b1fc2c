/*
 * Binds a list of NoticeResultData into notice rows. Each row shows the sender name, the title, a
 * type image, the created date split into day/month and hour:minute, a read or unread look, and an
 * attachment icon. Tapping a row marks the item seen and lowers the activity's sumNotRead counter
 * if the item was unread. It then dims the row and asks ParentNoticeActivity to show the detail
 * for that item's id. The adapter keeps the list reference it was given, so the caller's edits to
 * that list appear once the adapter is notified.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.MVP.Notice.ParentNoticeActivity;
import com.ixmenia.cyc.Model.NoticeResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ParentNoticeAdapter extends RecyclerView.Adapter<ParentNoticeViewHolder> {
    private ParentNoticeActivity context;
    private List<NoticeResultData> data;

    public ParentNoticeAdapter(ParentNoticeActivity context, List<NoticeResultData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ParentNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_list, parent, false);
        return new ParentNoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ParentNoticeViewHolder holder, final int position) {
        holder.title.setText(data.get(position).getSenderName());
        holder.content.setText(data.get(position).getTitle());

        // Glide caches every variant of the type image on disk and falls back to parent_portrait
        // if loading fails.
        Glide.with(context).load(data.get(position).getNoticeTypeImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.parent_portrait)
                .into(holder.ivNoticeType);

        // The same parse pattern feeds two output formats. For example, hour 14 and minute 7 show
        // as 14:07 in the time field. parse reads from the start of the string and ignores
        // trailing text, so extra fractional seconds still parse. A ParseException only logs and
        // leaves the recycled holder's previous text in place.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newSf = new SimpleDateFormat("dd/MM");
        SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");
        try {
            String dayDate = newSf.format(sdf.parse(data.get(position).getCreatedDate()));
            holder.date.setText(dayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String timeI = timeF.format(sdf.parse(data.get(position).getCreatedDate()));
            holder.time.setText(timeI);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.show.setOnClickListener(view -> {
            // Guards the click against an empty list or a null entry at the position captured when
            // the row was bound.
            if (data.size() > 0 && data.get(position) != null) {
                // sumNotRead goes down only on the first open of an unread item, because isSeen is
                // set to true just after; later taps leave the counter alone.
                if (!data.get(position).isSeen) {
                    context.sumNotRead--;
                }
                data.get(position).isSeen = true;
                // Dims the row at once, without a rebind. The day and time icon tint is applied
                // only on the next bind.
                holder.circleDate.setAlpha(0.4f);
                holder.contentBound.setAlpha(0.4f);
                holder.timeBound.setAlpha(0.4f);
                holder.dayBound.setAlpha(0.4f);
                context.showPopupDetailNotice(data.get(position).getId());
            }
        });

        // Refreshes the public isSeen field from isSeen(). The branch below reads the field.
        data.get(position).isSeen = data.get(position).isSeen();
        // Both branches set all four alphas and both icon filters, so a recycled holder never
        // keeps the previous item's read look.
        if (data.get(position).isSeen) {
            holder.circleDate.setAlpha(0.4f);
            holder.contentBound.setAlpha(0.4f);
            holder.timeBound.setAlpha(0.4f);
            holder.dayBound.setAlpha(0.4f);
            holder.ivDay.setColorFilter(ContextCompat.getColor(context, R.color.blackDeep));
            holder.ivTime.setColorFilter(ContextCompat.getColor(context, R.color.blackDeep));
        } else {
            holder.circleDate.setAlpha(1f);
            holder.contentBound.setAlpha(1f);
            holder.timeBound.setAlpha(1f);
            holder.dayBound.setAlpha(1f);
            holder.ivDay.clearColorFilter();
            holder.ivTime.clearColorFilter();
        }
        // A null or empty file name hides the attachment icon with INVISIBLE, which keeps its
        // space in the layout.
        if (data.get(position).getFileName() != null && !data.get(position).getFileName().isEmpty()) {
            holder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            holder.ivAttach.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
