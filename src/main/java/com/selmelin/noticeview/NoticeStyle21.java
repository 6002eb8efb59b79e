/*
 * Builds the card notice used above SDK 19, picking a title-only or title-plus-message layout
 * whose root is a ShadowCardView with fixed corner and shadow sizes. The type's icon is drawn as a
 * left compound drawable on the title.
 */
package com.selmelin.noticeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class NoticeStyle21 implements NoticeStyle{

    private final Context mContext;

    public NoticeStyle21(Context context) {
        mContext = context;
    }

    @Override
    public View createView(NoticeType noticeType, String title, String message) {
        ShadowCardView layout;
        // A null or empty message selects the title-only layout, which has no tvMessage view.
        if (!TextUtils.isEmpty(message)) {
            layout = (ShadowCardView) View.inflate(mContext, R.layout.noticeview_layout_21_message, null);
        } else {
            layout = (ShadowCardView) View.inflate(mContext, R.layout.noticeview_layout_21_title, null);
        }
        // Both values are in dp; ShadowCardView converts them to pixels, and setShadowLength also
        // resets its padding.
        layout.setRadius(7);
        layout.setShadowLength(20);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tvMessage);
        tvTitle.setText(title);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(noticeType.icon, 0, 0, 0);
        tvTitle.setTextColor(noticeType.titleColor);
        if (tvMessage!=null){
            //只有标题的时候，是没有tvMessage的
            tvMessage.setText(message);
            tvMessage.setTextColor(noticeType.messageColor);
            tvMessage.setBackgroundResource(noticeType.backgroundColor);
        } else {
            // With no message view, the title carries the background color.
            tvTitle.setBackgroundResource(noticeType.backgroundColor);
        }

        return layout;
    }

}
