/*
 * Shows a non-cancelable confirmation dialog with confirm and cancel buttons, inflating its layout
 * in onCreate and forwarding each click to the Listener given through setListener. It never
 * dismisses itself and leaves that to the listener; clicks made before a listener is set are
 * ignored.
 */
package com.evvirio.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class PrivacyExitConfirmDialog extends AlertDialog {
    public interface Listener {
        void onConfirmButtonClick();
        void onCancelButtonClick();
    }

    private TextView confirmButton;
    private TextView cancelButton;

    private Listener mListener;

    /**
     * Back key and outside touches are disabled, so only code can close it.
     */
    public PrivacyExitConfirmDialog(Context context) {
        super(context, R.style.style_privacy_policy_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_confirm_dialog);
        initViews();
        initEvents();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void initViews() {
        confirmButton = findViewById(R.id.dialog_confirm_btn);
        cancelButton = findViewById(R.id.dialog_cancle_btn);
    }

    private void initEvents() {
        confirmButton.setOnClickListener(view -> {
            if (mListener != null) mListener.onConfirmButtonClick();
        });

        cancelButton.setOnClickListener(view -> {
            if (mListener != null) mListener.onCancelButtonClick();
        });
    }
}
