/*
 * Bottom sheet menu with close, mute and rename rows for a chat. Each row dismisses the sheet and
 * then, if a listener was set through setOnItemClickListener, fires the matching callback; with no
 * listener a tap only closes the sheet.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmenia.cyc.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ChatMoreDialog extends BottomSheetDialogFragment {
    private ItemClickListener listener;
    LinearLayout llClose;
    LinearLayout llRename;
    LinearLayout llSetMute;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the shared bottom sheet theme; being cancelable lets the back press
        // dismiss the sheet without any callback firing.
        setStyle(STYLE_NO_FRAME, R.style.BottomSheetDialogTheme);
        setCancelable(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.dialog_chat_more_menu, viewGroup, false);
        this.llClose = (LinearLayout) inflate.findViewById(R.id.ll_close);
        this.llSetMute = (LinearLayout) inflate.findViewById(R.id.ll_set_mute);
        this.llRename = (LinearLayout) inflate.findViewById(R.id.ll_rename);
        // Dismiss is called before the callback, so the sheet is already closing when the listener
        // reacts to the tap.
        this.llClose.setOnClickListener(view -> {
            ChatMoreDialog.this.dismiss();
            if(listener != null) {
                listener.onClickClose();
            }
        });
        this.llSetMute.setOnClickListener(view -> {
            ChatMoreDialog.this.dismiss();
            if(listener != null) {
                listener.onClickSetMute();
            }
        });
        this.llRename.setOnClickListener(view -> {
            ChatMoreDialog.this.dismiss();
            if(listener != null) {
                listener.onClickRename();
            }
        });
        return inflate;
    }

    /**
     * The listener lives only in this instance's field, so a sheet re-created by the framework
     * starts with none and its taps just close it.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onClickClose();
        void onClickSetMute();
        void onClickRename();
    }
}
