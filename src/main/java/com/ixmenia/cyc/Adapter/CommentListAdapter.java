/*
 * Fills comment rows with an avatar, name, text and a Vietnamese elapsed-time label. The avatar is
 * the default portrait when the image URL is empty; otherwise Glide loads it with full disk
 * caching. The label comes from Utility.splitDuration between the parsed creation date and now.
 * The adapter keeps the caller's list, so its item count follows that list.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.DetailTimelineActivity;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.Model.CommentResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListViewHolder>{
    private DetailTimelineActivity context;

    private List<CommentResultData> data;
    public CommentListAdapter(DetailTimelineActivity context, List<CommentResultData> data){
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public CommentListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        CommentListViewHolder mvh = new CommentListViewHolder(v);
        return mvh;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentListViewHolder holder, final int position) {
        if(data.get(position).getUserImage().equals("")){
            // Clearing first cancels any Glide load still pending for a recycled row, so it cannot
            // overwrite the default portrait.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageDrawable(context.getDrawable(R.drawable.parent_portrait));
        }
        else{
            Glide.with(context)
                    .load(data.get(position).getUserImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        }
        holder.name.setText(data.get(position).getUserName());
        holder.content.setText(data.get(position).getContentText());
        // Creation dates are read with this pattern. Text that does not match throws
        // ParseException, and the time text is then cleared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        try {
            // Elements 0 to 3 of the result are shown as days, hours, minutes and seconds.
            List<Long> different = Utility.splitDuration(format.parse(data.get(position).getCreateDate()), Calendar.getInstance().getTime());
            String dis= "Mới đây";
            // The day-only text needs all four parts to be nonzero. For example 2 days, 0 hours, 5
            // minutes and 3 seconds fails every earlier branch and reaches the last one, giving "2
            // ngày 0 giờ 5 phút 3 giây". All zeros, or only a negative seconds part, keep "Mới
            // đây".
            if(different.get(0)!=0&&different.get(1)!=0&&different.get(2)!=0&&different.get(3)!=0){
                dis = different.get(0)+" ngày ";
            }
            else if(different.get(0)==0&&different.get(1)!=0&&different.get(2)!=0&&different.get(3)!=0){
                dis=different.get(1)+" giờ ";
            }
            else if(different.get(0)==0&&different.get(1)==0&&different.get(2)!=0&&different.get(3)!=0){
                dis=different.get(2)+" phút "+different.get(3)+" giây";
            }
            else if(different.get(0)==0&&different.get(1)==0&&different.get(2)==0&&different.get(3)!=0){
                if(different.get(3)>0){
                    dis=different.get(3)+" giây";
                }
            }
            else if(different.get(0)!=0||different.get(1)!=0||different.get(2)!=0||different.get(3)!=0){
                 dis=different.get(0)+" ngày "+different.get(1)+" giờ "+ different.get(2)+ " phút "+different.get(3)+" giây";
            }
            holder.time.setText(dis);
        } catch (ParseException e) {
            holder.time.setText("");
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
