/*
 * Lists the recipients of a notice, showing each one's name and description and styling the row by
 * whether a view date exists. Rows with no view date are highlighted and show call and message
 * buttons. Those buttons pass the recipient's phone to the activity's callTarget or messageTarget.
 * Rows with a view date are dimmed and show a check mark instead.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.Model.HistoryUserSeen;
import com.ixmenia.cyc.R;

import java.util.List;

public class HistorySeenTargetAdapter extends RecyclerView.Adapter<HistorySeenTargetViewHolder> {

    private MailComposeActivity context;
    private List<HistoryUserSeen> data;


    /**
     * The list is kept by reference. Its size drives getItemCount and it is read by index on every
     * bind.
     */
    public HistorySeenTargetAdapter(MailComposeActivity context, List<HistoryUserSeen> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public HistorySeenTargetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_target_seen, parent, false);
        return new HistorySeenTargetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistorySeenTargetViewHolder holder, int position) {
        holder.tvName.setText(data.get(position).getUserName());
        holder.tvPhone.setText(data.get(position).getDescription());

        // Each branch sets the background, colour, opacity and all three icons. This way a
        // recycled holder never keeps the other state's look.
        if (data.get(position).getViewDate() == null) {
            holder.background.setBackground(context.getDrawable(R.drawable.background_read_user));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_medium_pink));
            holder.tvName.setAlpha(1f);
            holder.tvPhone.setAlpha(1f);
            holder.ivPhone.setVisibility(View.VISIBLE);

            holder.ivMessage.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
        } else {
            holder.background.setBackground(context.getDrawable(R.drawable.background_unread_user));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.black));
            // Rows with a view date fade the name and description to 40% opacity.
            holder.tvName.setAlpha(0.4f);
            holder.tvPhone.setAlpha(0.4f);
            holder.ivPhone.setVisibility(View.GONE);
            holder.ivMessage.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
        }

        // The listener captures the bind position and reads the list again when tapped, so it uses
        // whatever entry is at that index at that time.
        holder.ivPhone.setOnClickListener(view -> {
            context.callTarget(data.get(position).getUserPhone());
        });

        holder.ivMessage.setOnClickListener(view -> {
            context.messageTarget(data.get(position).getUserPhone());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
