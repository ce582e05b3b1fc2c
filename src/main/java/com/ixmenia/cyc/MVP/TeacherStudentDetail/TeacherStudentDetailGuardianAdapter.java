/*
 * Renders each guardian of a student as a row with name, role, and call and message icons, reusing
 * recycled rows through a tag-stored ViewHolder. Tapping call first checks the phone-call
 * permission and, if it is missing, asks for it through the hosting activity; otherwise it dials
 * the guardian's number. Tapping message opens an SMS composer addressed to the guardian with
 * prefilled text that ends in their name.
 */
package com.ixmenia.cyc.MVP.TeacherStudentDetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.R;

import java.util.List;

public class TeacherStudentDetailGuardianAdapter  extends ArrayAdapter<ChildGuardian> {
    Context mContext;

    public int selectedIndex = -1;
    private List<ChildGuardian> dataSet;

    public TeacherStudentDetailGuardianAdapter(List<ChildGuardian> data, Context context) {
        super(context, R.layout.item_guardian, data);
        this.dataSet = data;
        this.mContext = context;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvTypeName;
        ImageView imvCall, imvChat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChildGuardian item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view

        // view lookup cache stored in tag
        final ViewHolder viewHolder;
        final View result;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is attached as the tag that the else branch reads back.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_guardian, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_role);
            viewHolder.imvCall = (ImageView) convertView.findViewById(R.id.imv_call);
            viewHolder.imvChat = (ImageView) convertView.findViewById(R.id.imv_chat);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        viewHolder.tvName.setText(item.getName());
        viewHolder.tvTypeName.setText(item.getTypeName());

        // Listeners are set on every bind, not only on inflate, because a recycled row must act on
        // the guardian now at this position rather than the one it showed before.
        viewHolder.imvCall.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The cast requires the context passed to the constructor to be a
                // TeacherStudentDetailActivity; request code 100 is delivered to that activity's
                // permission result. This tap places no call, so the user taps again after
                // granting.
                ActivityCompat.requestPermissions((TeacherStudentDetailActivity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 100);

            } else {
                // ACTION_CALL dials at once without a dialer confirmation step, which is why
                // CALL_PHONE is checked above.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getPhone()));
                mContext.startActivity(intent);
            }
        });

        viewHolder.imvChat.setOnClickListener(view -> {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:" + item.getPhone()));
            sendIntent.putExtra("sms_body","Xin chào " + item.getName());
            mContext.startActivity(sendIntent);
        });

        return result;
    }
}
