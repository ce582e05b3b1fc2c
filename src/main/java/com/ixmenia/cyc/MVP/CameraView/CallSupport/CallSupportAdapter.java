/*
 * Lists support contacts, one row per TeacherResultData with its name, a call button and a message
 * button. The call button dials the contact's phone number directly once CALL_PHONE is granted.
 * Without that permission the tap only asks for it, so the user has to tap again after granting
 * it. The message button opens an SMS composer addressed to the same number, with a greeting that
 * ends in the contact's name.
 */
package com.ixmenia.cyc.MVP.CameraView.CallSupport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.TeacherResultData;
import com.ixmenia.cyc.R;

import java.util.List;

public class CallSupportAdapter extends RecyclerView.Adapter<CallSupportAdapter.ViewHolder> {
    /**
     * Held by reference; null is treated as an empty list.
     */
    private List<TeacherResultData> mData;
    Context mContext;

    public CallSupportAdapter(List<TeacherResultData> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_call_support, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (position >= getItemCount()) {
            return;
        }
        TeacherResultData data = mData.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Inner so the click handlers can use the adapter's mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imvCall, imvChat;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imvCall = itemView.findViewById(R.id.imv_call);
            imvChat = itemView.findViewById(R.id.imv_chat);
        }

        public void bind(TeacherResultData dataModel) {
            tvName.setText(dataModel.getTeacherName());
            imvCall.setOnClickListener(view -> {
                // The permission is checked at each tap, not at bind time.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // With no current BaseActivity instance the tap does nothing; request code 100
                    // is what that activity's permission result callback receives.
                    if (BaseActivity.mInstance != null)
                        ActivityCompat.requestPermissions(BaseActivity.mInstance, new String[]{Manifest.permission.CALL_PHONE}, 100);
                } else {
                    // ACTION_CALL places the call without a confirmation screen, which is why the
                    // permission check comes first.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + dataModel.getPhoneNo()));
                    mContext.startActivity(callIntent);
                }
            });
            imvChat.setOnClickListener(view -> {
                // ACTION_VIEW on an sms: URI opens a messaging app, and the sms_body extra fills
                // in the draft text.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("sms:" + dataModel.getPhoneNo()));
                smsIntent.putExtra("sms_body", "Xin chào " + dataModel.getTeacherName());
                mContext.startActivity(smsIntent);
            });
        }
    }
}
