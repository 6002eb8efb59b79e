/*
 * Shows a custom keyboard in a bottom-anchored PopupWindow held by one shared instance, and
 * reports keyboardWillShow, keyboardDidShow, keyboardWillHide and keyboardDidHide to JavaScript.
 * Callers store the type, return-key text and shuffling with initParams, then call
 * showCustomKeyboard. That call picks an XML layout and a matching listener, configures the
 * CustomKeyboardView, shows the popup, and posts focus and show events to run later.
 * hideCustomKeyboard, also triggered by the close icon, dismisses the popup and sends the hide
 * events once per show. Events are sent only when the stored context is a ReactContext.
 */
package com.selmelin.rntextinput;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmelin.rntextinput.listener.ABCKeyboardListener;
import com.selmelin.rntextinput.listener.BaseKeyboardListener;
import com.selmelin.rntextinput.listener.ChanKeyboardListener;
import com.selmelin.rntextinput.listener.CodeKeyboardListener;
import com.selmelin.rntextinput.listener.NumberKeyboardListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.PixelUtil;

/**
 * use PopupWindow as KeyboardView
 * keyboard :abc   number   code   price
 * usage :
 * * PopKeyboard keyboardPop = PopKeyboard.getInstance(mContext);
 * * keyboardPop.showCustomKeyboard(inputKeyboard, requestFocus);
 * *
 */
public class PopKeyboard implements View.OnClickListener {
  /**
   * Inflated keyboard layout whose measured size feeds the show events.
   */
  private View mView;
  private ImageView ivClose;
  private Context mContext;

  private TextView vKeyboardTitle;

  private PopupWindow popupWindow;
  /**
   * Volatile so that a thread taking the unlocked path in getInstance sees a fully built instance.
   */
  private static volatile PopKeyboard instance;

  private PopKeyboard(Context context) {
    // With a null context every field stays null, and getInstance keeps returning that instance
    // until it is given a non-null context.
    if(context == null) {return;}
    mContext = context;
    // 关联键盘布局
    mView = View.inflate(mContext, R.layout.keyboardview, null);

    ivClose = (ImageView)mView.findViewById(R.id.ivClose);

    keyboardView = mView.findViewById(R.id.kbview);
    vKeyboardTitle = mView.findViewById(R.id.vKeyboardTitle);
    // 将上述布局关联弹窗
    popupWindow = new PopupWindow(mView,
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);

    // A drawable with no bitmap gives the popup a non-null background while painting nothing
    // behind the layout.
    Drawable d = new BitmapDrawable(context.getResources(), (Bitmap) null);
    popupWindow.setBackgroundDrawable(d);

    keyboardView.setEnabled(true);
    // 预览弹窗关闭
    keyboardView.setPreviewEnabled(false);
    keyboardView.setLongClickable(false);

    // 监听
    ivClose.setOnClickListener(this);
  }

  /**
   * Double-checked locking on the volatile field. A new instance is built when a different
   * non-null context is passed.
   */
  public static PopKeyboard getInstance(Context context) {
    if(instance == null || (context != null && instance.mContext != context)) {
      synchronized(PopKeyboard.class) {
        if(instance == null || (context != null && instance.mContext != context)) {
          instance = new PopKeyboard(context);
        }
      }
    }
    return instance;
  }

  @Override
  public void onClick(View v) {
    hideCustomKeyboard();
  }

  /**
   * 隐藏键盘
   */
  public void hideCustomKeyboard() {
    // The show flag keeps a second hide, such as a close tap after dismissal, from emitting the
    // hide events again.
    if (!show) return;

    if (popupWindow == null) return;

    show = false;
    popupWindow.dismiss();
    // Both hide events go out back to back with no payload, right after dismiss.
    sendKeyboardWillHide();
    sendKeyboardDidHide();
  }

  @Deprecated
  private void sendKeyboardWillShow() {
    // Sends only the measured popup height, converted from pixels to dp, under endCoordinates.
    if (mContext instanceof ReactContext) {
      ReactContext ctx = (ReactContext) mContext;
      WritableMap event = Arguments.createMap();
      WritableMap map = Arguments.createMap();
      map.putInt("height", (int) PixelUtil.toDIPFromPixel(mView.getMeasuredHeight()));
      event.putMap("endCoordinates", map);
      ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
        emit("keyboardWillShow", event);
    }
  }

