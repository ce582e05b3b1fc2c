/*
 * Bottom sheet offering reply, revoke and download actions for one chat message. The caller builds
 * it with the message and a type, registers a listener, then shows it. onCreateView hides the
 * actions that don't apply and wires each row so a tap closes the sheet before handing the message
 * to the listener.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmenia.cyc.Model.Message;
import com.ixmenia.cyc.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ChatActionDialog extends BottomSheetDialogFragment {
    private ItemClickListener mListener;
    private Message mMessage;
    /**
     * Only 0 is checked: with type 0 the download row is hidden when the message has no file, and
     * any other value leaves it shown.
     */
    int mType = 0;
    LinearLayout llReply;
    LinearLayout llRevoke;
    LinearLayout llDownload;

    public ChatActionDialog(Message message, int type) {
        this.mMessage = message;
        this.mType = type;
    }

    /**
     * Empty constructor used when the framework re-creates the fragment; a sheet built this way
     * has no message and closes itself in onCreateView.
     */
    public ChatActionDialog() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.BottomSheetDialogTheme);
        setCancelable(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.dialog_chat_action, viewGroup, false);
        // A sheet re-created by the framework has no message, so it closes at once.
        if(mMessage == null) {
            dismissAllowingStateLoss();
            return inflate;
        }
        this.llReply = (LinearLayout) inflate.findViewById(R.id.ll_close);
        this.llRevoke = (LinearLayout) inflate.findViewById(R.id.ll_set_mute);
        this.llDownload = (LinearLayout) inflate.findViewById(R.id.ll_rename);


        // INVISIBLE keeps the row's space in the layout, so the sheet's height does not shrink
        // when an action is hidden.
        if(mType == 0) {
            if(mMessage.getFile() == null)
                llDownload.setVisibility(View.INVISIBLE);
        }

        // Revoke is hidden whenever the message's user id is the string "1"; getUser() and getId()
        // must be non-null here.
        if(mMessage.getUser().getId().equals("1"))
            llRevoke.setVisibility(View.INVISIBLE);

        this.llReply.setOnClickListener(view -> {
            ChatActionDialog.this.dismiss();
            if(mListener != null) {
                mListener.onClickReply(mMessage);
            }
        });

        this.llRevoke.setOnClickListener(view -> {
            ChatActionDialog.this.dismiss();
            if(mListener != null) {
                mListener.onClickRevoke(mMessage);
            }
        });

        this.llDownload.setOnClickListener(view -> {
            ChatActionDialog.this.dismiss();
            if(mListener != null) {
                mListener.onClickDownload(mMessage);
            }
        });
        return inflate;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onClickReply(Message mMessage);
        void onClickRevoke(Message mMessage);
        void onClickDownload(Message mMessage);
    }
}
