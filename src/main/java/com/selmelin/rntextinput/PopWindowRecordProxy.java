/*
 * One shared instance remembers, per popup content view, whether it must be secure. apply turns
 * that into the FLAG_SECURE bit on the root view's window layout parameters. Calls belong on the
 * UI thread, since updateViewLayout must run on the thread that owns the window.
 */
package com.selmelin.rntextinput;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps screenshots and screen recording off a popup (FLAG_SECURE on its window) while recording
 * is not allowed. The popup's window exists only while it shows, so the flag is applied at once
 * when it is showing and again each time it is shown.
 */
public class PopWindowRecordProxy {
  private static final PopWindowRecordProxy INSTANCE = new PopWindowRecordProxy();

  /**
   * Content view of each popup seen → true when it must be secure.
   */
  private final Map<View, Boolean> secure = new WeakHashMap<>();

  public static PopWindowRecordProxy instance() {
    return INSTANCE;
  }

  public void setAllowRecord(PopupWindow popupWindow, boolean allowRecord) {
    if (popupWindow == null || popupWindow.getContentView() == null) return;
    View content = popupWindow.getContentView();
    // The listener is added only the first time a content view is seen, so repeated calls do not
    // stack listeners. Weak keys let entries go once the view is unreachable.
    if (!secure.containsKey(content)) {
      content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          apply(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
      });
    }
    // Stored before apply runs, because apply reads the wanted state back from the map.
    secure.put(content, !allowRecord);
    if (popupWindow.isShowing()) {
      apply(content);
    }
  }

  private void apply(View content) {
    View root = content.getRootView();
    if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) return;
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
    int flags = Boolean.TRUE.equals(secure.get(content))
      ? lp.flags | WindowManager.LayoutParams.FLAG_SECURE
      : lp.flags & ~WindowManager.LayoutParams.FLAG_SECURE;
    // Skips updateViewLayout when the bit already matches, for example on a second
    // setAllowRecord(false) for a popup that is already secure.
    if (flags == lp.flags) return;
    lp.flags = flags;
    WindowManager wm = (WindowManager) content.getContext().getSystemService(Context.WINDOW_SERVICE);
    wm.updateViewLayout(root, lp);
  }
}
