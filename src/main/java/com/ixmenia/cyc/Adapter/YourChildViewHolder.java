/*
 * Holds one child card's views, looked up once by id. These are the round avatar under
 * child_gender, a check icon, three text views for name, school and class, and the region layout
 * whose alpha and check the adapter uses to show selection.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;

import de.hdodenhof.circleimageview.CircleImageView;

class YourChildViewHolder extends RecyclerView.ViewHolder {
    CircleImageView avatar;
    ImageView check;
    TextView name, school, classroom;
    RelativeLayout region;

    YourChildViewHolder(@NonNull View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.child_gender);
        check = itemView.findViewById(R.id.item_check);
        name = itemView.findViewById(R.id.child_name);
        school = itemView.findViewById(R.id.child_school);
        classroom = itemView.findViewById(R.id.child_class);
        region = itemView.findViewById(R.id.child_region_selection);
    }
}
