/*
 * Shows a small centered loading dialog with a spinning image and optional text, configured
 * through its Builder. The constructor inflates the layout, sizes the window, then binds the views
 * and creates a rotation animator. onStart starts that animator and onStop ends it. show is
 * suppressed unless the context is an Activity that is not finishing.
 */
package com.selmelin.pelrofen.ocr.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.selmelin.pelrofen.ocr.R;

public class LoadingDialog extends Dialog {

    /**
     * Created in initView during construction, so it already exists when onStart and onStop use
     * it.
     */
    private ObjectAnimator mAnim;
    private final Context mContext;

    /**
     * setContentView has to come before initView, whose findViewById calls need the inflated
     * layout.
     */
    public LoadingDialog(final Builder builder) {
        super(builder.context, R.style.Dialog_Base);
        mContext = builder.context;
        setContentView(R.layout.dialog_loading);
        initWindow();
        initView(builder);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        // Leaves the content behind the dialog almost undimmed.
        attr.dimAmount = 0.01f;
        window.setAttributes(attr);
    }

    private void initView(final Builder builder) {
        ImageView iv_image = findViewById(R.id.iv_loading_image);
        TextView tv_text = findViewById(R.id.tv_loading_text);

        // Falls back to ic_loading when no image was set.
        if (builder.image != null) {
            iv_image.setImageDrawable(builder.image);
        } else {
            iv_image.setImageResource(R.drawable.ic_loading);
        }
        // Null or empty text hides the text view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(builder.text)) {
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(builder.text);
        } else {
            tv_text.setVisibility(View.GONE);
        }

        setCancelable(builder.cancelable);
        mAnim = rotation(iv_image);
    }

    /**
     * One full turn every 2000 ms at constant speed, restarting without end.
     */
    private ObjectAnimator rotation(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        anim.setDuration(2000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        return anim;
    }

    /**
     * The dialog appears only for an Activity context that is not finishing; with any other
     * Context, such as the Application, show does nothing.
     */
    @Override
    public void show() {
        //判断上下文，防止上下文出栈后还弹出dialog的情况
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 19 and later, hides the navigation bar in sticky immersive mode while the dialog
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        mAnim.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // end() stops the endlessly repeating animation when the dialog stops, so it does not keep
        // running while hidden.
        mAnim.end();
    }

    /**
     * Collects the dialog options. An unset image or text uses the defaults in initView, and
     * cancelable is false unless set.
     */
    public static class Builder {
        private final Context context;
        private Drawable image;
        private String text;
        private boolean cancelable;

        public Builder(final Context context) {
            this.context = context;
        }

        public Builder setImage(@DrawableRes int image) {
            return setImage(ResourcesCompat.getDrawable(context.getResources(), image, null));
        }

        public Builder setImage(@Nullable Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setText(@StringRes int text) {
            return setText(context.getResources().getString(text));
        }

        public Builder setText(@Nullable String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }

        /**
         * Builds and shows in one step; the dialog is returned even when show did nothing because
         * of the context check.
         */
        public LoadingDialog show() {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            return loadingDialog;
        }
    }
}
