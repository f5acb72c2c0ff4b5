package com.lorranix.omegatv.auth.ui;

import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider;

/**
 * Assigns fields directly, so both target fields must stay visible to this package.
 */
public final class AuthActivityInjector {
  public static void injectPresenter(AuthOmegaTvActivity instance, AuthViewModel presenter) {
    instance.viewModel = presenter;
  }

  public static void injectStbInfo(AuthOmegaTvActivity instance, STBUniqProvider stbInfo) {
    instance.stbUniqProvider = stbInfo;
  }
}
