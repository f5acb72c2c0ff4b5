/*
 * Drives the EPG level of a multi-level drawer by handling the selector manager's click, focus,
 * focus-loss and expand callbacks. Clicking an item that is not yet focused makes it the focused
 * item, fills and opens the detail view, and dims the parent. Focusing an item afterwards undoes
 * this. Expanding an item, or clicking the focused one, asks the interactor whether playback is
 * allowed, but only for catch-up items. The drawer closes when the answer is yes.
 */
package com.lorranix.ngtv.ui.channelmenu.epg

import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.ui.channelmenu.ChannelMenuInteractor
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter as ExpandableViewHolder
import com.lorranix.ngtv.widgets.multileveldrawer.controller.LevelController
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager as SelectorManager

class EpgPresenter(
    private val interactor: ChannelMenuInteractor,
    private val appAnalytics: AppAnalytics
) : LevelController<EpgListItem, Program>() {

    //region declaration
    //------------------------------------------------
    private val TAG = EpgPresenter::class.java.simpleName

    //------------------------------------------------
    //endregion

    //------------------------------------------------
    private fun tryPlayProgram(program: Program?) {
        // A null program does nothing. Errors from checkPlayAllowed are only logged, so the drawer
        // stays open.
        program?.let { interactor.checkPlayAllowed(it).subscribe(FunctionConsumer(this::onPlayAllowed), FunctionConsumer { e -> AppLog.logException(TAG, "checkPlayAllowed", e) }) }

    }

    // Closes the drawer only when playback of the program is allowed
    private fun onPlayAllowed(allowed: Boolean) {
        if (allowed) navigationDrawer.close()
    }

    //region SelectorsOverrides
    //------------------------------------------------
    override fun onItemClicked(
        item: EpgListItem,
        viewHolder: ExpandableViewHolder<EpgListItem>,
        selectorManager: SelectorManager<EpgListItem>
    ) {
        AppLog.log(TAG, String.format("onExpandItem [%s]", item.program?.title))
        // Clears whatever view holds focus in the parent before this item takes the focused state.
        parent.findFocus()?.clearFocus()
        // A repeated click on the item that is already focused changes nothing here.
        if (item != selectorManager.getFocusedItem()) {
            selectorManager.clearFocus()
            viewHolder.restoreSelection()
            selectorManager.setFocusedItem(item)
            selectorManager.setMode(4)
            // The analytics event is logged only when a new item becomes the focused one.
            detailView.setData(item.program)
            parent.dim()
            detailView.open()
            appAnalytics.logEventViewingDetailPrograms()
        }
    }

    override fun onItemFocused(
        item: EpgListItem,
        viewHolder: ExpandableViewHolder<EpgListItem>,
        selectorManager: SelectorManager<EpgListItem>
    ) {
        AppLog.log(TAG, String.format("onFocusItem [%s]", item.program?.title))
        // This runs only when an item was focused by an earlier click. That focus is dropped, the
        // selected item is expanded again and the detail view is closed. The undim and clearItems
        // calls below run on every focus.
        if (selectorManager.hasFocusedItem()) {
            selectorManager.unfocusItem()
            selectorManager.selectedItem?.let {
                selectorManager.expandItem(selectorManager.selectedItem)
            }
            detailView.close()
        }

        parent.undim()
        viewHolder.clearItems()
    }

    override fun onItemFocusLost(
        item: EpgListItem,
        viewHolder: ExpandableViewHolder<EpgListItem>,
        selectorManager: SelectorManager<EpgListItem>
    ) {
        AppLog.log(TAG, String.format("onLoseFocusItem [%s]", item.program?.title))
        // There are three cases. The focused item restores its selection, an empty holder only
        // notifies a data change, and any other holder expands all its items.
        if (item == selectorManager.getFocusedItem()) {
            viewHolder.restoreSelection()
        } else if (viewHolder.isEmpty()) {
            viewHolder.notifyDataChanged()
        } else {
            viewHolder.expandAll()
        }
    }

    override fun onItemExpanded(
        item: EpgListItem,
        viewHolder: ExpandableViewHolder<EpgListItem>,
        selectorManager: SelectorManager<EpgListItem>
    ) {
        // The expand key and a click on the focused item both try to play, but only catch-up items.
        if (item.hasCatchUp()) tryPlayProgram(item.program)
    }

    override fun onFocusedItemClicked(
        item: EpgListItem,
        viewHolder: ExpandableViewHolder<EpgListItem>,
        selectorManager: SelectorManager<EpgListItem>
    ) {
        if (item.hasCatchUp())  tryPlayProgram(item.program)
    }

    /**
     * Each opening resets the level: the detail view is closed, the selector mode is set to 4, the
     * selector state is reset and the parent is undimmed.
     */
    override fun onLevelOpened() {
        detailView.close()
        parent.selectorManager.setMode(4)
        parent.resetSelectorState()
        parent.undim()
    }

    override fun onLevelClosed() {
    }

    override fun onLevelReset() {
        // Resetting this level closes the whole parent drawer.
        parent.close()
    }

    override fun onFocusGained() {
        // Marks the EPG list as active for analytics each time this level gains focus.
        Analytics.getInstance().setActiveList("LIST_EPG")
    }

    override fun onFocusLost() {
        // Only the detail view is closed here, so the parent's dim state is left as it is.
        detailView.close()
    }
    //------------------------------------------------
    //endregion
}
