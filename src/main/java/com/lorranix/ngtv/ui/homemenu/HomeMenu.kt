/*
 * Implements a slide-in home menu as a LinearLayout holding a header, a D-pad list of menu items
 * and a fragment container that shows the chosen item's content. Outside edit mode the view starts
 * hidden; open() shows and focuses the list, and item clicks, item selection, the D-pad right key
 * and the header menu button route through changeMenuContent, which puts that item's fragment into
 * the container. currentMenuItem and currentContentFragment record what the container shows, and
 * the container's visibility decides whether selection swaps content at once or only records the
 * item. close() and closeContentView remove the fragment and pop the menu back stack.
 */
package com.lorranix.ngtv.ui.homemenu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.lorranix.util.time.AndroidUtil
import com.lorranix.ngtv.App
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.ui.homemenu.item.MenuItem
import com.lorranix.ngtv.ui.homemenu.item.MenuItemAdapter
import com.lorranix.ngtv.ui.homemenu.item.MenuItemsView
import com.lorranix.ngtv.ui.homemenu.payment.PaymentFragment
import com.lorranix.ngtv.widgets.dpadrecyclerview.BaseDpadAdapter
import com.lorranix.ngtv.widgets.header.HeaderContract
import com.lorranix.ngtv.widgets.header.HeaderView
import ua.undernet.tv.R
import javax.inject.Inject

class HomeMenu @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), HomeMenuContract.View {

    private val TAG = HomeMenu::class.java.simpleName

    // Custom Views
    private val menuContentView: FragmentContainerView by lazy { findViewById<FragmentContainerView>(R.id.menu_content_view) }
    private val menuItemsView: MenuItemsView by lazy { findViewById<MenuItemsView>(R.id.menu_items_view) }
    private val headerView: HeaderView by lazy { findViewById<HeaderView>(R.id.header_view) }

    /**
     * Popped with POP_BACK_STACK_INCLUSIVE, so this entry and every entry above it are removed.
     */
    private val BACK_STACK_HOME_MENU = "home_menu_back_stack"

    /**
     * Set in changeMenuContent and cleared in detachContentFragment; back handling, focus moves
     * and release all go through it, and each does nothing while it is null.
     */
    private var currentContentFragment: BaseContentFragment? = null
    private var fragmentManager: FragmentManager? = null
    private var onStateChangedListener: Openable.OnStateChangedListener? = null

    /**
     * close() and closeContentView dereference this with !!, so it must be set before either runs;
     * close() resets it to the first list item, which throws if the list is empty.
     */
    private var currentMenuItem: MenuItem? = null

    /**
     * Filled by the inject call in init, which runs only outside edit mode, before setItems copies
     * it into the adapter.
     */
    @Inject
    lateinit var menuItemsList: List<MenuItem>
    lateinit var menuItemAdapter: MenuItemAdapter

    init {
        inflate(context, R.layout.home_menu_view, this)

        if (!isInEditMode) {
            // The context must be an AppCompatActivity whose application is App, or these casts
            // throw.
            fragmentManager = (context as AppCompatActivity).supportFragmentManager
            visibility = View.GONE
            menuContentView.visibility = View.GONE
            (context as Activity)
                .application.let { it as App }.appComponent.inject(this)
        } else {
            // editor preview: show the settings layout inside the content view
            menuContentView.addView(inflate(context, R.layout.fragment_settings, null))
        }

        menuItemAdapter = MenuItemAdapter()
        // A click shows the item and moves focus into the content, opening the container first if
        // it is hidden. A selection swaps content only while the container is visible; otherwise
        // it just records the item for a later right key or menu press.
        menuItemAdapter.setItemListener(object : BaseDpadAdapter.ItemListener<MenuItem> {
            override fun onItemClick(item: MenuItem, position: Int) {
                changeMenuContent(item)
                if (isContentViewVisible()) navigateToContentView() else openContentView()
            }

            override fun onItemSelected(item: MenuItem, position: Int) {
                if (isContentViewVisible()) changeMenuContent(item) else currentMenuItem = item
            }
        })
        menuItemAdapter.setItems(ArrayList(menuItemsList))

        menuItemsView.setAdapter(menuItemAdapter)
        headerView.setOnHeaderViewClickListener(object : HeaderContract.OnHeaderViewClickListener {
            override fun onMenuClick() = inverseContentViewState()
            override fun onBackClick() {
                goBackInContentIfNeed()
                close()
            }
        })
    }

    /**
     * Only ACTION_DOWN is checked. Right is consumed when the list has focus and the content is
     * closed. Back is consumed when the current fragment handles it. Every other key, and each
     * key-up, goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> if (handlerKeyCodeRight()) return true
            }
            if (AndroidUtil.isBackKey(event.keyCode)) {
                if (goBackInContentIfNeed()) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns false when no content fragment is set, so back then falls through to normal
     * handling.
     */
    private fun goBackInContentIfNeed() = currentContentFragment?.goBack() ?: false

    /**
     * Returns false when the content is already open, so the right key can move focus into it
     * normally.
     */
    private fun handlerKeyCodeRight(): Boolean {
        return if (menuItemsView.hasFocus()) {
            if (isContentViewVisible()) return false
            changeMenuContent(currentMenuItem)
            openContentView()
            true
        } else false
    }

    private fun openContentView() {
        menuContentView.visibility = View.VISIBLE
        headerView.showContentOpened()
    }

