/*
 * Shows a contact dialog: its call and email buttons ask the presenter for a named setting, and
 * its cancel button just closes it. The presenter answers through one of the three view methods.
 * The phone answer closes the dialog and places a direct call when CALL_PHONE is granted, or
 * requests that permission instead. The email answer closes the dialog and opens
 * SuggestForAppActivity, and an error shows a connection toast through the host activity.
 */
package com.ixmenia.cyc.MVP.Login.ContactSupport;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixmenia.cyc.Activity.SuggestForAppActivity;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.R;

public class ContactSupportFragment extends DialogFragment implements ContactSupportContract.View {

    /**
     * Set in onViewCreated by casting the host, so the dialog must be shown from a LoginActivity;
     * getSettingError relies on it for the toast.
     */
    LoginActivity mActivity;

    /**
     * These strings are sent as setting names and are also compared by the presenter to choose
     * between the phone and email callbacks.
     */
    public static String PHONE = "Phone";
    public static String EMAIL = "Email";

    TextView btnCall;
    TextView btnEmail;
    TextView btnCancel;

    ContactSupportPresenter mPresenter;

    public ContactSupportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_support, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = (LoginActivity) getActivity();
        // Created after the view exists, so the click listeners below always have a presenter to
        // call. Each tap sends a new request, and nothing blocks repeated taps while one is
        // pending.
        mPresenter = new ContactSupportPresenter(this);

        btnCall = view.findViewById(R.id.btn_call);
        btnEmail = view.findViewById(R.id.btn_email);
        btnCancel = view.findViewById(R.id.btn_cancel);

        btnCall.setOnClickListener(v -> {
            mPresenter.getSetting(PHONE);
        });

        btnEmail.setOnClickListener(v -> {
            mPresenter.getSetting(EMAIL);
        });

        btnCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Makes the dialog span the screen width, with its height fitted to the content.
            dialog.getWindow().setLayout(width, height);
            // Replaces the window's default background so that only the layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void getPhoneSuccess(String phone) {
        // The dialog is closed before the permission check, so it is gone whether the call is
        // placed or permission is requested.
        dismiss();

        int checkPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            if (BaseActivity.mInstance != null) {
                // The request goes through the shared BaseActivity instance with request code 100,
                // so the result arrives at that activity, not at this fragment. If that instance
                // is null, nothing is requested.
                ActivityCompat.requestPermissions(BaseActivity.mInstance, new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
            // No call is placed for this answer, even if permission is granted afterwards; the
            // button has to be pressed again.
            return;
        }

        // ACTION_CALL dials immediately without a confirmation screen, which is why the CALL_PHONE
        // check above is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        getContext().startActivity(intent);
    }

    @Override
    public void getEmailSuccess(String email) {
        dismiss();
        startActivity(new Intent(getContext(), SuggestForAppActivity.class));
    }

    @Override
    public void getSettingError() {
        // Any failure to fetch either setting shows the same connection error text.
        mActivity.showToast(mActivity.getString(R.string.common_error_internet));
    }
}
