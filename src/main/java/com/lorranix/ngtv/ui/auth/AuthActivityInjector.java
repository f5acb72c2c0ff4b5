/*
 * Direct field injection for AuthActivity. Each of the four static setters stores one dependency
 * without checks, so the activity sees a value only after whoever builds it calls the matching
 * setter.
 */
package com.lorranix.ngtv.ui.auth;

import com.lorranix.ngtv.common.ActivityHost;
import com.lorranix.ngtv.common.MigrationContract;
import com.lorranix.ngtv.appupdate.MainApkUpdater;
import com.lorranix.common.SchedulerProvider;

/**
 * Setters that write AuthActivity's injected fields directly. migrationManager receives a
 * Migrator and authenticator an ActivityResultHandler.
 */
@SuppressWarnings("unused")
public final class AuthActivityInjector {
  public static void setAuthenticator(AuthActivity activity, ActivityHost.ActivityResultHandler binding) {
    activity.authenticator = binding;
  }

  public static void setMigrationManager(AuthActivity activity, MigrationContract.Migrator binding) {
    activity.migrationManager = binding;
  }

  /**
   * The scheduler provider and apk updater follow the same pattern, and passing null clears the
   * field.
   */
  public static void setSchedulerProvider(AuthActivity activity, SchedulerProvider binding) {
    activity.schedulerProvider = binding;
  }

  public static void setMainApkUpdater(AuthActivity activity, MainApkUpdater binding) {
    activity.mainApkUpdater = binding;
  }
}
