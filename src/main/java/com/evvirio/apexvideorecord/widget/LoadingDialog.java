/*
 * A centered dialog with no title that shows a circular progress bar and a caption below it. The
 * constructor finds both views once, and every setter passes its value to one of them.
 */
package com.evvirio.apexvideorecord.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.evvirio.apexvideorecord.R;

public class LoadingDialog extends Dialog {

    private TextView mUnderTip;
    private CircleProgressBar mCircleProgressBar;

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.view_loadding);
        mUnderTip=findViewById(R.id.tv_wait_dialog_text);
        mCircleProgressBar= findViewById(R.id.cpb_progress);
        // Run after setContentView so the window fills the screen width and is only as tall as its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setUnderTip(CharSequence spanned){
        mUnderTip.setText(spanned);
    }


    public void setUnderTip(@StringRes int resid){
        mUnderTip.setText(resid);
    }

    public void setCenterTip(String tips){
        mCircleProgressBar.setTips(tips);
    }

    public void hideUnderTip(){
        mUnderTip.setVisibility(View.GONE);
    }
    public void setProgress(int mProgress) {
            mCircleProgressBar.setProgress(mProgress);

    }
    /**
     * Passes the clear flag to the progress bar unchanged.
     */
    public void setProgress(int mProgress,boolean clear) {
            mCircleProgressBar.setProgress(mProgress,clear);

    }

}
