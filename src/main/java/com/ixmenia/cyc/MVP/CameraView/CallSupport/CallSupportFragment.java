/*
 * Shows the support contact list as a dialog. The view lists CYCApplication.teacherResultDataList
 * through a vertical CallSupportAdapter, and a cancel button dismisses the dialog. onStart
 * stretches the dialog window to full width with a transparent background.
 */
package com.ixmenia.cyc.MVP.CameraView.CallSupport;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.R;

public class CallSupportFragment extends DialogFragment {
    RecyclerView rvSupportList;
    CallSupportAdapter mAdapter;
    Button btnCancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSupportList = view.findViewById(R.id.rv_call_support);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view1 -> {
            this.dismiss();
        });
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        rvSupportList.setLayoutManager(layoutManager);
        // The adapter keeps the list object read from the static field here, so a later
        // replacement of that field is not seen while this view exists.
        mAdapter = new CallSupportAdapter(CYCApplication.teacherResultDataList, getContext());
        rvSupportList.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown as a plain embedded fragment rather than as
        // a dialog, hence the check.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background means only the layout's own background is drawn
            // behind the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
