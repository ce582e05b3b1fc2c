/*
 * Shows sent notices grouped by day in a sectioned RecyclerView: each HistoryNoticeTitle in the
 * list is one section, and the notices from its getListData() are that section's rows. Header
 * binding turns the section's timestamp into a day/month/year title. Item binding fills in each
 * notice's title, content, time, seen count, audience icon and attachment marker. A tap on a row
 * calls back into the owning MailComposeActivity through loadDetailHistory. Footers are switched
 * off, because hasFooterInSection returns false for every section.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.Model.HistoryNotice;
import com.ixmenia.cyc.Model.HistoryNoticeTitle;
import com.ixmenia.cyc.R;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryMailComposeSectionAdapter extends SectionedRecyclerViewAdapter<HistoryMailComposeHeaderViewHolder, HistoryMailComposeItemViewHolder, HistoryMailComposeFooterViewHolder> {

    /**
     * The activity is the inflation context, the source of drawables, and the receiver of row
     * taps.
     */
    protected MailComposeActivity context;
    /**
     * One entry per section. The list is kept by reference and read again on every bind, so
     * changes made by the caller appear after the adapter is refreshed.
     */
    private List<HistoryNoticeTitle> data;

    public HistoryMailComposeSectionAdapter(MailComposeActivity context, List<HistoryNoticeTitle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    protected int getSectionCount() {
        // An empty list gives no sections and no rows.
        return data.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Rows are read by index from getListData() when bound.
        return data.get(section).getListData().size();
    }


    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }


    @Override
    protected HistoryMailComposeHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_header, parent, false);
        return new HistoryMailComposeHeaderViewHolder(view);
    }



    @Override
    protected HistoryMailComposeItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_history_mail_compose, parent, false);
        return new HistoryMailComposeItemViewHolder(view);
    }



    @Override
    protected HistoryMailComposeFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns no holder. This works only because hasFooterInSection never asks for a footer.
        return null;
    }


    @Override
    protected void onBindSectionHeaderViewHolder(HistoryMailComposeHeaderViewHolder holder, int section) {
        // Both formats use the device's default time zone, so the time is not shifted.
        // parse(String) ignores text after the seconds, such as fractional seconds or a zone
        // suffix.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");

        // If parsing fails, the header shows the unparsed date text and the stack trace is printed.
        try {
            Date date = input.parse(data.get(section).getTitleDate());
            String title = output.format(date);
            holder.tvTitle.setText(title);
        } catch (ParseException e) {
            holder.tvTitle.setText(data.get(section).getTitleDate());
            e.printStackTrace();
        }
    }


    @Override
    protected void onBindItemViewHolder(HistoryMailComposeItemViewHolder holder, int section, int position) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Rows show only the 24-hour hour and minute. The day is already shown in the section
        // header.
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");

        // The notice at this position within the section.
        HistoryNotice item = data.get(section).getListData().get(position);

        holder.tvHeader.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());

        try {
            String time = output.format(input.parse(item.getDate()));
            holder.tvTime.setText(time);
        } catch (ParseException e) {
            holder.tvTime.setText(item.getDate());
            e.printStackTrace();
        }

        // The lambda captures this notice, so a tap opens the detail of the notice bound at the
        // time.
        holder.rTouch.setOnClickListener(view -> context.loadDetailHistory(item.getId()));

        // Lower-casing first makes the match case-insensitive. Any target text without "tenant"
        // gets the teacher icon.
        if (item.getTargetUser().toLowerCase().contains("tenant")) {
            holder.ivEngage.setImageDrawable(context.getDrawable(R.drawable.ic_text_parent));
        } else {
            holder.ivEngage.setImageDrawable(context.getDrawable(R.drawable.ic_text_teacher));
        }

        // A public notice shows the seen count over a fixed label rather than a total. Otherwise,
        // 3 seen out of 10 sent shows "3/10".
        if (item.isPublic()) {
            holder.tvPublic.setText(item.getSeenCount() + "/" + "Tất cả");
        } else {
            holder.tvPublic.setText(item.getSeenCount() + "/" + item.getTotalSent());
        }

        // Both branches set the visibility, so a recycled row never keeps the paperclip from an
        // earlier notice.
        if (item.getFileUrl() != null && !item.getFileUrl().isEmpty()) {
            holder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            holder.ivAttach.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onBindSectionFooterViewHolder(HistoryMailComposeFooterViewHolder holder, int section) {

    }

    @Override
    protected boolean hasFooterInSection(int section) {
        //Override and return true if you need a footer in a particular section
        return false;
    }
}
