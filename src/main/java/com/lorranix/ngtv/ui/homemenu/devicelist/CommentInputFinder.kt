/*
 * Fetches the comment text field of an expanded device row, and can be passed anywhere a
 * no-argument function is expected.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import com.google.android.material.textfield.TextInputEditText
import com.lorranix.ngtv.AppResourceIds

class CommentInputFinder(
    private val holder: DeviceExpandAdapter.ExpandedViewHolder,
) : () -> TextInputEditText {

    override fun invoke(): TextInputEditText {
        return getCommentInput()
    }

    fun getCommentInput(): TextInputEditText {
        // Each call searches the row's view tree again, with nothing cached.
        return holder.itemView.findViewById(AppResourceIds.ViewIdGroup.item_device_expand_et_comment)
    }

}
