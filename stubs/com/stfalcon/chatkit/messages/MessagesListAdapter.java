// Stands in for chatkit's MessagesListAdapter: newest message first (the list is laid out reversed), rows bound by MessageHolders.
package com.stfalcon.chatkit.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MESSAGE> items = new ArrayList<>();
    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private OnMessageViewLongClickListener<MESSAGE> onMessageViewLongClickListener;
    private OnLoadMoreListener loadMoreListener;
    private int loadMoreAskedAt, page;
    LinearLayoutManager layoutManager;

    public interface OnMessageViewLongClickListener<MESSAGE extends IMessage> {
        void onMessageViewLongClick(View view, MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /**
     * Neither this nor addToEnd inserts the date header rows that chatkit's adapter adds between
     * messages from different days.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (reverse) {
            Collections.reverse(messages);
        }
        int start = items.size();
        items.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    public void delete(MESSAGE message) {
        int index = indexOf(message.getId());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public boolean update(String oldId, MESSAGE newMessage) {
        int index = indexOf(oldId);
        if (index < 0) {
            return false;
        }
        items.set(index, newMessage);
        notifyItemChanged(index);
        return true;
    }

    public void setOnMessageViewLongClickListener(OnMessageViewLongClickListener<MESSAGE> listener) {
        onMessageViewLongClickListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Asks for older messages once per list size, when the oldest row comes into view. */
    void onScrolled() {
        if (loadMoreListener != null && items.size() > loadMoreAskedAt
                && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
            loadMoreAskedAt = items.size();
            loadMoreListener.onLoadMore(++page, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        int dp = (int) parent.getResources().getDisplayMetrics().density;
        row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MESSAGE message = items.get(position);
        holders.bind((LinearLayout) holder.itemView, message, message.getUser().getId().equals(senderId), imageLoader);
        holder.itemView.setOnLongClickListener(v -> {
            if (onMessageViewLongClickListener != null) {
                onMessageViewLongClickListener.onMessageViewLongClick(v, message);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
