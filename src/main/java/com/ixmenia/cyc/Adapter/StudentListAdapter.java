/*
 * Shows each StudentResultData as its full name, birth date and avatar. The birth date is
 * reformatted into day/month/year. The avatar is loaded by Glide, or for a null or empty link,
 * replaced by the bundled logo after clearing any Glide load on the recycled view.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.ParentStudentListActivity;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListViewHolder> {
    private ParentStudentListActivity context;
    private List<StudentResultData> data;

    public StudentListAdapter(ParentStudentListActivity context, List<StudentResultData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public StudentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_list, parent, false);
        return new StudentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudentListViewHolder holder, final int position) {
        holder.name.setText(data.get(position).getFullName());

        // Birth dates are parsed with the pattern below and shown as "dd/MM/yyyy". On a parse
        // failure the date text is cleared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newSf = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // parse reads from the start and ignores trailing text, so a value with extra
            // fractional seconds after the seconds field still gives a date.
            String dayDob = newSf.format(sdf.parse(data.get(position).getDob()));
            holder.dob.setText(dayDob);
        } catch (ParseException e) {
            holder.dob.setText("");
            e.printStackTrace();
        }

        String strLink = data.get(position).getImageLink();
        // clear runs before the logo is set so that a load still pending from an earlier item on
        // this recycled holder cannot finish later and overwrite the logo.
        if (strLink == null || strLink.equals("")) {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageDrawable(context.getDrawable(R.drawable.logo_cyc));
        } else {
            // Full disk caching keeps the fetched avatar on disk, so scrolling back to a row can
            // reuse it instead of fetching it again.
            Glide.with(context)
                    .load(strLink)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
