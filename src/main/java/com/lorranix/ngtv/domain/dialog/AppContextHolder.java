package com.lorranix.ngtv.domain.dialog;

import android.content.Context;

/**
 * Keeps the context passed in for the lifetime of this holder.
 */
public class AppContextHolder {

  private final Context context;

  public AppContextHolder(Context context) {
    this.context = context;
  }
}
