package com.lorranix.ngtv.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.ContentActionContract
import javax.inject.Inject

/**
 * When the TV is unplugged from the box, the parental password confirmed so far stops counting, so
 * it is asked again when someone watches next.
 */
class HdmiReceiver : BroadcastReceiver() {

    @Inject
    lateinit var actions: ContentActionContract.ContentActions

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_HDMI_PLUGGED) return
        (context.applicationContext as App).appComponent.inject(this)
        if (!intent.getBooleanExtra(EXTRA_HDMI_PLUGGED_STATE, true)) {
            actions.close()
        }
    }

    companion object {
        /** AudioManager.ACTION_HDMI_AUDIO_PLUG's older, hidden twin that TV boxes send. */
        const val ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED"
        const val EXTRA_HDMI_PLUGGED_STATE = "state"
    }
}
