/*
 * Receives a share outcome: a success flag, or the error that caused failure.
 */
package com.selmelin.sns;

public interface Callback {
  void finish(boolean b, Error error);
}
