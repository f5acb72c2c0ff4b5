/*
 * Fetches the edit-comment button of an expanded device row, and can be passed anywhere a
 * no-argument function is expected.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.widget.Button
import com.lorranix.ngtv.AppResourceIds

class EditCommentButtonFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> Button {

    /**
     * Delegates to the named getter, so both routes give the same button.
     */
    override fun invoke(): Button {
        return getEditCommentButton()
    }

    fun getEditCommentButton(): Button {
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_btn_edit_comment)
    }

}
