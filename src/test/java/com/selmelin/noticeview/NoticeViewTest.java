/*
 * Checks the floating notices shown by the notice manager, which is created through its package
 * and initialised before any show call. Each show call adds a view to the activity's window
 * manager. The notice() helper idles the main looper and then reads the newest window view,
 * treating the activity's own decor view as "no notice". The tests cover title and message colours
 * per type, single-fire taps, timed dismissal and the always-shown length.
 */
package com.selmelin.noticeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.DisplayMetricsHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeViewTest {
  private Activity activity;
  private RNNotiveViewManager notices;

  @Before
  public void setUp() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
    activity = Robolectric.setupActivity(Activity.class);
    context.onHostResume(activity);
    notices = (RNNotiveViewManager) new NoticeViewPackage().createNativeModules(context).get(0);
    // initialize() is called once here, before any show call reaches the manager.
    notices.initialize();
  }

  /** The notice window shown over the activity, or null. */
  private View notice() {
    shadowOf(Looper.getMainLooper()).idle();
    // The shadow window manager lists added views in the order they were added, so the last one is
    // the newest window.
    List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    View last = views.get(views.size() - 1);
    // When only the decor view is left, no notice is showing, and null is returned.
    return last == activity.getWindow().getDecorView() ? null : last;
  }

  private int color(int id) {
    return ContextCompat.getColor(activity, id);
  }

  @Test
  public void eachTypeShowsItsColours() {
    notices.showError("错误", "详情");
    TextView title = notice().findViewById(R.id.tvTitle);
    assertEquals("错误", title.getText().toString());
    assertEquals(color(R.color.notice_title_error), title.getCurrentTextColor());
    assertEquals(color(R.color.notice_message_error),
        ((TextView) notice().findViewById(R.id.tvMessage)).getCurrentTextColor());
    notices.showWarning("警告", "");
    // With an empty message, the notice has no tvMessage view at all, rather than an empty one.
    assertNull(notice().findViewById(R.id.tvMessage));
    assertEquals(color(R.color.notice_title_warning), ((TextView) notice().findViewById(R.id.tvTitle)).getCurrentTextColor());
    notices.showMessage("消息", "m");
    assertEquals(color(R.color.notice_title_message), ((TextView) notice().findViewById(R.id.tvTitle)).getCurrentTextColor());
    notices.showSuccess("成功", "s");
    assertEquals(color(R.color.notice_title_success), ((TextView) notice().findViewById(R.id.tvTitle)).getCurrentTextColor());
    // An unrecognised type string falls back to the message type's title colour; the 0 length and
    // null callback are accepted.
    notices.showNotification("未知", "x", "nonsense", "top", 0, null);
    assertEquals(color(R.color.notice_title_message), ((TextView) notice().findViewById(R.id.tvTitle)).getCurrentTextColor());
    notices.dismiss();
    assertNull(notice());
  }

  @Test
  public void tapRunsTheCallbackOnceAndTimeoutDismisses() {
    // A one-element array lets the lambda count taps.
    int[] taps = {0};
    notices.showNotification("点我", "详情", "warning", "bottom", 0, args -> taps[0]++);
    View title = notice().findViewById(R.id.tvTitle);
    View card = title;
    while (!(card instanceof ShadowCardView)) card = (View) card.getParent();
    card.performClick();
    // The second click comes after the notice has closed, and the count below proves the callback
    // ran only once.
    card.performClick();
    assertNull(notice());
    assertEquals(1, taps[0]);

    notices.showErrorAtNavBarBottom("超时", "两秒后消失");
    // The notice is still up at 1990 ms and gone by 2010 ms, so this variant lasts about 2000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
    assertEquals("超时", ((TextView) notice().findViewById(R.id.tvTitle)).getText().toString());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    assertNull(notice());
  }

  @Test
  public void anAlwaysNoticeStaysUntilDismissed() {
    // After 5000 ms of idle time, a LENGTH_ALWAYS notice is still the newest window.
    notices.showNotification("常驻", "详情", "message", "top", WrapToast.LENGTH_ALWAYS, null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    assertEquals("常驻", ((TextView) notice().findViewById(R.id.tvTitle)).getText().toString());
  }
}
