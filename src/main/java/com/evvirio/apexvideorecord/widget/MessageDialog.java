package com.evvirio.apexvideorecord.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvirio.apexvideorecord.R;

/**
 * Two-button prompt built in a chain: new MessageDialog(context).builder().setGone().setTitle(..)
 * .setMsg(..).setNegativeButton(..).setPositiveButton(..).show(). A part shows once it is set.
 */
public class MessageDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private Button mNegative;
    private Button mPositive;

    public MessageDialog(Context context) {
        this.mContext = context;
    }

    public MessageDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_message_dialog, null);
        mTitle = view.findViewById(R.id.tv_title);
        mMsg = view.findViewById(R.id.tv_msg);
        mNegative = view.findViewById(R.id.btn_neg);
        mPositive = view.findViewById(R.id.btn_pos);
        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        setGone();
        return this;
    }

    /**
     * Hides every part, so a reused dialog shows only what the next chain sets.
     */
    public MessageDialog setGone() {
        mTitle.setVisibility(View.GONE);
        mMsg.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
        mPositive.setVisibility(View.GONE);
        return this;
    }

    public MessageDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setMsg(String msg) {
        mMsg.setText(msg);
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(mNegative, text, listener);
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(mPositive, text, listener);
    }

    private MessageDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            } else {
                dismiss();
            }
        });
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
