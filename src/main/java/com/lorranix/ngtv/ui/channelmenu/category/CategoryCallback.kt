/*
 * Drawer adapter for the category level: each row inflates item_channel_menu_category and binds
 * only the category's name, looking the same expanded or not.
 */
package com.lorranix.ngtv.ui.channelmenu.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorranix.ngtv.data.categories.types.Category
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter
import ua.undernet.tv.R

/**
 * Rows of the category level: the category name.
 */
class CategoryCallback : DrawerAdapter<Category>() {

    /**
     * With attachToRoot false the RecyclerView adds the row itself, while the parent still
     * supplies layout params for the XML.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<Category> =
        CategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_menu_category, parent, false))

    private class CategoryHolder(itemView: View) : ItemHolder<Category>(itemView) {
        private val name: TextView = itemView.findViewById(R.id.item_channel_menu_category_name)

        // expanded is not used: a category row has no extra content to show.
        override fun bind(item: Category, expanded: Boolean) {
            name.text = item.name
        }
    }
}
