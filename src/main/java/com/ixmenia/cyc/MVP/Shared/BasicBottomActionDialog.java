/*
 * Shows a frameless bottom sheet with remove and edit rows for one item given to the constructor.
 * Each row dismisses the sheet and then, if setOnItemClickListener has supplied a listener, passes
 * that item to the matching callback. The no-argument constructor leaves the item null, so
 * callbacks then receive null.
 */
package com.ixmenia.cyc.MVP.Shared;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmenia.cyc.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BasicBottomActionDialog extends BottomSheetDialogFragment {
    public BasicBottomActionDialog(Context context, Object item) {
        this.item = item;
    }

    public BasicBottomActionDialog() {
    }

    LinearLayout llRemove, llEdit;

    private Object item;
    private ItemClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default frame so BottomSheetDialogTheme alone styles the sheet, and lets a
        // tap outside or the back key close it.
        setStyle(STYLE_NO_FRAME, R.style.BottomSheetDialogTheme);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_basic_bottom_action, container, false);
        llRemove = (LinearLayout) view.findViewById(R.id.ll_remove);
        llEdit = (LinearLayout) view.findViewById(R.id.ll_edit);

        // The sheet closes first even when no listener is set, so a tap with no listener only
        // dismisses it.
        llRemove.setOnClickListener(v -> {
            this.dismiss();
            if (mListener != null) {
                mListener.onClickRemove(item);
            }
        });

        llEdit.setOnClickListener(v -> {
            this.dismiss();
            if (mListener != null) {
                mListener.onClickEdit(item);
            }
        });

        return view;
    }

    public interface ItemClickListener {
        void onClickRemove(Object object);

        void onClickEdit(Object object);
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        mListener = mItemClickListener;
    }
}
