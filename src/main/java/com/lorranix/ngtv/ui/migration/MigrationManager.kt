/*
 * Upgrades stored settings once per version bump, and the Completable from migrate does its work
 * only when subscribed. When the stored app version is below 131004, it fills a blank parental
 * password with a fixed default value. It also turns the show-guide flag back on when the stored
 * version is exactly 130000.
 */
package com.lorranix.ngtv.ui.migration

import com.lorranix.ngtv.common.ActivityHost
import com.lorranix.ngtv.common.MigrationContract
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import io.reactivex.Completable

class MigrationManager(private val sharedPrefManager: SharedPrefManager,
                       private val authenticator: ActivityHost.ActivityResultHandler) : MigrationContract.Migrator {

  override fun isMigrationNeeded() = isUpgradeApp()

  override fun migrate(): Completable {
    return Completable.fromCallable {
      if(isMigrationNeeded()){
          AppLog.log("MigrationManager", "start migration")

          if(isPasswordMigrationNeeded()){
            AppLog.log("MigrationManager", "setDefaultPassword")
            sharedPrefManager.setParentalPassword("9afc32a8bc3ebcc1ee80d56a0f01938e3021a3430fa441f139afd11e798b81d7")
          }

          if(neededResetFlagShowGuide())
            sharedPrefManager.setShowGuide(true)
      }
      // This must come after the checks, because they read the old stored version. For example, a
      // stored 130000 triggers both steps, then 131004 is saved, so the next run skips them and
      // only saves again.
      saveAppVersion()
    }
  }


  private fun saveAppVersion() = sharedPrefManager.setAppVersion(131004)

  private fun isUpgradeApp() = 131004 > sharedPrefManager.getAppVersion()

  private fun isPasswordMigrationNeeded() : Boolean = sharedPrefManager.getParentalPassword().isNullOrBlank()

  private fun neededResetFlagShowGuide() : Boolean = sharedPrefManager.getAppVersion() == 130000

}
