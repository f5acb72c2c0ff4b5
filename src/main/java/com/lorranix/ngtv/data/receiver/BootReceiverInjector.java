/*
 * Writes the given settings and preferences straight into a BootReceiver's fields. No null checks
 * are done, so nulls are stored as given.
 */
package com.lorranix.ngtv.data.receiver;

import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.data.prefs.SharedPrefManager;

public final class BootReceiverInjector {
  
  public static void setSettings(BootReceiver instance, SettingsContract2.PlayerSettings settings) {
    instance.settings = settings;
  }
  
  public static void setPreferences(BootReceiver instance, SharedPrefManager preferences) {
    instance.preferences = preferences;
  }
}
