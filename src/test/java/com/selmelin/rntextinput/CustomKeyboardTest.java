/*
 * Robolectric tests that drive the custom-keyboard text input through its React Native view
 * manager. setUp clears the PopKeyboard singleton, sends ReactHost output into a buffer, and
 * mounts a new TextInputKeyboard with id 7 as the activity's content. show() applies props the way
 * JS does and touches the field so the popup keyboard opens. press() then taps keys in that
 * keyboard, and sent() reads back the JS calls that were printed. show() must run before press()
 * or any popup check, because it is what opens the popup.
 */
package com.selmelin.rntextinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.evvirio.host.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {
  /**
   * These indexes read "1234567890" on the login layout, so the digit keys skip indexes 3, 7, 11
   * and 12; index 7 is the key checked for each input type.
   */
  private static final int[] DIGIT_KEYS = {0, 1, 2, 4, 5, 6, 8, 9, 10, 13};
  /**
   * ReactHost prints into this buffer with autoflush, so sent() sees calls as soon as they are
   * made; tests reset() it to drop earlier lines.
   */
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private ReactTextInputKeyboardManagerEx manager;
  private TextInputKeyboard input;

  @Before
  public void setUp() throws Exception {
    // The singleton is static, so it outlives a test; clearing it through reflection makes each
    // test build its own popup instead of reusing one tied to an earlier activity.
    Field shared = PopKeyboard.class.getDeclaredField("instance");
    shared.setAccessible(true);
    shared.set(null, null);
    // UTF-8 here matches the decoding in sent(), which the non-ASCII labels and event payloads
    // rely on.
    ReactHost.out = new PrintStream(printed, true, "UTF-8");
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactContext app = ReactHost.start(activity, Collections.singletonList(new RNTextInputPackage()));
    // This assumes the package's first view manager is ReactTextInputKeyboardManagerEx; the cast
    // fails if the order changes.
    manager = (ReactTextInputKeyboardManagerEx) new RNTextInputPackage().createViewManagers((ReactApplicationContext) app).get(0);
    input = (TextInputKeyboard) manager.createView(new ThemedReactContext((ReactApplicationContext) app, activity), null, null, null);
    // Id 7 is the target tag expected in the topFunctionAction and topSubmitEditing payloads.
    input.setId(7);
    // Setting the view as content gives it the ViewGroup parent that the focus test adds a second
    // EditText to.
    activity.setContentView(input);
  }

  /** What the keyboard sent to JS, one printed call a line. */
  private List<String> sent() throws Exception {
    List<String> lines = new ArrayList<>();
    // An empty buffer splits to a single empty string, which matches no filter, so the result is
    // an empty list; lines keep their printed order.
    for (String line : printed.toString("UTF-8").split("\n")) {
      if (line.contains("keyboard") || line.contains("topFunctionAction") || line.contains("topSubmitEditing")) lines.add(line);
    }
    return lines;
  }

  /** Sets the props as JS does, touches the field and returns the keyboard shown in the popup. */
  private CustomKeyboardView show(Object... props) {
    // JavaOnlyMap.of pairs its arguments as key, value, key, value, so props must have an even
    // length.
    manager.updateProperties(input, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    // A lone ACTION_DOWN at (5, 5), inside the field, is enough here; no ACTION_UP is sent.
    input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    ReactHost.settle(20);
    // If the touch did not open the popup, the helper fails here, before any key lookup.
    assertTrue(PopKeyboard.getInstance(null).getPopupWindow().isShowing());
    return PopKeyboard.getInstance(null).getPopupWindow().getContentView().findViewById(R.id.kbview);
  }

  private static String labels(CustomKeyboardView view, int... indexes) {
    List<Keyboard.Key> keys = view.getKeyboard().getKeys();
    StringBuilder out = new StringBuilder();
    // Labels are appended in the order of the given indexes; a key without a label appends the
    // text "null".
    for (int i : indexes) out.append(keys.get(i).label);
    return out.toString();
  }

  /**
   * This returns the label of the first key whose primary code is KEYCODE_DONE, or null when the
   * layout has none.
   */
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
        // The tap point is the key's centre; for example, a key at x 0 with width 100 gives x 50.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        // Down at time 0 and up at time 40 at the same point, sent straight to onTouchEvent, form
        // a tap on that key alone.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0));
        return;
      }
    }
    // A code missing from the current layout, such as -8001 on a layout without that key, fails
    // the test with the code in the message.
    throw new AssertionError("no key " + code);
  }

  /**
   * Sorting the characters lets a shuffled layout be compared with the fixed set; for example,
   * "3120" becomes "0123".
   */
  private static String sorted(String s) {
    char[] c = s.toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  @Test
  public void eachInputTypeShowsItsKeyboard() throws Exception {
    // input type, label of key 7, return key label
    String[][] cases = {{"login", "ABC", "确定"}, {"abc", "i", "确定"}, {"code", "601", "确定"},
        {"price", ".", "确定"}, {"quoteBuy", "半仓", "买入"}, {"quoteSell", "半仓", "卖出"}};
    for (String[] c : cases) {
      CustomKeyboardView view = show("customInputType", c[0]);
      // The assertion message is the input type, so a failure names the layout that was wrong.
      assertEquals(c[0], c[1] + " " + c[2], labels(view, 7) + " " + doneLabel(view));
    }
    CustomKeyboardView login = show("customInputType", "login", "allowRecord", false);
    assertEquals("1234567890", labels(login, DIGIT_KEYS));
    // The keyboard view's root is the popup window's root, whose WindowManager.LayoutParams carry
    // FLAG_SECURE when allowRecord is false.
    int flags = ((WindowManager.LayoutParams) login.getRootView().getLayoutParams()).flags;
    assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);
    // The secure layout must hold exactly the ten digits, but not in the login order.
    String secure = labels(show("customInputType", "secure", "keyboardTitle", "安全键盘"), DIGIT_KEYS);
    assertNotEquals("1234567890", secure);
    assertEquals("0123456789", sorted(secure));
    // This gathers the labels of keys coded 'a' to 'z' in key order, so a shuffled randomKeyboard
    // differs from qwerty but sorts to the alphabet.
    String letters = show("customInputType", "abc", "randomKeyboard", true).getKeyboard().getKeys().stream()
        .filter(k -> k.codes[0] >= 'a' && k.codes[0] <= 'z').map(k -> k.label.toString()).reduce("", String::concat);
    assertNotEquals("qwertyuiopasdfghjklzxcvbnm", letters);
    assertEquals("abcdefghijklmnopqrstuvwxyz", sorted(letters));
    // The first recorded call must be the keyboardWillShow emit; sent() rereads the whole buffer
    // on each call.
    assertTrue(sent().get(0), sent().get(0).startsWith("js RCTDeviceEventEmitter.emit [\"keyboardWillShow\""));
  }

  @Test
  public void keysTypeDeleteSendAFunctionAndSubmit() throws Exception {
    // The quoteBuy layout carries the digit keys, delete, the -8001 function key and done, all of
    // which are pressed below.
    CustomKeyboardView view = show("customInputType", "quoteBuy");
    press(view, '1');
    press(view, '2');
    assertEquals("12", input.getText().toString());
    press(view, Keyboard.KEYCODE_DELETE);
    assertEquals("1", input.getText().toString());
    // Dropping the output from show and typing leaves only the events of the last two presses.
    printed.reset();
    press(view, -8001);
    press(view, Keyboard.KEYCODE_DONE);
    // The order is fixed: the function action (action 0.5), then submit with the current text "1"
    // and target 7, then the two hide events.
    assertEquals(Arrays.asList("js RCTEventEmitter.receiveEvent [7,\"topFunctionAction\",{\"action\":0.5}]",
        "js RCTEventEmitter.receiveEvent [7,\"topSubmitEditing\",{\"text\":\"1\",\"target\":7}]",
        "js RCTDeviceEventEmitter.emit [\"keyboardWillHide\",null]",
        "js RCTDeviceEventEmitter.emit [\"keyboardDidHide\",null]"), sent());
    assertFalse(PopKeyboard.getInstance(null).getPopupWindow().isShowing());
  }

  @Test
  public void focusMovingToAnotherViewClosesThePopup() throws Exception {
    show("customInputType", "login");
    assertTrue(input.isFocused());
    EditText other = new EditText(input.getContext());
    ((ViewGroup) input.getParent()).addView(other);
    // Moving focus to a sibling EditText, with no touch on the keyboard, must be enough to dismiss
    // the popup.
    other.requestFocus();
    ReactHost.settle(20);
    assertFalse(PopKeyboard.getInstance(null).getPopupWindow().isShowing());
  }

  @Test
  public void secureTextEntryMakesAPasswordFieldShownAsBullets() {
    manager.updateProperties(input, new ReactStylesDiffMap(JavaOnlyMap.of("secureTextEntry", true)));
    // Only the variation bits are compared, so the class bits of the input type may be anything.
    assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
    assertTrue(input.getTransformationMethod() instanceof ReactTextInputKeyboardManagerEx.AsteriskPasswordTransformationMethod);
  }
}
