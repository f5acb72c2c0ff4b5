/*
 * Inflates the home menu's rows from item_home_menu without attaching them; all other adapter work
 * comes from BaseDpadAdapter over MenuItem items.
 */
package com.lorranix.ngtv.ui.homemenu.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadAdapter
import ua.undernet.tv.R

class MenuItemAdapter : BaseDpadAdapter<MenuItem, MenuItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder =
        MenuItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_menu, parent, false))
}
