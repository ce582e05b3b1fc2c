/*
 * Shows each HistoryNotice as a row with its title, content and a seen/total-sent count. The
 * adapter keeps the caller's list rather than a copy, so later changes to that list appear only
 * after the adapter is notified.
 */
package com.ixmenia.cyc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Model.HistoryNotice;
import com.ixmenia.cyc.R;

import java.util.List;

public class HistoryMailComposeAdapter extends  RecyclerView.Adapter<HistoryMailComposeViewHolder>{

    private Context context;

    private List<HistoryNotice> data;
    public HistoryMailComposeAdapter(Context context, List<HistoryNotice> data){
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public HistoryMailComposeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_mail_compose, parent, false);
        HistoryMailComposeViewHolder mvh = new HistoryMailComposeViewHolder(v);
        return mvh;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryMailComposeViewHolder holder, final int position) {
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.tvContent.setText(data.get(position).getContent());
        // Joining with "/" turns the counts into text; 3 seen out of 10 sent shows "3/10".
        holder.tvCount.setText(data.get(position).getSeenCount()+"/"+data.get(position).getTotalSent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
