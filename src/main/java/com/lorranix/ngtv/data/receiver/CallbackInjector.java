/*
 * Stores the given content-actions callback in an HdmiReceiver's actions field, replacing any
 * earlier one.
 */
package com.lorranix.ngtv.data.receiver;

import com.lorranix.ngtv.common.ContentActionContract;

public final class CallbackInjector {
  
  public static void setCallback(HdmiReceiver instance, ContentActionContract.ContentActions callback) {
    instance.actions = callback;
  }
}
