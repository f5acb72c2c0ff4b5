/*
 * Injects its settings only when a boot-completed broadcast arrives. It then opens AuthActivity if
 * the autoRotate setting is on, which is the key the home menu stores auto start under.
 */
package com.lorranix.ngtv.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.ui.auth.AuthActivity
import javax.inject.Inject

/**
 * Starts the app when the box has booted, if the auto-start setting is on.
 */
class BootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var settings: SettingsContract2.PlayerSettings

    @Inject
    lateinit var preferences: SharedPrefManager

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions return before injection, so they do no work.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        (context.applicationContext as App).appComponent.inject(this)
        if (settings.autoRotate) {
            // A receiver has no activity task of its own, so the new-task flag is needed to start
            // an activity from it.
            context.startActivity(Intent(context, AuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
