package com.lorranix.ngtv.data.receiver;

import com.lorranix.ngtv.common.ContentActionContract;

public final class CallbackInjector {
  
  /**
   * Replaces any callback already set on the receiver.
   */
  public static void setCallback(HdmiReceiver instance, ContentActionContract.ContentAction callback) {
    instance.actions = callback;
  }
}
