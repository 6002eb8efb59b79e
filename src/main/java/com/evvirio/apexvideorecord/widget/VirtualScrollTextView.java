package com.evvirio.apexvideorecord.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evvirio.apexvideorecord.R;

/**
 * Subtitle text that highlights what has been read out so far (karaoke style).
 */
public class VirtualScrollTextView extends AppCompatTextView {

    /** Set by every setText, the XML text included (TextView sets it before this class's fields). */
    private String mPlainText;

    public VirtualScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mPlainText = text == null ? "" : text.toString();
        super.setText(text, type);
    }

    /**
     * Colours the first chars characters; values past the end colour the whole text.
     */
    public void setTextProgress(int chars) {
        String text = mPlainText == null ? "" : mPlainText;
        int end = Math.max(0, Math.min(chars, text.length()));
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
