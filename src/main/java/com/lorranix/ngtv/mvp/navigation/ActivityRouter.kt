/*
 * Launches the app's screens, using a registered foreground Activity when one is set and the
 * application Context otherwise. Launches from an activity finish the caller, while launches from
 * the application start a cleared new task. navigateFurther chooses the screen after auth or guide
 * from the guide setting and the device type.
 */
package com.lorranix.ngtv.mvp.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.device.DeviceType
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.ui.activity.GuideActivity
import com.lorranix.ngtv.ui.activity.WebViewActivity
import com.lorranix.ngtv.ui.auth.AuthActivity
import com.lorranix.ngtv.ui.homemenu.mystery.MysteryInfoActivity
import com.lorranix.ngtv.ui.main.PlaybackActivity
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentActivity

class ActivityRouter(
    private val context: Context,
    private val guidePreferences: SettingsContract2.NotificationSettings,
    private val deviceConfigHolder: ConfigStore
) {

    /**
     * Set by provideCurrentActivityContext and cleared only when releaseActivityContext receives
     * the same instance.
     */
    private var activityContext: Activity? = null

    fun provideCurrentActivityContext(activity: Activity) {
        activityContext = activity
    }

    fun navigateToAuth() {
        Analytics.getInstance().trackScreen("AUTH_ACTIVITY")
        startActivity(Intent(context, AuthActivity::class.java))
    }

    private fun navigateToPlayback(bundle: Bundle?) {
        Analytics.getInstance().trackScreen("PLAYBACK_ACTIVITY")
        val intent = Intent(context, PlaybackActivity::class.java)
        bundle?.let { intent.putExtras(bundle) }
        startActivity(intent)
    }

    private fun startActivity(intent: Intent) {
        if (activityContext != null) {
            startActivityWithActivityContext(intent)
        } else {
            startActivityWithAppContext(intent)
        }
    }

    private fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Without a registered activity nothing is launched, so navigateToPayment and
        // navigateMysteryInfo silently do nothing.
        activityContext?.startActivityForResult(intent, requestCode)
    }

    private fun startActivityWithAppContext(intent: Intent) {
        // An application Context has no task of its own, so NEW_TASK is required, and CLEAR_TASK
        // also removes whatever screens were in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    private fun startActivityWithActivityContext(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP

        // The calling activity is finished after the launch, so the new screen replaces it rather
        // than stacking above it.
        activityContext!!.startActivity(intent)
        activityContext!!.finish()
    }

    fun navigateToGuide() {
        startActivity(Intent(context, GuideActivity::class.java))
    }

    fun navigateToPayment(source:String) {
        val intent = Intent(context, PaymentActivity::class.java)
        intent.putExtra(PaymentActivity.EXTRA_SOURCE,source)
        startActivityForResult(intent,34)
    }

    fun navigateMysteryInfo() {
        startActivityForResult(Intent(context, MysteryInfoActivity::class.java), 34)
    }

    fun navigateFurther(activity: Activity?, bundle: Bundle? = null) {

        // A null activity goes to playback, an AuthActivity goes to the guide only when showGuide
        // is set on AndroidTv or STB, a GuideActivity goes to playback, and any other activity
        // goes nowhere.
        val deviceType = deviceConfigHolder.getDeviceConfig().getDeviceType()

        if (activity == null) {
            navigateToPlayback(bundle)
        } else if (activity is AuthActivity) {
            if (!guidePreferences.showGuide ||
                (deviceType != DeviceType.AndroidTv && deviceType != DeviceType.STB)
            ) {
                navigateToPlayback(bundle)
            } else {
                navigateToGuide()
            }
        } else if (activity is GuideActivity) {
            navigateToPlayback(bundle)
        }
    }

    fun releaseActivityContext(activity: Activity) {
        // Only the registered instance clears the field, so a release from an older activity
        // leaves a newer registration intact.
        if (activity == activityContext) {
            activityContext = null
        }
    }

    fun navigateTo(uri: Uri) {
        // Only strings matching the WEB_URL pattern open in WebViewActivity, and only when an
        // activity is registered; other URIs are ignored.
        if (Patterns.WEB_URL.matcher(uri.toString()).matches()) {

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WebViewActivity.EXTRA_URL, uri.toString())
            activityContext?.startActivity(intent)
        }
    }
}
