/*
 * Shows a non-cancelable notice dialog whose message comes from two string resources: part one in
 * a single color, and part two in another color with listed titles bolded and highlighted.
 * onCreate inflates the layout, finds the views, caps the scroll area at half the screen height,
 * then wires the confirm button and sets the styled text. The owner registers a
 * PrivacyAlertListener through setListener. The dialog only forwards the confirm click and leaves
 * dismissing to that listener.
 */
package com.evvirio.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyAlertDialog extends AlertDialog {

    private final Context mContext;

    private PrivacyAlertListener mListener;

    private ScrollView contentScrollView;
    private TextView confirmButton;
    private TextView contentTextView;

    public interface PrivacyAlertListener {
        void onConfirmButtonClick();
    }

    /**
     * Disables back-key and outside-touch dismissal, so the dialog stays until code dismisses it,
     * for instance in the confirm callback.
     */
    public PrivacyAlertDialog(Context context) {
        super(context, R.style.style_privacy_policy_dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Order matters: the views must be found before reLayout and initEvents use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_alert_dialog);
        initViews();
        reLayout();
        initEvents();
    }

    public void setListener(PrivacyAlertListener listener) {
        this.mListener = listener;
    }

    private void initViews() {
        contentScrollView = findViewById(R.id.privacy_policy_dialog_list_scroll);
        confirmButton = findViewById(R.id.dialog_confirm_btn);
        contentTextView = findViewById(R.id.privacy_policy_dialog_message);
    }

    /**
     * The context must be an Activity, since the cast below reads the screen height from its
     * window manager.
     */
    private void reLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts at wrap content so the posted check measures the text's natural height.
        contentScrollView.setLayoutParams(layoutParams);
        // Posted so the measured height is read after a layout pass. Example: on a 2000 px screen,
        // a measured 1400 px exceeds 1000, so the scroll view is fixed at 1000 px; a measured 600
        // px keeps wrap content.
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
    }

    private void initEvents() {
        confirmButton.setOnClickListener(view -> {
            // Clicks before setListener are ignored.
            if (mListener != null) mListener.onConfirmButtonClick();
        });

        contentTextView.setHighlightColor(Color.LTGRAY);
        contentTextView.setText(licenseString());
    }

    /**
     * Part one and part two are separated by a blank line, and each color span covers its whole
     * part.
     */
    SpannableStringBuilder licenseString() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.privacy_alert_dialog_message_part1));
        spannableString.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_part1_color)),
                0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append("\n\n");

        spannableString = new SpannableString(getContext().getString(R.string.privacy_alert_dialog_message_part2));
        spannableString.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_part2_main_color)),
                0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String[] highlightTitles = getContext().getResources().getStringArray(R.array.privacy_alert_dialog_message_part2_highlight_titles);
        for (String title : highlightTitles) {
            // indexOf finds only the first occurrence, so a title repeated in the text is styled
            // once; the title must occur in part two for the range to be valid.
            int titleIndexBegin = spannableString.toString().indexOf(title);
            int titleIndexEnd = titleIndexBegin + title.length();

            spannableString.setSpan(new StyleSpan(Typeface.BOLD), titleIndexBegin, titleIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_part2_highlight_color)),
                    titleIndexBegin,
                    titleIndexEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(spannableString);

        return builder;
    }
}
