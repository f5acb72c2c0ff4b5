/*
 * ButterKnife Unbinder that finds the required progress bar under pb_auth and stores it in pbAuth,
 * failing if the view is absent or of the wrong type. unbind nulls the field and rejects a second
 * call.
 */
package com.lorranix.ngtv.ui.auth;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

public final class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  public AuthActivity_ViewBinding(AuthActivity target, View source) {
    this.target = target;

    target.pbAuth = Utils.findRequiredViewAsType(source, R.id.pb_auth, "field 'pbAuth'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbAuth = null;
  }
}