  private void sendKeyboardWillHide() {
    if (!(mContext instanceof ReactContext)) return;

    ReactContext ctx = (ReactContext) mContext;
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
      emit("keyboardWillHide", null);
  }

  private void sendKeyboardDidHide() {
    if (!(mContext instanceof ReactContext)) return;

    ReactContext ctx = (ReactContext) mContext;
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
      emit("keyboardDidHide", null);
  }

  private boolean show = false;


  /**
   * 显示键盘
   * @param requestFocus 是否主动请求焦点
   */
  public void showCustomKeyboard(TextInputKeyboard inputKeyboard, boolean requestFocus) {
    // The keyboard and listener are rebuilt on every show, so the values from the latest
    // initParams apply.
    createCustomKeyboard(inputKeyboard);
    show = true;
    popupWindow.showAtLocation(inputKeyboard, Gravity.BOTTOM, 0, 0);
    inputKeyboard.controlSystemSoftKeyboard(false);
    if (requestFocus) {
      // Focus is requested in a task queued on the content view, so it runs after this show call
      // has returned.
      popupWindow.getContentView().post(new Runnable() {
        @Override
        public void run() {
          inputKeyboard.requestFocusFromJS();
        }
      });
    }

    // The show events are posted too, so the measured size and screen position they read come from
    // after the popup is laid out.
    popupWindow.getContentView().post(new Runnable() {
      @Override
      public void run() {

        sendKeyboardWillShow();

        sendKeyboardDidShow();
      }
    });

  }

  private void sendKeyboardDidShow() {

    if (!(mContext instanceof ReactContext)) {
      return;
    }

    int[] location = new int[2];
    View contentView = popupWindow.getContentView();
    contentView.getLocationOnScreen(location);
    // A y of 0 means the popup has not been placed yet; then nothing is sent, and
    // postSendKeyboardDidShow can try again later.
    if (location[1] == 0) {
      return;
    }


    ReactContext ctx = (ReactContext) mContext;
    WritableMap event = Arguments.createMap();
    WritableMap map = Arguments.createMap();
    Resources res = mContext.getResources();
    int screenY = location[1];
    // Example: popup top at 1500 px, status bar 72 px and density 3 give screenY (1500 - 72) / 3 =
    // 476 dp; if the status_bar_height resource is not found, nothing is subtracted.
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    int statusBarHeight = 0;
    if (id > 0) {
      statusBarHeight = res.getDimensionPixelSize(id);
    }
    map.putDouble("screenY", PixelUtil.toDIPFromPixel(screenY - statusBarHeight));
    map.putDouble("screenX", PixelUtil.toDIPFromPixel(location[0]));
    map.putDouble("width", PixelUtil.toDIPFromPixel(contentView.getMeasuredWidth()));
    map.putDouble("height", PixelUtil.toDIPFromPixel(contentView.getMeasuredHeight()));
    event.putMap("endCoordinates", map);
    // Duration and easing are fixed values, not measured from any animation.
    event.putInt("duration", 250);
    event.putString("easing", "easeIn");
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
      emit("keyboardDidShow", event);
  }

  /**
   * 延迟发送键盘已显示事件
   */
  public void postSendKeyboardDidShow() {
    popupWindow.getContentView().post(new Runnable() {
      @Override
      public void run() {
        sendKeyboardDidShow();
      }
    });
  }

  private CustomKeyboardView keyboardView;

