/*
 * Assigns the supplied viewModel and stbUniqProvider directly to the matching fields of an
 * AuthOmegaTvActivity; each method sets exactly one field.
 */
package com.lorranix.omegatv.auth.ui;

import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider;

public final class AuthActivityInjector {
  public static void injectViewModel(AuthOmegaTvActivity instance, AuthViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectStbUniqProvider(AuthOmegaTvActivity instance, STBUniqProvider stbUniqProvider) {
    instance.stbUniqProvider = stbUniqProvider;
  }
}
