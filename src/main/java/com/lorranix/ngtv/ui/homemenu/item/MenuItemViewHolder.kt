/*
 * Fills a menu row with an icon and a title, and switches it between a default, a focused and a
 * selected look by changing the visibility of a focus background, a selection background and a
 * right arrow. setItem changes only the content, and the style methods change only the overlays,
 * so binding new data never resets the current style.
 */
package com.lorranix.ngtv.ui.homemenu.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorranix.ngtv.AppResourceIds
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadViewHolder

class MenuItemViewHolder(itemView: View) : BaseDpadViewHolder<MenuItem>(itemView) {

    private val ivIcon =
        itemView.findViewById<ImageView>(AppResourceIds.ViewIdGroup.iv_icon_menu_item)
    private val tvTitle =
        itemView.findViewById<TextView>(AppResourceIds.ViewIdGroup.tv_title_menu_item)
    private val ivFocused = itemView.findViewById<View>(AppResourceIds.ViewIdGroup.bg_focused_menu_item)
    private val ivSelected = itemView.findViewById<View>(AppResourceIds.ViewIdGroup.bg_selected_menu_item)
    private val ivRightArrow =
        itemView.findViewById<ImageView>(AppResourceIds.ViewIdGroup.iv_right_arrow)

    /**
     * The focus background uses INVISIBLE and keeps its layout space, while the arrow uses GONE
     * and is removed from layout.
     */
    override fun applySelectedStyle() {
        ivFocused.visibility = View.INVISIBLE
        ivRightArrow.visibility = View.GONE
        ivSelected.visibility = View.VISIBLE
    }

    override fun applyFocusedStyle() {
        // The arrow is left unchanged here, so it keeps the visibility set by the previous style
        // call.
        ivSelected.visibility = View.INVISIBLE
        ivFocused.visibility = View.VISIBLE
    }

    override fun setItem(item: MenuItem) {
        ivIcon.setImageResource(item.iconRes)
        tvTitle.setText(item.title)
    }

    override fun applyDefaultStyle() {
        ivFocused.visibility = View.INVISIBLE
        ivSelected.visibility = View.INVISIBLE
        ivRightArrow.visibility = View.GONE
    }

}
