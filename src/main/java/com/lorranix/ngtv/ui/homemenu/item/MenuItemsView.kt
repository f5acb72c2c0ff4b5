/*
 * Hosts a vertical, always-expanded DpadRecyclerView that is inflated from a layout, and exposes
 * two calls: attaching a menu adapter and moving the selection to a row. Both shorter constructors
 * pass through to the three-argument one. That constructor inflates the layout before it touches
 * the recycler view.
 */
package com.lorranix.ngtv.ui.homemenu.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorranix.ngtv.widgets.dpadrecyclerview.DpadRecyclerView
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig
import ua.undernet.tv.R

class MenuItemsView : FrameLayout {

    private var adapter: MenuItemAdapter? = null

    /**
     * This is lazy so findViewById runs on first use, after inflate has added the child. A plain
     * initializer would run before the constructor body and find nothing.
     */
    private val menuItemRecyclerViewLazy =
        lazy { findViewById<DpadRecyclerView>(R.id.menu_item_recycler_view) }
    private val menuItemRecyclerView by menuItemRecyclerViewLazy

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.menu_item_view, this)
        this.menuItemRecyclerView.drawerConfig = DrawerConfig().setOrientation(RecyclerView.VERTICAL).setExpanded(true)
        this.menuItemRecyclerView.setRememberLastFocus(true)
        this.menuItemRecyclerView.setHasFixedSize(true)
    }

    fun setAdapter(adapter: MenuItemAdapter) {
        this.adapter = adapter
        menuItemRecyclerView.adapter = adapter
        // This forces a full rebind, even when the adapter's data was filled before it was
        // attached.
        adapter.notifyDataSetChanged()
    }

    fun restoreFocusOnItem(position: Int) {
        menuItemRecyclerView.setSelection(position)
    }
}
