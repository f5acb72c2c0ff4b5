/*
 * LinearLayout that keeps left and right D-pad focus among its own children. It skips children
 * that are not focusable or are disabled, and hands up and down moves, or moves that find no such
 * child, to the default search.
 */
package com.lorranix.ngtv.ui.screen.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/*
    LinearLayout that moves focus left/right across its focusable, enabled children
 */
class HorizontalRawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        // Index of the direct child holding focus; with none it is -1, so a right move starts at
        // child 0.
        val curIndex = indexOfChild(focusedChild)
        when (direction) {
            View.FOCUS_LEFT -> {
                // Walks outward from the current child, e.g. A focused, B disabled, C focusable:
                // moving right returns C.
                for (i in (curIndex - 1) downTo 0) {
                    val focusCandidate = getChildAt(i)
                    if (focusCandidate.isFocusable && focusCandidate.isEnabled) return focusCandidate
                }
            }
            View.FOCUS_RIGHT -> {
                for (i in (curIndex + 1) until childCount) {
                    val focusCandidate = getChildAt(i)
                    if (focusCandidate.isFocusable && focusCandidate.isEnabled) return focusCandidate
                }
            }
            // View.FOCUS_DOWN, View.FOCUS_UP  - work as default
        }

        // Reached for up and down moves, or when no child fits, so focus can leave the row.
        return super.focusSearch(focused, direction)
    }
}