    /**
     * Looks up an existing fragment by the class's simple name as tag and reuses it, or else
     * instantiates the class through the fragment factory. Either fragment is cast to
     * BaseContentFragment, and a non-null args replaces its arguments.
     */
    private fun changeMenuContent(menuItem: MenuItem?, args: Bundle? = null, commitNow: Boolean = false) {
        Log.d("HomeMenu", "changeMenuContent")
        if (menuItem == null) return
        var isChangeFragment = true
        // Picking the item already shown, while the last fragment in the manager is of its class,
        // makes no transaction; selecting item A twice does nothing the second time.
        if (currentMenuItem == menuItem) {
            if (fragmentManager?.fragments?.lastOrNull()?.javaClass == menuItem.fragmentClass) isChangeFragment = false
        }
        if (isChangeFragment) {
            val transAction: (FragmentTransaction) -> Unit = { ft ->
                val existingFragment = fragmentManager?.findFragmentByTag(menuItem.fragmentClass.simpleName)
                if (existingFragment != null) {
                    Log.d("HomeMenu", "find and replace: $existingFragment")
                    ft.replace(menuContentView.id, existingFragment, menuItem.fragmentClass.simpleName)
                    if (args != null) existingFragment.arguments = args
                    ft.show(existingFragment)
                    currentContentFragment = existingFragment as BaseContentFragment
                } else {
                    // Uses !!, so this throws if no fragment manager was set, as in edit mode.
                    val newFragment = fragmentManager!!.fragmentFactory.instantiate(context.classLoader, menuItem.fragmentClass.name)
                    if (args != null) newFragment.arguments = args
                    Log.d("HomeMenu", "create and replace: $newFragment")
                    ft.replace(menuContentView.id, newFragment, menuItem.fragmentClass.simpleName)
                    currentContentFragment = newFragment as BaseContentFragment
                }
            }
            // commitNow runs the transaction before returning; commit only schedules it, so the
            // fragment may not be attached yet when this method ends.
            if (commitNow) {
                fragmentManager?.beginTransaction()?.also {
                    transAction.invoke(it)
                    it.commitNow()
                }
            } else {
                fragmentManager?.beginTransaction()?.also {
                    transAction.invoke(it)
                    it.commit()
                }
            }
            // Updated only when a transaction was made.
            currentMenuItem = menuItem
        }
    }

    private fun navigateToContentView() {
        // Focus moves into the content only in non-touch (D-pad) mode.
        if (!isInTouchMode) currentContentFragment?.requestFocus()
    }

    /**
     * Shows the header in its closed-content state, focuses the item list, and notifies the
     * listener with true.
     */
    override fun open() {
        headerView.showContentClosed()
        visibility = View.VISIBLE
        menuItemsView.visibility = View.VISIBLE
        menuItemsView.requestFocus()
        onStateChangedListener?.onStateChanged(true)
    }

    /**
     * Releases the current fragment before detachContentFragment nulls it. It then returns
     * selection and focus to the first item and hides the container. Any exception from
     * popBackStack is sent to Analytics so that closing still finishes and the listener gets
     * false.
     */
    override fun close() {
        visibility = View.GONE
        releaseCurrentContentFragment()
        detachContentFragment(currentMenuItem!!)
        currentMenuItem = menuItemsList.first()
        menuItemsView.restoreFocusOnItem(0)
        menuContentView.visibility = View.GONE
        try {
            fragmentManager?.popBackStack(BACK_STACK_HOME_MENU, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Exception) {
            Analytics.getInstance().logException(e)
        }
        onStateChangedListener?.onStateChanged(false)
    }

    /**
     * Does nothing if no item maps to PaymentFragment. commitNow attaches the payment fragment
     * before the container is shown and list focus moves to that item's index.
     */
    override fun openPayment() {
        val item = menuItemsList.firstOrNull { it.fragmentClass == PaymentFragment::class.java } ?: return
        if (!isOpened) open()
        changeMenuContent(item, commitNow = true)
        openContentView()
        menuItemsView.restoreFocusOnItem(menuItemsList.indexOf(item))
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        onStateChangedListener = listener
    }

    /**
     * release runs only for a fragment nested in a parent fragment.
     */
    private fun releaseCurrentContentFragment() {
        // release is called only for a fragment nested in a parent fragment.
        if (currentContentFragment?.parentFragment != null) currentContentFragment?.release()
    }

    /**
     * Removes the item's fragment by its tag with an asynchronous commit and clears
     * currentContentFragment. An IllegalStateException, as commit throws after state is saved, is
     * logged, and currentContentFragment then keeps its value.
     */
    private fun detachContentFragment(menuItem: MenuItem) {
        try {
            fragmentManager?.let {
                val fragment = it.findFragmentByTag(menuItem.fragmentClass.simpleName)
                if (fragment != null) fragmentManager?.beginTransaction()?.let { ft ->
                    ft.remove(fragment)
                    ft.commit()
                }
            }
            currentContentFragment = null
        } catch (e: IllegalStateException) {
            AppLog.error(TAG, "Exception - $e")
        }
    }

    /**
     * Toggles the content container. Opening loads the recorded item first; closing clears focus
     * from the content before it is hidden.
     */
    private fun inverseContentViewState() {
        if (!isContentViewVisible()) {
            changeMenuContent(currentMenuItem)
            headerView.showContentOpened()
            openContentView()
        } else {
            menuContentView.clearFocus()
            closeContentView()
        }
    }

    /**
     * Because detachContentFragment nulls currentContentFragment first, the release call at the
     * end finds no fragment.
     */
    private fun closeContentView() {
        menuContentView.visibility = View.GONE
        detachContentFragment(currentMenuItem!!)
        fragmentManager?.popBackStack(BACK_STACK_HOME_MENU, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        headerView.showContentClosed()
        releaseCurrentContentFragment()
    }

    private fun isContentViewVisible(): Boolean {
        return menuContentView.visibility == View.VISIBLE
    }

    /**
     * Tracks only this view's own visibility, not the content container's.
     */
    override val isOpened: Boolean
        get() = visibility == View.VISIBLE
}
