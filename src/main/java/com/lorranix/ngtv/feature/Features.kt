/*
 * Holds the app's feature switches: one backed by a boolean resource and three created by
 * FeatureFlagCondition.forKey from string keys.
 */
package com.lorranix.ngtv.feature

import android.content.Context
import androidx.annotation.BoolRes
import com.lorranix.ngtv.featureflags.FeatureFlagCondition as RemoteConfigFeature
import ua.undernet.tv.R

object Features {
    private const val KEY_CATCH_UP_ENABLED = "catch_up_enabled"
    private const val KEY_EPG_VIEWER_ENABLED = "epg_viewer_enabled"
    private const val KEY_INTERNAL_UPDATE_ENABLED = "internal_update_enabled"

    val MONITORING = ResourceFeature(
        key = R.bool.enabled_monitoring
    )

    @JvmField
    val CATCH_UP = RemoteConfigFeature.forKey(KEY_CATCH_UP_ENABLED)

    val EPG_VIEWER = RemoteConfigFeature.forKey(KEY_EPG_VIEWER_ENABLED)

    val INTERNAL_UPDATE = RemoteConfigFeature.forKey(KEY_INTERNAL_UPDATE_ENABLED)

    /** Feature switched on or off by a boolean resource. */
    class ResourceFeature(
        @BoolRes val key: Int
    ) : Feature {
        // Reads the resource through the given context, so the value can differ by resource
        // configuration qualifier.
        override fun isEnabled(context: Context): Boolean {
            return context.resources.getBoolean(key)
        }
    }

}
