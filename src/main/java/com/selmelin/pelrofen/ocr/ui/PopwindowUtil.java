/*
 * Shows a full-screen, focusable loading popup from cui_view_loadingdialog, centered over a parent
 * view. Tapping its loading_text_btn calls the caller's callback and then dismisses that same
 * popup.
 */
package com.selmelin.pelrofen.ocr.ui;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelin.pelrofen.ocr.R;

public class PopwindowUtil {
    /**
     * The most recently shown popup.
     */
    PopupWindow popupWindow;
    TextView loading_text_btn;
    boolean boolpopupWindow = true;

    //显示加载进度框
    public void popupwindowShowProgress(final Context context, View parent, final CallbackPopuwindow mCallback) {
        int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.cui_view_loadingdialog, null);
        // Each call makes a new popup and overwrites the field; each popup's button dismisses
        // that popup itself.
        final PopupWindow popup = popupWindow = new PopupWindow(layout, matchParent, matchParent, true);

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(false);
        loading_text_btn = (TextView) layout.findViewById(R.id.loading_text_btn);
        loading_text_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("setBackgroundAlpha", "1f");
                // The callback runs before the popup is dismissed.
                mCallback.callbackAaginPreivew();
                popup.dismiss();
            }
        });
    }


    //回调
    public interface CallbackPopuwindow {
        /**
         * Invoked when the button is tapped, before the popup closes.
         */
        public void callbackAaginPreivew();
    }
}
