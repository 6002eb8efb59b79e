/*
 * Shows the non-cancelable privacy-policy consent dialog: a scrollable message with tappable
 * titles for the service agreement and the privacy policy, a consent checkbox with its own linked
 * text, and confirm and cancel buttons. onCreate inflates the layout, finds the views, caps the
 * scroll height and enlarges the checkbox touch area, then wires events and builds the spanned
 * text. Every click is forwarded to the PrivacyDialogListener given through setListener. Confirm
 * is forwarded only while the checkbox is checked, and the dialog never dismisses itself.
 */
package com.evvirio.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyPolicyDialog extends AlertDialog {

    private final Context mContext;

    private PrivacyDialogListener mListener;

    public interface PrivacyDialogListener {
        void onConfirmButtonClick();
        void onCancelButtonClick();
        void onServiceLicenseButtonClick();
        void onPrivacyPolicyButtonClick();
    }

    private ScrollView contentScrollView;
    private TextView confirmButton;
    private TextView cancelButton;
    private CheckBox checkBox;
    /**
     * Created once in the constructor and reused, so repeated unchecked confirm taps show the same
     * toast.
     */
    private final Toast toast;
    private TextView contentTextView;
    private TextView checkBoxLicenseTextView;

    /**
     * Back key and outside taps are disabled, so the dialog stays until code dismisses it.
     */
    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.style_privacy_policy_dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        toast = Toast.makeText(context, R.string.not_check_privacy_tips, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_policy_dialog);
        initViews();
        reLayout();
        initEvents();
    }

    public void setListener(PrivacyDialogListener listener) {
        this.mListener = listener;
    }

    private void initViews() {
        contentScrollView = findViewById(R.id.privacy_policy_dialog_list_scroll);
        confirmButton = findViewById(R.id.dialog_confirm_btn);
        cancelButton = findViewById(R.id.dialog_cancle_btn);
        checkBox = findViewById(R.id.chk_agree);
        contentTextView = findViewById(R.id.privacy_policy_dialog_message);
        checkBoxLicenseTextView = findViewById(R.id.privacy_textView);
    }

    private void reLayout() {
        // The context must be an Activity, since its window manager supplies the screen height.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentScrollView.setLayoutParams(layoutParams);
        // Posted so the height is measured after layout. Content taller than half the screen, say
        // 1300 px on a 2400 px display, is capped at 1200 px and scrolls; shorter content keeps
        // wrap content.
        contentScrollView.post(() -> {
            int listHeight = contentScrollView.getMeasuredHeight();
            if (listHeight > (screenHeight / 2)) {
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        screenHeight / 2);
                contentScrollView.setLayoutParams(scrollParams);
            } else {
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                contentScrollView.setLayoutParams(scrollParams);
            }
        });
        // Grows the checkbox's tappable area by 100 px on each side, in raw pixels rather than dp.
        setTouchDelegate(checkBox, 100);
    }

    private void initEvents() {
        confirmButton.setOnClickListener(view -> {
            // An unchecked box blocks confirmation: the checkbox and its text both shake with the
            // same animation, and a hint toast appears.
            if (checkBox.isChecked()) {
                if (mListener != null) mListener.onConfirmButtonClick();
            } else {
                Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_checkbox_shake);
                checkBox.startAnimation(shakeAnim);
                checkBoxLicenseTextView.startAnimation(shakeAnim);
                toast.show();
            }
        });

        // Cancel is forwarded regardless of the checkbox.
        cancelButton.setOnClickListener(view -> {
            if (mListener != null) mListener.onCancelButtonClick();
        });

        // LinkMovementMethod is what lets the ClickableSpans respond to taps; without it the
        // titles would not react.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(Color.LTGRAY);
        contentTextView.setText(licenseString());

        // The checkbox label is built separately from the message, with its own pair of links to
        // the same two documents.
        String sourceStr = getContext().getString(R.string.privacy_checkbox_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceStr);
        String serviceLicenseTitle = getContext().getString(R.string.service_license_title);
        int serviceLicenaseColor = getContext().getResources().getColor(R.color.link_color);
        ClickableSpan checkBoxServiceLicenseClickableSpan = new NoLineClickableSpan(serviceLicenaseColor){
            @Override
            public void onClick(View widget) {
                if (mListener != null) mListener.onServiceLicenseButtonClick();
            }
        };
        // Spans cover the first occurrence of each title in the checkbox text, and both titles
        // must appear there for the indices to be valid.
        builder.setSpan(checkBoxServiceLicenseClickableSpan,
                sourceStr.indexOf(serviceLicenseTitle),
                sourceStr.indexOf(serviceLicenseTitle) + serviceLicenseTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicyTitle = getContext().getString(R.string.privacy_policy_title);
        // Reuses the link color read for the service link, so both links look alike.
        ClickableSpan checkBoxPrivacyPolicyClickableSpan = new NoLineClickableSpan(serviceLicenaseColor){
            @Override
            public void onClick(View widget) {
                if (mListener != null) mListener.onPrivacyPolicyButtonClick();
            }
        };
        builder.setSpan(checkBoxPrivacyPolicyClickableSpan,
                sourceStr.indexOf(privacyPolicyTitle),
                sourceStr.indexOf(privacyPolicyTitle) + privacyPolicyTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBoxLicenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxLicenseTextView.setHighlightColor(Color.LTGRAY);
        checkBoxLicenseTextView.setText(builder);
    }

    /**
     * Colors the whole message with one color, then adds a link span over the first occurrence of
     * each title, each calling the matching listener method.
     */
    SpannableStringBuilder licenseString() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.privacy_policy_dialog_message));

        spannableString.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_part1_color)),
                0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String serviceLicenseTitle = getContext().getString(R.string.service_license_title);
        // Tapping a title inside the message calls the same listener methods as the links in the
        // checkbox text.
        ClickableSpan serviceLicenseClickableSpan = new NoLineClickableSpan(getContext().getResources().getColor(R.color.link_color)){
            @Override
            public void onClick(View widget) {
                if (mListener != null) mListener.onServiceLicenseButtonClick();
            }
        };
        spannableString.setSpan(serviceLicenseClickableSpan,
                spannableString.toString().indexOf(serviceLicenseTitle),
                spannableString.toString().indexOf(serviceLicenseTitle) + serviceLicenseTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicyTitle = getContext().getString(R.string.privacy_policy_title);
        ClickableSpan privacyPolicyClickableSpan = new NoLineClickableSpan(getContext().getResources().getColor(R.color.link_color)){
            @Override
            public void onClick(View widget) {
                if (mListener != null) mListener.onPrivacyPolicyButtonClick();
            }
        };
        spannableString.setSpan(privacyPolicyClickableSpan,
                spannableString.toString().indexOf(privacyPolicyTitle),
                spannableString.toString().indexOf(privacyPolicyTitle) + privacyPolicyTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(spannableString);

        return builder;
    }

    /**
     * Enlarges the view's touch area by expandTouchWidth pixels on every side through a
     * TouchDelegate on its parent, which must be a View. Example: a hit rect of (10, 20, 60, 70)
     * with 100 becomes (-90, -80, 160, 170).
     */
    public static void setTouchDelegate(View view, int expandTouchWidth) {
        View parentView = (View) view.getParent();
        // Deferred until after layout, because the hit rect is not yet positioned before the view
        // is laid out.
        parentView.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);

            bounds.top -= expandTouchWidth;
            bounds.bottom += expandTouchWidth;
            bounds.left -= expandTouchWidth;
            bounds.right += expandTouchWidth;

            TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
            // A parent holds only one TouchDelegate, so this replaces any delegate already set on
            // it.
            parentView.setTouchDelegate(touchDelegate);
        });
    }
}
