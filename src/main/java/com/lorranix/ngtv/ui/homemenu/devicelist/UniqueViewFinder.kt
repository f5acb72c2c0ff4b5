/*
 * Fetches the text view with the uniq view ID from an expanded device row, and can be called as a
 * no-argument function.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.TextView
import com.lorranix.ngtv.AppResourceIds

class UniqueViewFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> TextView {

    override fun invoke(): TextView {
        return getUniqueView()
    }

    /**
     * Searches the holder's item view on each call.
     */
    fun getUniqueView(): TextView {
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_uniq)
    }

}
