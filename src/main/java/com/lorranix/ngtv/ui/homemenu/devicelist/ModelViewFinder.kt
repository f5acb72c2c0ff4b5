/*
 * Fetches the model text view of an expanded device row, and can be called as a no-argument
 * function.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.TextView
import com.lorranix.ngtv.AppResourceIds

class ModelViewFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> TextView {

    override fun invoke(): TextView {
        return getModelView()
    }

    fun getModelView(): TextView {
        // The type argument comes from the declared return type.
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_model)
    }

}
