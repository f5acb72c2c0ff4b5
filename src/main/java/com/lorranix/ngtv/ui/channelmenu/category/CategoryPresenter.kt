/*
 * Drives a two-level drawer with categories in the parent list and channels in the child list.
 * Focusing a category loads its channels into the child list. Clicking a category records it in
 * the interactor, opens the child list, focuses its first channel and dims the parent. A header
 * click closes the parent when it is open and otherwise goes back from channels to categories. The
 * skipUpdate flag links returnBackFromChild and onFocusParent, so the focus caused by going back
 * does not reload the channel list.
 */
package com.lorranix.ngtv.ui.channelmenu.category

import com.lorranix.ngtv.data.categories.types.Category
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter as ExpandableViewHolder
import com.lorranix.ngtv.widgets.multileveldrawer.header.HeaderInteractor
import com.lorranix.ngtv.widgets.multileveldrawer.presenter.PresenterListRelationship
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager as SelectorManager

class CategoryPresenter(private val interactor: com.lorranix.ngtv.ui.channelmenu.ChannelMenuInteractor) : PresenterListRelationship<Category, ChannelItem>() {

    // Пропускаем загрузку каналов при первом фокусе на категорию после возврата из списка каналов
    private var skipUpdate = false

    override fun setDrawer(multiLevelNavigationDrawer: MultiLevelNavigationDrawer) {
        super.setDrawer(multiLevelNavigationDrawer)
        // When the parent is closed (see expandChild), a header click reloads the child list and
        // then returns to the category list.
        multiLevelNavigationDrawer.headerInteractor.setOnHeaderViewClickListener(object : HeaderInteractor.OnHeaderViewClickListener {
            override fun onHeaderClick() {
                if (parent.isOpened) {
                    parent.close()
                } else {
                    child.notifyLoad()
                    returnBackFromChild()
                }
            }

            override fun onHeaderClose() {
                multiLevelNavigationDrawer.close()
            }
        })
    }

    override fun onClickItemParent(item: Category, viewHolder: ExpandableViewHolder<Category>, selectorManager: SelectorManager<Category>) {
        selectorManager.focusItem(item, viewHolder)
        selectorManager.setMode(4)
        // Open the child only when it is not already open, so a repeated click does not reopen it.
        if (!child.isOpened) {
            child.open()
        }
        // The stored category is what returnBackFromChild reads later to put focus back on this
        // entry.
        interactor.setSelectedCategory(item)
        child.focusFirstItem()
        parent.dim()
        child.undim()
    }

    override fun onFocusParent(item: Category, viewHolder: ExpandableViewHolder<Category>, selectorManager: SelectorManager<Category>) {
        // The flag is used once. After a return from the child list, the first focus skips the
        // reload and clears the flag, so the next focus reloads as usual. The title and focus
        // clearing below run in both cases.
        if (!skipUpdate)
        {
            child.setItems(interactor.getChannels(item))
            child.setSelectedItem(interactor.getSelectedChannel())
        }
        else
            skipUpdate = false
        multiLevelNavigationDrawer.headerInteractor.setTitle(item.name)
        selectorManager.clearFocus()
        viewHolder.clearItems()
    }

    override fun onLoseFocusItemParent(item: Category, viewHolder: ExpandableViewHolder<Category>, selectorManager: SelectorManager<Category>) {
        // Only the category the selector holds as focused gets its selection restored and is
        // recorded again; any other category is expanded instead.
        if (item == selectorManager.focusedItem) {
            viewHolder.restoreSelection()
            selectorManager.setMode(4)
            interactor.setSelectedCategory(item)
        } else
            viewHolder.expandAll()
    }

    /**
     * A D-pad click goes through the same path as a touch click.
     */
    override fun onDpadClickItemParent(item: Category, viewHolder: ExpandableViewHolder<Category>, selectorManager: SelectorManager<Category>) {
        onClickItemParent(item, viewHolder, selectorManager)
    }

    /**
     * Unlike onFocusParent, this path ignores skipUpdate and always reloads the channel list.
     */
    override fun onExpandParent(item: Category, viewHolder: ExpandableViewHolder<Category>, selectorManager: SelectorManager<Category>) {
        selectorManager.focusItem(item, viewHolder)
        interactor.setSelectedCategory(item)
        multiLevelNavigationDrawer.headerInteractor.setTitle(item.name)
        child.setItems(interactor.getChannels(item))
        child.setSelectedItem(interactor.getSelectedChannel())
        parent.undim()
    }

    override fun returnBackFromChild() {
        // The flag is set before the parent is opened and given focus, so the onFocusParent call
        // that follows keeps the current channel list.
        skipUpdate = true
        if (!parent.isOpened) {
            parent.open()
        }
        parent.undim()
        child.dim()
        // Both branches mark the saved category as focused. Without touch mode, the parent gets
        // focus and its selector state is reset. In touch mode, the selection is applied after
        // layout and child focus is cleared instead.
        if (!parent.isInTouchMode) {
            parent.selectorManager.setFocusedItem(interactor.getSelectedCategory())
            parent.requestFocus()
            parent.resetSelectorState()
        } else {
            parent.selectorManager.setFocusedItem(interactor.getSelectedCategory())
            parent.selectorManager.selectItemAfterLayout(interactor.getSelectedCategory())
            child.clearFocus()
        }
    }

    /**
     * The child is expanded by closing the parent. A later header click sees the parent closed and
     * goes back through returnBackFromChild.
     */
    override fun expandChild() {
        parent.close()
    }

    override fun beforeOpenParent() {
        multiLevelNavigationDrawer.headerInteractor.onBeforeOpenParent()
    }

    override fun beforeCloseParent() {
        multiLevelNavigationDrawer.headerInteractor.onBeforeCloseParent()
    }

    override fun shouldCloseOwnChild() {
        child.close()
    }
}
