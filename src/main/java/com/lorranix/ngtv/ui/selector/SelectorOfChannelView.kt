/*
 * A LinearLayout overlay that shows a channel number as it is typed and a list of matching
 * channels, acting as the View for a SelectorOfChannelContract presenter. Key and touch events go
 * to the presenter first. The presenter answers through showNumber, showResultSelector and
 * setSelectedItem, and adapter clicks and selections are passed back to it. Visibility is the open
 * state, and open and close report it to an optional listener.
 */
package com.lorranix.ngtv.ui.selector

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.mvp.lifecycleOwner
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadAdapter
import com.lorranix.ngtv.widgets.dpadrecyclerview.DpadRecyclerView
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig

import javax.inject.Inject

import ua.undernet.tv.R

class SelectorOfChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), SelectorOfChannelContract.View {
    @BindView(R.id.rw_selector_channel)
    internal lateinit var recyclerView: DpadRecyclerView
    @BindView(R.id.tv_enter_keycode)
    internal lateinit var tvEnterKeyCode: TextView

    @Inject
    internal lateinit var parentalControlManager: ContentActionContract.ContentActions

    @Inject
    internal lateinit var presenter: SelectorOfChannelContract.Presenter

    internal lateinit var selectorAdapter: SelectorChannelAdapter

    private var onStateChangedListener: Openable.OnStateChangedListener? = null

    /**
     * Passes adapter clicks and selections, with their positions, straight to the presenter.
     */
    private val onActionItemListener = object : BaseDpadAdapter.ItemListener<ChannelItem> {
        override fun onItemClick(item: ChannelItem, position: Int) {
            presenter.onItemClick(item, position)
        }

        override fun onItemSelected(item: ChannelItem, position: Int) {
            presenter.onSelectedItem(item, position)
        }
    }

    /**
     * Only VISIBLE counts as open, so INVISIBLE and GONE both read as closed.
     */
    override val isOpened: Boolean
        get() = this.visibility == VISIBLE

    init {
        // Injection must come before the adapter is built below, because the adapter takes
        // parentalControlManager. In edit mode both steps are skipped, so the lateinit fields stay
        // unset.
        if (!isInEditMode) (context.applicationContext as App).appComponent.inject(this)

        // Inflates the layout with this view as its parent, then binds the child views so that
        // recyclerView is set before it is configured.
        ButterKnife.bind(this, inflate(context, R.layout.view_keycode_channel_selector, this))
        if (!isInEditMode) {
            selectorAdapter = SelectorChannelAdapter(parentalControlManager)
            selectorAdapter.setItemListener(onActionItemListener)

            recyclerView.setDrawerConfig(DrawerConfig().setExpanded(true).setOrientation(RecyclerView.VERTICAL).setFlingFactor(0.5f))
            recyclerView.setAdapter(selectorAdapter)
            recyclerView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS)
            recyclerView.setRememberLastFocus(false)
        }
    }

    /**
     * The presenter sees every touch, but the decision to intercept is left to LinearLayout's
     * default, so the children still get the events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        this.presenter.handleTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun showNumber(keyCode: Int) {
        tvEnterKeyCode.setText(keyCode.toString())
    }

    override fun setSelectedItem(selectedItem: ChannelItem) {
        selectorAdapter.setSelectedItem(selectedItem)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The presenter gets the first chance at each key. If it returns false, the event goes
        // through normal dispatch to the focused child.
        return presenter.handleKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    override fun showResultSelector(resultSelector: ResultSelector) {
        // Items are set and the adapter is refreshed before setSelection, so the selection index
        // applies to the new list.
        if (resultSelector.hasItems()) {
            recyclerView.setVisibility(VISIBLE)
            recyclerView.requestFocus()
            selectorAdapter.setItems(resultSelector.getItems())
            selectorAdapter.notifyDataSetChanged()
            recyclerView.setSelection(resultSelector.getSelection())
        } else {
            // INVISIBLE hides the list but keeps its layout space.
            recyclerView.setVisibility(INVISIBLE)
        }
    }

    override fun getViewContext(): Context {
        return context
    }

    override val lifecycleOwner: LifecycleOwner
        get() = context.lifecycleOwner()

    override fun open() {
        this.visibility = VISIBLE
        onStateChangedListener?.onStateChanged(true)
    }

    override fun close() {
        // GONE, unlike INVISIBLE, also removes the view from layout. The listener gets false here
        // and true from open.
        this.visibility = GONE
        onStateChangedListener?.onStateChanged(false)
    }

    override fun setOnStageChangedListener(onStateChangedListener: Openable.OnStateChangedListener?) {
        this.onStateChangedListener = onStateChangedListener
    }
}