  /**
   * Maps keyBoardType to a layout and listener. ABC and any unlisted type use the letter layout;
   * CHAN uses number_keyboard_1; NUMBER and SECURE use number_keyboard; CODE uses code_keyboard;
   * PRICE uses price_keyboard with a NumberKeyboardListener. initParams must be called before
   * this.
   */
  public void createCustomKeyboard(TextInputKeyboard editText) {
    Keyboard keyboard = null;
    int randomKey = 0;
    int numberKeyBoardType = BaseKeyboardListener.KEYCODE_NUMBER;
    if(keyBoardType == BaseKeyboardListener.KEYCODE_ABC){
      // 字母键盘
      keyboard = new Keyboard(mContext, R.xml.abc_keyboard);
      listener = new ABCKeyboardListener(mContext, editText, keyboardView);
    }else if(keyBoardType == BaseKeyboardListener.KEYCODE_CHAN){
      keyboard = new Keyboard(mContext, R.xml.number_keyboard_1);
      listener = new ChanKeyboardListener(mContext, editText, keyboardView);
    }else if(keyBoardType == BaseKeyboardListener.KEYCODE_NUMBER || keyBoardType == BaseKeyboardListener.KEYCODE_SECURE){
      // 创建键盘
      keyboard = new Keyboard(mContext, R.xml.number_keyboard);
      listener = new NumberKeyboardListener(mContext, editText, keyboardView);
      if (keyBoardType == BaseKeyboardListener.KEYCODE_SECURE) {
        randomKey = CustomKeyboardView.RANDOM_NUMBER;
      }
      // SECURE is stored back as NUMBER so that the number branch of the view's setRandomKey
      // applies; the shuffle itself comes from randomKey, set just above.
      keyBoardType = BaseKeyboardListener.KEYCODE_NUMBER;
    }else if(keyBoardType == BaseKeyboardListener.KEYCODE_CODE){
      keyboard = new Keyboard(mContext, R.xml.code_keyboard);
      // 创建监听器
      listener = new CodeKeyboardListener(mContext, editText, keyboardView);
      // Only the code layout passes KEYCODE_CODE to its listener; every other layout passes
      // KEYCODE_NUMBER.
      numberKeyBoardType = BaseKeyboardListener.KEYCODE_CODE;
    }else if(keyBoardType == BaseKeyboardListener.KEYCODE_PRICE){
      // 价格键盘
      keyboard = new Keyboard(mContext, R.xml.price_keyboard);
      // 创建监听器
      listener = new NumberKeyboardListener(mContext, editText, keyboardView);
    }else{
      // 默认使用字母键盘
      keyboard = new Keyboard(mContext, R.xml.abc_keyboard);
      listener = new ABCKeyboardListener(mContext, editText, keyboardView);
    }

    // 设置键盘类型
    listener.setNumberKeyBoardType(numberKeyBoardType);
    // Order matters here: the view needs its type before setRandomKey, and an attached keyboard
    // before both setRandomKey and setReturnKeyText, which read it.
    keyboardView.setKeyboardType(keyBoardType);
    keyboardView.setKeyboard(keyboard);
    // randomKeyboard sets both bits (2 | 4 = 6), but the view shuffles only the layout that
    // matches its type.
    if(randomKeyboard){
      keyboardView.setRandomKey(CustomKeyboardView.RANDOM_ABC |
        CustomKeyboardView.RANDOM_NUMBER);
    }else{
      keyboardView.setRandomKey(randomKey);
    }
    // Null or empty return text falls back to 确定.
    keyboardView.setReturnKeyText(TextUtils.isEmpty(returnKeyText) ? "确定" : returnKeyText);
    keyboardView.setOnKeyboardActionListener(listener);
  }

  private int keyBoardType;
  private String returnKeyText;
  private boolean randomKeyboard;

  /**
   * Only stores the values; they take effect on the next createCustomKeyboard.
   */
  public void initParams(int keyBoardType, String returnKeyText, boolean randomKeyboard) {
    this.keyBoardType = keyBoardType;
    this.returnKeyText = returnKeyText;
    this.randomKeyboard = randomKeyboard;
  }

  /**
   * Clears the view's collected key lists, so the next keyboard attached is scanned afresh.
   */
  public void destroy() {
    keyboardView.cleanKeyboard();
  }

  private BaseKeyboardListener listener;


  public PopupWindow getPopupWindow() {
    return popupWindow;
  }

  /**
   * A null or empty title sets the title view to GONE, which also frees its space.
   */
  public void setKeyboardTitle(String title) {
    if(!TextUtils.isEmpty(title)){
      vKeyboardTitle.setVisibility(View.VISIBLE);
      vKeyboardTitle.setText(title);
    }else{
      vKeyboardTitle.setVisibility(View.GONE);
    }
  }
}
