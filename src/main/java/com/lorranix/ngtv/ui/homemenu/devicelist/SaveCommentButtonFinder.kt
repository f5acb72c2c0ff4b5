/*
 * Fetches the save-comment button of an expanded device row, and can be passed anywhere a
 * no-argument function is expected.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.Button
import com.lorranix.ngtv.AppResourceIds

class SaveCommentButtonFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> Button {

    override fun invoke(): Button {
        return getSaveCommentButton()
    }

    /**
     * Repeats the lookup in the holder's item view each time.
     */
    fun getSaveCommentButton(): Button {
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_btn_save_comment)
    }

}
