package com.lorranix.ngtv.widgets.gallery

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SnapLayoutManager

/**
 * The thumbnail strip. Laid out by its DrawerConfig (its orientation, horizontal or vertical,
 * and its fling factor); focus coming back to it returns to the thumbnail focused last when it
 * is told to remember it.
 */
class GalleryRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var rememberLastFocus = false
    private var lastFocused: View? = null

    fun setDrawerConfig(config: DrawerConfig) {
        layoutManager = SnapLayoutManager(context).apply {
            orientation = config.orientation
            if (config.flingFactor != -1f) setFlingFactor(config.flingFactor)
        }
    }

    fun setRememberLastFocus(remember: Boolean) {
        rememberLastFocus = remember
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        lastFocused = child
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val last = lastFocused
        if (rememberLastFocus && last != null && last.parent === this && last.requestFocus()) return true
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
