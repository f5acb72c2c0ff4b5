package com.lorranix.ngtv.domain.dialog;

import android.content.Context;
import android.os.SystemClock;

import com.lorranix.common.android.ConnectionChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Keeps the context passed in for the lifetime of this holder.
 *
 * <p>It also watches the player's errors: when a channel keeps failing while the network is up
 * (MAX_ERRORS errors, each within ERROR_STREAK_MS of the one before), it asks the screen to move
 * on through the buffer request callback.
 */
public class AppContextHolder {

  private static final int MAX_ERRORS = 3;
  private static final long ERROR_STREAK_MS = 10_000;

  private final Context context;

  private Function0<Unit> bufferRequestCallback;
  private int errorCount;
  private long lastErrorAt;

  public AppContextHolder(Context context) {
    this.context = context;
  }

  public void setBufferRequestCallback(Function0<Unit> callback) {
    this.bufferRequestCallback = callback;
  }

  public void onPlaybackError() {
    if (!new ConnectionChecker(context).isNetworkAvailable()) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    errorCount = (errorCount > 0 && now - lastErrorAt <= ERROR_STREAK_MS) ? errorCount + 1 : 1;
    lastErrorAt = now;
    if (errorCount >= MAX_ERRORS) {
      errorCount = 0;
      if (bufferRequestCallback != null) {
        bufferRequestCallback.invoke();
      }
    }
  }

  /**
   * Forgets the callback and the errors counted so far.
   */
  public void reset() {
    bufferRequestCallback = null;
    errorCount = 0;
  }
}
