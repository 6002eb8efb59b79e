/*
 * Extends the platform KeyboardView to repaint the return key with its own background and white
 * label, and to shuffle digit or letter keys on request. On each setKeyboard it records the
 * position and original codes and label of every digit and letter key, plus a shuffled copy of
 * each list. It records them only once until cleanKeyboard empties the lists. setRandomKey then
 * writes either the original or the shuffled order back into the live keys of the current keyboard
 * type. The type must be set and a keyboard attached before setRandomKey or setReturnKeyText,
 * because both read getKeyboard() and the stored type.
 */
package com.selmelin.rntextinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.selmelin.rntextinput.listener.ABCKeyboardListener;
import com.selmelin.rntextinput.listener.BaseKeyboardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomKeyboardView extends KeyboardView {

    /**
     * key 文本颜色
     */
    private int mKeyTextColor = Color.BLACK;
    /**
     * key 文本大小
     */
    private float mKeyTextSize;
    /**
     * 多字符标签文本大小
     */
    private float mLabelTextSize;

    /**
     * Shared paint created in initAttrs; drawKeyBackground changes its colour, text size and
     * typeface on every use, so nothing set here survives a draw.
     */
    private Paint mPaint;

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }


    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private String returnKeyText;

    /**
     * Starts from 18sp and 14sp converted to pixels for the display, for example 54 px and 42 px
     * at density 3 with default font scale, then replaces them with any sizes set in XML. getIndex
     * visits only attributes actually present, so the fallback arguments of the getters are not
     * used. This must run before any drawing, because it creates mPaint.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView);

        mKeyTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        int indexCount = ta.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.KeyboardView_keyTextColor) {
                mKeyTextColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.KeyboardView_keyTextSize) {
                mKeyTextSize = ta.getDimensionPixelSize(attr, 18);
            } else if (attr == R.styleable.KeyboardView_labelTextSize) {
                mLabelTextSize = ta.getDimensionPixelSize(attr, 14);
            }
        }

        // The TypedArray goes back to the pool here and must not be read after this call.
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAlpha(255);
        mPaint.setColor(mKeyTextColor);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        // The parent attaches the keyboard first, because both collectors read it back through
        // getKeyboard().
        super.setKeyboard(keyboard);
        collectABCKeyboard();
        collectNumberKeyboard();
    }

    /**
     * Emptying the source lists is what lets the next setKeyboard scan keys again; the index
     * arrays are left as they are and are overwritten by the next scan.
     */
    public void cleanKeyboard() {
        srcNumberkeyList.clear();
        srcABCkeyList.clear();

        numberKeyList.clear();
        abcKeyList.clear();
    }

    /**
     * Shuffled copy of srcNumberkeyList; numberIndex holds, in keyboard order, the position of
     * each digit key within getKeys().
     */
    List<KeyCode> numberKeyList = new ArrayList<>();
    final int[] numberIndex = new int[10];
    List<KeyCode> srcNumberkeyList = new ArrayList<>();

    /**
     * Runs only while srcNumberkeyList is empty, so repeated setKeyboard calls keep the first
     * snapshot. For example, with digits at key positions 0 to 8 and 10, numberIndex becomes
     * [0..8, 10], srcNumberkeyList follows that order, and numberKeyList holds the same entries in
     * random order.
     */
    private void collectNumberKeyboard() {
        if (!srcNumberkeyList.isEmpty()) return;
        List<Keyboard.Key> keyList = getKeyboard().getKeys();

        int len = keyList.size();
        int j = 0;
        for (int i = 0; i < len; i++) {
            if (isNumber(keyList.get(i))) {
                numberIndex[j] = i;
                ++j;

                srcNumberkeyList.add(new KeyCode(keyList.get(i)));
            }
        }
        numberKeyList.addAll(srcNumberkeyList);
        Collections.shuffle(numberKeyList);
    }


    List<KeyCode> abcKeyList = new ArrayList<>();
    List<KeyCode> srcABCkeyList = new ArrayList<>();
    final int[] abcIndex = new int[26];

    /**
     * Same scheme as collectNumberKeyboard, for keys whose first code is an ASCII letter, writing
     * their positions into abcIndex.
     */
    private void collectABCKeyboard() {
        if (!srcABCkeyList.isEmpty()) return;
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        int len = keyList.size();
        int j = 0;
        for (int i = 0; i < len; i++) {
            if (isLetter(keyList.get(i))) {
                abcIndex[j] = i;
                ++j;

                srcABCkeyList.add(new KeyCode(keyList.get(i)));
            }
        }
        abcKeyList.addAll(srcABCkeyList);
        Collections.shuffle(abcKeyList);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The parent paints every key first; this pass only overdraws KEYCODE_DONE keys, so all
        // other keys keep the default look.
        super.onDraw(canvas);
        if (getKeyboard() == null) return;
        Paint paint = mPaint;

        List<Keyboard.Key> keys = getKeyboard().getKeys();

        for (Keyboard.Key key : keys) {
            switch (key.codes[0]) {
                //return
                case Keyboard.KEYCODE_DONE:
                    drawKeyBackground(canvas, paint, key, R.drawable.btn_keyboard_key_done);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Paints the state drawable, pressed or normal per the key's current state, over the key
     * rectangle offset by the view padding. It then draws the label in white or, when there is no
     * label, the key icon centred at its intrinsic size. The drawable is loaded again on every
     * draw.
     */
    private void drawKeyBackground(Canvas canvas, Paint paint, Keyboard.Key key, int drawableId) {

        int[] drawableState = key.getCurrentDrawableState();
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        drawable.setState(drawableState);
        int paddingLeft = getPaddingLeft() + key.x;
        int paddingTop = getPaddingTop() + key.y;
        drawable.setBounds(paddingLeft, paddingTop, paddingLeft + key.width, paddingTop + key.height);
        drawable.draw(canvas);

        CharSequence label = key.label;
        if (label != null) {
            paint.setColor(Color.WHITE);
            // Multi-character labels on single-code keys use the smaller bold label size; single
            // characters and multi-code keys use the key text size.
            if (label.length() > 1 && key.codes.length < 2) {
                paint.setTextSize(mLabelTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setTextSize(mKeyTextSize);
                paint.setTypeface(Typeface.DEFAULT);
            }
            // The baseline is the key centre moved down by (textSize - descent) / 2: for a key at
            // y=0 with height 100, textSize 40 and descent 10, the text is drawn at y=65.
            canvas.drawText((String) label,
                    paddingLeft + key.width / 2,
                    paddingTop + key.height / 2 + (paint.getTextSize() - paint.descent()) / 2,
                    paint);
        } else if (key.icon != null) {

            // mutate() keeps the bounds change below from affecting other drawables that share the
            // same constant state.
            Drawable icon = key.icon.mutate();
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();
            // For a 120 px wide key at x=0 and a 48 px wide icon, left = 60 - 24 = 36.
            int left = paddingLeft + key.width / 2 - intrinsicWidth / 2;
            int top = paddingTop + key.height / 2 - intrinsicHeight / 2;
            icon.setBounds(left, top, left + intrinsicWidth, top + intrinsicHeight);
            icon.draw(canvas);
        }

    }


    /**
     * Only the first code is checked, against the character values '0' to '9'.
     */
    private boolean isNumber(Keyboard.Key key) {
        return key.codes[0] >= '0' && key.codes[0] <= '9';
    }

    private boolean isLetter(Keyboard.Key key) {
        return ((key.codes[0] >= 'a' && key.codes[0] <= 'z')
                || (key.codes[0] >= 'A' && key.codes[0] <= 'Z'));
    }

    /**
     * Gives the key at indexs[i] the codes array and label of keyList entry i, so the first
     * recorded key slot gets the first list entry. Only the key's references are replaced, so the
     * KeyCode snapshots keep their captured values, and writing the source list back restores the
     * original layout. Does nothing when keyList is empty.
     */
    private void setKeyborad(int[] indexs, List<KeyCode> keyList) {
        if (keyList.isEmpty()) return;
        List<Keyboard.Key> zlist = getKeyboard().getKeys();
        for (int i = 0; i < indexs.length; i++) {
            KeyCode k = keyList.get(i);
            zlist.get(indexs[i]).codes = k.codes;
            zlist.get(indexs[i]).label = k.label;
        }
    }


    public int[] getABCIndex() {
        return abcIndex;
    }

    /**
     * Returns the shuffled list only when the RANDOM_ABC bit is set in the last value given to
     * setRandomKey.
     */
    public List<KeyCode> getABCKeyList() {
        return (random & RANDOM_ABC) == RANDOM_ABC ? abcKeyList : srcABCkeyList;
    }

    /**
     * Bit mask of RANDOM_NUMBER (2) and RANDOM_ABC (4); for example, 6 asks for both layouts to be
     * shuffled.
     */
    private int random = 0;
    public static final int RANDOM_NUMBER = 2;
    public static final int RANDOM_ABC = 4;

    /**
     * Only the layout matching keyBoardType is rewritten; the other bit is still stored and read
     * by getABCKeyList. After a letter rewrite, reset calls setIsSupper(false) on the listener
     * when it is an ABCKeyboardListener.
     */
    public void setRandomKey(int random) {
        this.random = random;
        // 字母键盘
        if (keyBoardType == BaseKeyboardListener.KEYCODE_ABC) {
            if ((this.random & RANDOM_ABC) == RANDOM_ABC) {
                setKeyborad(abcIndex, abcKeyList);
            } else {
                setKeyborad(abcIndex, srcABCkeyList);
            }
            reset();
        }

        // 数字键盘
        if (keyBoardType == BaseKeyboardListener.KEYCODE_NUMBER) {
            if ((this.random & RANDOM_NUMBER) == RANDOM_NUMBER) {
                setKeyborad(numberIndex, numberKeyList);
            } else {
                setKeyborad(numberIndex, srcNumberkeyList);
            }
        }
    }

    private void reset() {

        OnKeyboardActionListener listener = getOnKeyboardActionListener();
        if (listener instanceof ABCKeyboardListener) {
            ((ABCKeyboardListener) listener).setIsSupper(false);
        }
    }

    public int getRandomKey() {
        return random;
    }

    private int keyBoardType;

    public void setKeyboardType(int keyboardType) {
        keyBoardType = keyboardType;
    }

    /**
     * Labels only the first KEYCODE_DONE key found; a keyboard must already be attached, since
     * getKeyboard() is used without a null check.
     */
    public void setReturnKeyText(String returnKeyText) {
        this.returnKeyText = returnKeyText;
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        int len = keys.size();
        for (int i = 0; i < len; i++) {
            Keyboard.Key key = keys.get(i);
            if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                key.label = this.returnKeyText;
                break;
            }
        }
    }

    public String getReturnKeyText() {
        return returnKeyText;
    }

    public Runnable runnable;
}
