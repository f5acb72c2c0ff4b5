/*
 * Fetches the current-device text view of an expanded device row, and can also be called as a
 * no-argument function.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.TextView
import com.lorranix.ngtv.AppResourceIds

class CurrentDeviceViewFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> TextView {

    override fun invoke(): TextView {
        return getCurrentDeviceView()
    }

    /**
     * Looks the view up anew on every call.
     */
    fun getCurrentDeviceView(): TextView {
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_current_device)
    }

}
