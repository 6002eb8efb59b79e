/*
 * Snapshot of one keyboard key's codes array and label, used to reassign or restore keys.
 */
package com.selmelin.rntextinput;

import android.inputmethodservice.Keyboard;

public class KeyCode {

  public final int[] codes;
  public final CharSequence label;

  public KeyCode(Keyboard.Key key) {
    this.codes = key.codes;
    this.label = key.label;
  }
}
