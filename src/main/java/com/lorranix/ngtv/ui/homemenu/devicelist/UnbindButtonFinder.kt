/*
 * Fetches the unbind button of an expanded device row, and can be called as a no-argument
 * function.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.Button
import com.lorranix.ngtv.AppResourceIds

class UnbindButtonFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> Button {

    override fun invoke(): Button {
        return getUnbindButton()
    }

    /**
     * The lookup is scoped to this holder's row.
     */
    fun getUnbindButton(): Button {
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_btn_unbind)
    }

}
