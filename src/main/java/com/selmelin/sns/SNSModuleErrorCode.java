/*
 * Rejection codes for promises; the constant's name string becomes the code.
 */
package com.selmelin.sns;

enum SNSModuleErrorCode {
  SDKError
}
