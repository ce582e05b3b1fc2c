package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Chat.UserChatListActivity;
import com.ixmenia.cyc.Model.Chat.ChatContact;
import com.ixmenia.cyc.R;

import java.util.List;

/**
 * Lists chat contacts using the guardian list row layout. A tap hands the contact to the owning
 * UserChatListActivity.
 */
public class ChanelListAdapter extends RecyclerView.Adapter<GuardianListViewHolder> {
    private UserChatListActivity context;

    private List<ChatContact> data;
    public ChanelListAdapter(UserChatListActivity context, List<ChatContact> data){
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public GuardianListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guardian_list, parent, false);
        GuardianListViewHolder mvh = new GuardianListViewHolder(v);
        return mvh;
    }

    @Override
    public void onBindViewHolder(@NonNull GuardianListViewHolder holder, final int position) {
        ChatContact contact = data.get(position);
        // Muted contacts get a fixed prefix before their name.
        String muted = contact.isMuted()?"\uD83D\uDD15 ":"";
        holder.name.setText(muted+contact.getName());
        holder.guardianFor.setText(contact.getDescription());
        holder.message.setText(contact.getLastMessage());
        holder.selection.setOnClickListener(v -> {
            // The unread count is cleared on the model and the badge hidden before the chat opens.
            // That way the row is already current when the list is shown again.
            contact.setUnreadMessageCount(0);
            holder.tvCountUnread.setVisibility(View.GONE);
            context.openChatActivity(contact);
        });

        String strImage = contact.getImage();

        if(!SharedPreference.getAccountType(context).equals("Teacher")){
            Glide.with(context)
                    .load(strImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(holder.avatar);
        }
        else{
            Glide.with(context)
                    .load(strImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(holder.avatar);
        }

        // Green means online; any other state uses the normal text colour.
        if(contact.isOnline()){
            holder.cvOnlineStatus.setCardBackgroundColor(context.getResources().getColor(R.color.text_medium_green));
        }
        else{
            holder.cvOnlineStatus.setCardBackgroundColor(context.getResources().getColor(R.color.text_normal));
        }

        // The badge is made visible here only when there are unread messages.
        if(contact.getUnreadMessageCount()>0){
            holder.tvCountUnread.setVisibility(View.VISIBLE);
            holder.tvCountUnread.setText(""+contact.getUnreadMessageCount());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
