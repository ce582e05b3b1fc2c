// Stands in for chatkit's MessageInput (the app's fork adds setEnableButtonSend): a text field and a send button.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {
    private final EditText input;
    private final Button send;
    private InputListener inputListener;
    private TypingListener typingListener;
    private final Runnable stopTyping = () -> typingListener.onStopTyping();

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        send = new Button(context);
        send.setText("Send");
        send.setEnabled(false);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
        send.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(input.getText())) {
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                send.setEnabled(s.length() > 0);
                // Calls onStartTyping on every non-empty text change. chatkit calls it only once
                // per burst of typing, and onStopTyping fires after the pause.
                if (typingListener != null && s.length() > 0) {
                    typingListener.onStartTyping();
                    removeCallbacks(stopTyping);
                    postDelayed(stopTyping, 1500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    public EditText getInputEditText() {
        return input;
    }

    public void setEnableButtonSend(boolean enable) {
        send.setEnabled(enable);
    }
}
