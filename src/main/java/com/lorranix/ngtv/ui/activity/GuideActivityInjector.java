/*
 * Static setters that assign GuideActivity's notification preferences, app config and auth config
 * fields directly, storing whatever is passed, null included.
 */
package com.lorranix.ngtv.ui.activity;

import com.lorranix.core.AuthConfig;
import com.lorranix.ngtv.AppConfig;
import com.lorranix.ngtv.common.SettingsContract2;

@SuppressWarnings("unused")
public final class GuideActivityInjector {
  /**
   * The NotificationSettings binding lands in the field named guidePreferences.
   */
  public static void setGuidePreferences(GuideActivity activity, SettingsContract2.NotificationSettings binding) {
    activity.guidePreferences = binding;
  }

  public static void setAppConfig(GuideActivity activity, AppConfig binding) {
    activity.appConfig = binding;
  }

  public static void setAuthConfig(GuideActivity activity, AuthConfig binding) {
    activity.authConfig = binding;
  }
}
