/*
 * Inflates the flat notice layout and fills its icon, title, message and spacer from a NoticeType,
 * hiding any part without content. NoticeView picks this style when the SDK level is 19 or lower.
 */
package com.selmelin.noticeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

public class NoticeStyle19 implements NoticeStyle{

    private final Context mContext;

    public NoticeStyle19(Context context) {
        mContext = context;
    }

    @Override
    public View createView(NoticeType noticeType, String title, String message) {
        View layout = View.inflate(mContext, R.layout.noticeview_layout_19, null);
        ImageView ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tvMessage);
        Space space = layout.findViewById(R.id.space);

        //icon
        if (noticeType.icon == -1) {
            // An icon of -1 is NoticeType's unset default, so the image is removed from layout
            // rather than given a resource.
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(noticeType.icon);
        }
        boolean emptyMessage = TextUtils.isEmpty(message);
        boolean emptyTitle = TextUtils.isEmpty(title);
        //content
        layout.setBackgroundResource(noticeType.backgroundColor);
        // The text colors are already resolved color ints, while the background above is a
        // resource id.
        tvTitle.setTextColor(noticeType.titleColor);
        tvMessage.setTextColor(noticeType.messageColor);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvTitle.setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
        tvMessage.setVisibility(emptyMessage ? View.GONE : View.VISIBLE);
        // The spacer shows only when both title and message are non-empty; e.g. title "Saved" with
        // a null message hides both the message and the spacer.
        if (emptyMessage || emptyTitle) {
            space.setVisibility(View.GONE);
        } else {
            space.setVisibility(View.VISIBLE);
        }
        return layout;
    }

}
