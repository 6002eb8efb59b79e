/*
 * Builds the notice view for a given type, title and message.
 */
package com.selmelin.noticeview;

import android.view.View;

public interface NoticeStyle {
    View createView(NoticeType noticeType, String title, String message);
}
