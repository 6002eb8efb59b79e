package com.selmelin.rntextinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.selmelin.JsSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {
  private static final int[] DIGIT_KEYS = {0, 1, 2, 4, 5, 6, 8, 9, 10, 13};
  private JsSide js;
  private ReactTextInputKeyboardManagerEx manager;
  private TextInputKeyboard input;

  @Before
  public void setUp() throws Exception {
    Field shared = PopKeyboard.class.getDeclaredField("instance");
    shared.setAccessible(true);
    shared.set(null, null);
    ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(app);
    ReactChoreographer.initialize();
    manager = (ReactTextInputKeyboardManagerEx) new RNTextInputPackage().createViewManagers(app).get(0);
    UIManagerModule uiManager = new UIManagerModule(app, Collections.singletonList(manager), 0);
    // no vsync here: RN's event frames would repost at once, forever
    uiManager.getEventDispatcher().onHostPause();
    js = JsSide.attach(app, uiManager);
    Activity activity = Robolectric.setupActivity(Activity.class);
    ThemedReactContext context = new ThemedReactContext(app, activity);
    input = (TextInputKeyboard) manager.createView(context, null, null, null);
    input.setId(7);
    activity.setContentView(input);
  }

  /** Sets the props as JS does, touches the field and returns the keyboard shown in the popup. */
  private CustomKeyboardView show(Object... props) {
    manager.updateProperties(input, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(PopKeyboard.getInstance(null).getPopupWindow().isShowing());
    return PopKeyboard.getInstance(null).getPopupWindow().getContentView().findViewById(R.id.kbview);
  }

  private static String labels(CustomKeyboardView view, int... indexes) {
    List<Keyboard.Key> keys = view.getKeyboard().getKeys();
    StringBuilder out = new StringBuilder();
    for (int i : indexes) out.append(keys.get(i).label);
    return out.toString();
  }

  private static String doneLabel(CustomKeyboardView view) {
    for (Keyboard.Key key : view.getKeyboard().getKeys()) {
      if (key.codes[0] == Keyboard.KEYCODE_DONE) return key.label.toString();
    }
    return null;
  }

  /** Taps the middle of the key whose first code is given. */
  private static void press(CustomKeyboardView view, int code) {
    for (Keyboard.Key key : view.getKeyboard().getKeys()) {
      if (key.codes[0] == code) {
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0));
        return;
      }
    }
    throw new AssertionError("no key " + code);
  }

  private static String sorted(String s) {
    char[] c = s.toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  @Test
  public void eachInputTypeShowsItsKeyboard() {
    // input type, label of key 7, return key label
    String[][] cases = {{"login", "ABC", "确定"}, {"abc", "i", "确定"}, {"code", "601", "确定"},
        {"price", ".", "确定"}, {"quoteBuy", "半仓", "买入"}, {"quoteSell", "半仓", "卖出"}};
    for (String[] c : cases) {
      CustomKeyboardView view = show("customInputType", c[0]);
      assertEquals(c[0], c[1] + " " + c[2], labels(view, 7) + " " + doneLabel(view));
    }
    CustomKeyboardView login = show("customInputType", "login", "allowRecord", false);
    assertEquals("1234567890", labels(login, DIGIT_KEYS));
    int flags = ((WindowManager.LayoutParams) login.getRootView().getLayoutParams()).flags;
    assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);
    String secure = labels(show("customInputType", "secure", "keyboardTitle", "安全键盘"), DIGIT_KEYS);
    assertNotEquals("1234567890", secure);
    assertEquals("0123456789", sorted(secure));
    String letters = show("customInputType", "abc", "randomKeyboard", true).getKeyboard().getKeys().stream()
        .filter(k -> k.codes[0] >= 'a' && k.codes[0] <= 'z').map(k -> k.label.toString()).reduce("", String::concat);
    assertNotEquals("qwertyuiopasdfghjklzxcvbnm", letters);
    assertEquals("abcdefghijklmnopqrstuvwxyz", sorted(letters));
    assertEquals("keyboardWillShow", js.events().get(0));
  }

  @Test
  public void keysTypeDeleteSendAFunctionAndSubmit() {
    CustomKeyboardView view = show("customInputType", "quoteBuy");
    press(view, '1');
    press(view, '2');
    assertEquals("12", input.getText().toString());
    press(view, Keyboard.KEYCODE_DELETE);
    assertEquals("1", input.getText().toString());
    js.calls.clear();
    press(view, -8001);
    press(view, Keyboard.KEYCODE_DONE);
    assertEquals(Arrays.asList("topFunctionAction", "topSubmitEditing", "keyboardWillHide", "keyboardDidHide"), js.events());
    assertEquals(0.5, ((ReadableMap) js.calls.get(0)[2]).getDouble("action"), 0);
    assertEquals("1", ((ReadableMap) js.calls.get(1)[2]).getString("text"));
    assertEquals(7, js.calls.get(1)[0]);
    assertFalse(PopKeyboard.getInstance(null).getPopupWindow().isShowing());
  }
}
