/*
 * Drawer panel that shows a paid-content tariff comparison. A channel id from setData(Bundle) is
 * handed to the embedded tariff view's presenter, and opening, closing and focus leaving the panel
 * are reported to every registered drawer callback. Being open simply means being visible.
 */
package com.lorranix.ngtv.ui.channelmenu.model

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.widgets.multileveldrawer.view.DataView
import com.lorranix.ngtv.widgets.multileveldrawer.view.DrawerView
import kotlinx.android.synthetic.main.view_info_paid_content.view.*
import ua.undernet.tv.R

class InfoPaidContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
), DataView<Nothing> {

    private val drawerLevelListeners = ArrayList<DrawerView.DrawerCallback<Nothing>>()
    override val isOpened: Boolean get() = visibility == VISIBLE
    /**
     * Direction whose focus search counts as leaving the panel; it stays 0 until
     * setDirectionReturnBack is called.
     */
    private var directionReturnToBack = 0

    override fun setDirectionReturnBack(directionReturnBack: Int) {
        directionReturnToBack = directionReturnBack
    }

    override fun setInfoListener(listener: DrawerView.DrawerCallback<Nothing>) {
        // Listeners are never removed, and one added twice is notified twice.
        drawerLevelListeners.add(listener)
    }

    override fun setOnStageChangedListener(onStateChangedListener: Openable.OnStateChangedListener?) = Unit

    override fun setData(data: Bundle) {
        // Bundle.getInt yields 0 when "channel_id" is absent, so the presenter then loads channel
        // 0.
        val channelId: Int = data.getInt("channel_id")
        view_compare_tariff.presenter.load(channelId)
    }

    override fun setData(item: Nothing?) {
        // empty
    }

    override fun showProgress() {
        view_compare_tariff.showProgress()
    }

    override fun reset() {
        view_compare_tariff.reset()
    }

    fun requestFocusOnItem() = Unit

    override fun requestContentFocus() {
        view_compare_tariff.btnGoToPayment.requestFocus()
    }

    override fun open() {
        visibility = VISIBLE
        for (cb in drawerLevelListeners) cb.onOpen()
    }

    override fun close() {
        visibility = GONE
        view_compare_tariff.reset()
        for (cb in drawerLevelListeners) cb.onClose()
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextFocused = super.focusSearch(focused, direction)
        // The callbacks hear of the leave, but the focus target found by the superclass is still
        // returned unchanged.
        if (direction == directionReturnToBack) for (cb in drawerLevelListeners) cb.onFocusLeave()
        return nextFocused
    }

    init {
        // Inflates the layout that provides view_compare_tariff, which the other methods rely on.
        View.inflate(context, R.layout.view_info_paid_content, this)
    }

    companion object
}
