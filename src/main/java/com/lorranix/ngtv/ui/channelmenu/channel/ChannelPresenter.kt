/*
 * Drives a two-level channel drawer: the channel list is the parent level and the program list of
 * one channel is the child level. Clicking a channel dims the parent, opens the child and loads
 * that channel's programs; setupChild then fills the child, sets its first focus and follows later
 * position changes. Focus moves on the parent play channels, but paid channels open the data view
 * with the channel id instead. Opening the parent starts three update streams that closing it
 * disposes. closeChild releases the current program bundle and the child's own subscriptions, so
 * each path that leaves the child calls it first.
 */
package com.lorranix.ngtv.ui.channelmenu.channel

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.util.time.Profiler
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.ui.channelmenu.ChannelMenuInteractor
import com.lorranix.ngtv.ui.channelmenu.ListProgramBundle
import com.lorranix.ngtv.ui.channelmenu.epg.EpgPagination
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.AdapterItemFactory
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter as ExpandableViewHolder
import com.lorranix.ngtv.widgets.multileveldrawer.presenter.PresenterListRelationship
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager as SelectorManager
import ua.undernet.tv.R

class ChannelPresenter(private val mainInteractor: ChannelMenuInteractor,
                       private val parentalControlManager: ContentActionContract.ContentActions,
                       private val schedulerProvider: SchedulerProvider,
                       private val appAnalytics: AppAnalytics): PresenterListRelationship<ChannelItem, EpgListItem>() {
    /**
     * Parent-level subscriptions: subscribeOnPeriodicChannelListUpdates assigns them when the
     * parent opens, and beforeCloseParent disposes and nulls them.
     */
    private var parentalControlUpdatesDisposable: Disposable? = null
    private var updateChannelItemDisposable: Disposable? = null
    /**
     * Child-level subscriptions: closeChild disposes all three and sets each back to null.
     */
    private var updateCurrentProgramDisposable: Disposable? = null
    private var selectedChannelDisposable: Disposable? = null
    private var downloadListProgramsDisposable: Disposable? = null
    private var retrieveListProgramsDisposable: Disposable? = null

    /**
     * The bundle the child is showing. setupChild closes the previous one before storing a new
     * one, and closeChild closes it.
     */
    private var currentListProgramBundle: ListProgramBundle? = null
    private var expandedChannel: ChannelItem? = null

    companion object {
        private val TAG = ChannelPresenter::class.java.simpleName
    }

    /**
     * Closes the child and puts the parent selector back into mode 4 with its state reset.
     */
    override fun shouldCloseOwnChild() {
        closeChild()
        parent.selectorManager.mode = 4
        parent.resetSelectorState()
    }

    override fun expandChild() {

    }

    /**
     * Runs on each parent opening, so the three update streams restart every time. Before that,
     * the margin and dimming are undone and the interactor's selected channel becomes the parent's
     * selection.
     */
    override fun beforeOpenParent() {
        applyMarginHeader()
        parent.undim()
        parent.selectedItem = mainInteractor.getSelectedChannel()
        parent.selectorManager.mode = 2
        subscribeOnPeriodicChannelListUpdates()
    }

    /**
     * closeChild runs first, so the child's bundle and subscriptions are released along with the
     * parent's streams.
     */
    override fun beforeCloseParent() {
        closeChild()
        DisposableUtils.dispose(updateChannelItemDisposable)
        updateChannelItemDisposable = null
        DisposableUtils.dispose(parentalControlUpdatesDisposable)
        parentalControlUpdatesDisposable = null
        DisposableUtils.dispose(selectedChannelDisposable)
        selectedChannelDisposable = null
    }

    override fun returnBackFromChild() {
        closeChild()
        parent.selectorManager.mode = 4
        parent.requestContentFocus()
    }


    /**
     * The clicked channel becomes the focused item. The analytics event and openChild fire only
     * when the child is closed, so clicking while the program list is already shown reloads it
     * without a second event.
     */
    override fun onClickItemParent(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        selectorManager.focusedItem = item
        selectorManager.mode = 4
        expandedChannel = item

        if (!child.isOpened) {
            appAnalytics.logEventViewingListEpg()
            openChild()
        }
        parent.dim()
        child.requestFocus()
        // Programs are requested on every click, even when the child was already open for another
        // channel.
        downloadAndSetDataToChild(item)
        deapplyMarginHeader()
    }

    /**
     * Undoes onClickItemParent: when a channel holds focus, the focus is cleared, the selected
     * channel is expanded again and the child closes. The margin and dimming are always restored.
     */
    override fun onDpadClickItemParent(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        if (selectorManager.hasFocusedItem()) {
            selectorManager.unfocusItem()
            selectorManager.selectedItem?.let {
                selectorManager.expandItem(it)
            }
            closeChild()
        }
        viewHolder.clearItems()
        applyMarginHeader()
        parent.undim()
    }

    /**
     * Picks the redraw by the item's role: a focused item restores its selection, a selected one
     * refreshes its data, and any other item expands all.
     */
    override fun onExpandParent(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        if (item == selectorManager.focusedItem) {
            viewHolder.restoreSelection()
        } else if (item == selectorManager.selectedItem) {
            viewHolder.notifyDataChanged()
        } else {
            viewHolder.expandAll()
        }
    }

    /**
     * Refocusing the channel that is already selected plays it again and closes both the parent
     * and the whole drawer. Any other free channel becomes the selection and plays with the drawer
     * left open.
     */
    override fun onFocusParent(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        if (item.isPaid) {
            showPaidContentInfo(item, viewHolder, selectorManager)
        } else {
            if (item == mainInteractor.getSelectedChannel()) {
                mainInteractor.playChannel(item)
                parent.close()
                multiLevelNavigationDrawer.close()
            } else {
                selectorManager.selectItem(item)
                viewHolder.isSelected = true
                mainInteractor.playChannel(item)
            }
        }
    }

    /**
     * The child is closed first, because the program list belongs to the channel that just lost
     * focus. After that, paid and free channels are handled as in onFocusParent, except that a
     * repeat selection closes only the drawer.
     */
    override fun onLoseFocusItemParent(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        if (child.isOpened) {
            closeChild()
        }

        if (item.isPaid) {
            showPaidContentInfo(item, viewHolder, selectorManager)
        } else {
            viewHolder.isSelected = true
            if (item == selectorManager.selectedItem) {
                mainInteractor.playChannel(item)
                multiLevelNavigationDrawer.close()
            } else {
                selectorManager.selectItem(item)
                mainInteractor.playChannel(item)
            }
        }
    }

    /**
     * A channel without an id gets no progress indicator and no request. The result is delivered
     * on the UI scheduler to setupChild, and the profiler logs the time since its creation before
     * the request.
     */
    private fun downloadAndSetDataToChild(channelItem: ChannelItem) {
        if (channelItem.channelId == null) return

        child.showProgress()
        val profiler = Profiler(TAG)
        downloadListProgramsDisposable = mainInteractor.loadPrograms(channelItem)
            .observeOn(schedulerProvider.ui())
            .subscribe({ listProgramBundle ->
                setupChild(listProgramBundle)
                profiler.log("Download EpgList")
            }, { _ ->})
    }

    /**
     * item.channelId must be non-null here, or the !! throws. The data view receives the id under
     * "channel_id", and the item is marked focused the same way onClickItemParent marks it.
     */
    private fun showPaidContentInfo(item: ChannelItem, viewHolder: ExpandableViewHolder<ChannelItem>, selectorManager: SelectorManager<ChannelItem>) {
        val drawerLayout = multiLevelNavigationDrawer.findViewById<ViewGroup>(0)
        if (drawerLayout != null) {
            if (drawerLayout.visibility == View.VISIBLE) {
                drawerLayout.visibility = View.GONE
            }
        }

        dataView.open()
        dataView.showProgress()
        val bundle = Bundle()
        bundle.putInt("channel_id", item.channelId!!)
        dataView.setData(bundle)

        selectorManager.focusedItem = item
        selectorManager.mode = 4
        expandedChannel = item
        deapplyMarginHeader()
        viewHolder.restoreSelection()
    }

    /**
     * Sets the initial focus from the current value of positions, then subscribes to positions so
     * that later changes move the selection.
     */
    private fun setupChild(listProgramBundle: ListProgramBundle) {
        currentListProgramBundle?.close()
        currentListProgramBundle = listProgramBundle

        child.setItems(listProgramBundle.items)
        val pagination = child.pagination as EpgPagination?
        pagination?.setBundle(listProgramBundle)
        val programPosition = listProgramBundle.positions.value

        if (programPosition != null) {
            // -1 means "no position". overridePosition wins when present, else currentPosition is
            // used; e.g. overridePosition = -1 and currentPosition = 7 focuses row 7.
            if (programPosition.overridePosition != -1) {
                setupChildFocus(programPosition.overridePosition)
            } else {
                setupChildFocus(programPosition.currentPosition)
            }
        }
        // Content and focus are shown only if the child is still open when the result arrives.
        if (child.isOpened) {
            child.showContent()
            child.requestFocus()
        }

        updateCurrentProgramDisposable = listProgramBundle.positions
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribeBy(onNext = { programPosition ->
                var position = programPosition.currentPosition
                if (programPosition.overridePosition != -1) {
                    position = programPosition.overridePosition
                }
                if (child.selectorManager.selectedPosition != position) {
                    child.selectorManager.selectPosition(position)
                    child.selectorManager.expandSelected()
                }
            })
    }

    /**
     * Position -1 leaves the selector in mode 5 with nothing selected. Any other row is selected
     * and the mode switches to 2.
     */
    private fun setupChildFocus(position: Int) {
        child.selectorManager.mode = 5
        if (position == -1) {
            child.selectorManager.mode = 5
        } else {
            child.selectorManager.selectPosition(position)
            child.selectorManager.mode = 2
        }
    }

    private fun openChild() {
        child.open()
    }

    /**
     * Tears down in order: data view, pagination, child view, bundle, then the three child
     * subscriptions. The nulled fields mean a later dispose call gets null.
     */
    private fun closeChild() {
        dataView?.close()
        child.pagination?.reset()
        child.close()
        currentListProgramBundle?.close()
        DisposableUtils.dispose(updateCurrentProgramDisposable)
        updateCurrentProgramDisposable = null
        DisposableUtils.dispose(downloadListProgramsDisposable)
        downloadListProgramsDisposable = null
        DisposableUtils.dispose(retrieveListProgramsDisposable)
        retrieveListProgramsDisposable = null
    }

    /**
     * Leaves room for the arrow at the header's right edge while the parent alone is shown.
     * deapplyMarginHeader drops it to 0 when the child or the data view opens.
     */
    private fun applyMarginHeader() {
        multiLevelNavigationDrawer.headerInteractor.setRightMargin(
                multiLevelNavigationDrawer.resources.getDimensionPixelOffset(R.dimen.default_menu_margin_for_arrow))
    }

    private fun deapplyMarginHeader() {
        multiLevelNavigationDrawer.headerInteractor.setRightMargin(0)
    }

    /**
     * The EPG and parental-lock streams both redraw every parent row, with an AdapterItemFactory
     * payload, on each emission.
     */
    private fun subscribeOnPeriodicChannelListUpdates() {
        updateChannelItemDisposable =
            mainInteractor.epgHolder.epgUpdatesObservable
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe {
                    this.parent.adapter.notifyItemRangeChanged(
                        0,
                        parent.adapter.itemCount,
                        AdapterItemFactory()
                    )
                }
        parentalControlUpdatesDisposable =
            parentalControlManager
                .observePlayLocked()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe {
                    this.parent.adapter.notifyItemRangeChanged(
                        0,
                        parent.adapter.itemCount,
                        AdapterItemFactory()
                    )
                }

        selectedChannelDisposable =
            mainInteractor.observeSelectedChannel()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { item ->
                    if (this@ChannelPresenter.parent.isOpened) {
                        // Updates from the selected-channel stream are applied only while the
                        // parent is open; emissions that arrive while it is closed are ignored.
                        this@ChannelPresenter.parent.selectedItem = item
                        parent.setItemExpanded(item, true)
                    }
                }
    }
}
