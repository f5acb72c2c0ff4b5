/*
 * Links a primary list drawer of items T to a second level of values V, which may be another list
 * drawer, a detail view or both. It hands out ready-made DrawerCallback objects and an
 * ItemEventListener, and each of them forwards drawer events into abstract hooks that a subclass
 * implements. Nothing here registers these objects: getItemCallback and getItemListener suit a
 * drawer of T, and the primary and secondary callbacks suit a level of V. The setters fill the
 * protected fields that the hooks and callbacks read. Opening, closing and loading the primary
 * level become onFocusGained, onFocusLost and onLevelReset. On the second level, a new item
 * becomes onLevelClosed and focus leaving becomes onLevelOpened.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.controller;

import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer;
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.view.DataView;
import com.lorranix.ngtv.widgets.multileveldrawer.view.DrawerView;
import com.lorranix.ngtv.widgets.multileveldrawer.view.ExpandableListDrawer;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.ItemEventListener;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager;

/**
 * Контроллер для сбора логики связи между uidrawer'ами
 */

public abstract class LevelController<T, V> {

    /**
     * Null until setDrawer runs, just as parent, secondaryDrawer and detailView stay null until
     * their own setters run.
     */
    protected MultiLevelNavigationDrawer navigationDrawer;
    protected ExpandableListDrawer<T> parent;
    protected ExpandableListDrawer<V> secondaryDrawer;
    protected DataView<V> detailView;

    /**
     * Returns the same instance on every call, and ExpandableListDrawer.addCallback does not check
     * for duplicates, so adding it twice makes each event arrive twice.
     */
    public DrawerView.DrawerCallback<V> getPrimaryCallback() {
        return primaryCallback;
    }

    /**
     * Uses parent, so setPrimaryDrawer must be called before focus can leave.
     */
    private DrawerView.DrawerCallback<V> primaryCallback = new DrawerView.DrawerCallback<V>() {
        // Only onFocusLeave reacts here; all other events of the V level are ignored.
        @Override
        public void onOpen() {

        }

        @Override
        public void onItemChanged(V item) {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onFocusGained() {

        }

        @Override
        public void onFocusLost() {

        }

        @Override
        public void onFocusLeave() {
            // resetSelector makes the primary drawer's SelectionManager refocus, so focus coming
            // back from the next level lands on the primary list's selection.
            parent.resetSelector();
        }

        @Override
        public void onLoad() {

        }
    };

    /**
     * Maps events of the second level onto level hooks: a changed item there calls onLevelClosed,
     * and focus leaving it calls onLevelOpened. An ExpandableListDrawer reports leaving only in
     * its expandable direction, and a DataView only in the direction set with
     * setDirectionReturnBack.
     */
    private DrawerView.DrawerCallback<V> secondaryCallback = new DrawerView.DrawerCallback<V>() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onItemChanged(V item) {
            onLevelClosed();
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onFocusGained() {

        }

        @Override
        public void onFocusLost() {

        }

        @Override
        public void onFocusLeave() {
            onLevelOpened();
        }

        @Override
        public void onLoad() {

        }
    };

    public DrawerView.DrawerCallback<V> getSecondaryCallback() {
        return secondaryCallback;
    }

    /**
     * Typed on T, so it fits the primary drawer. That drawer's open and close, not its focus
     * events (which are ignored), drive the controller's focus hooks, and its notifyLoad drives
     * onLevelReset.
     */
    private DrawerView.DrawerCallback<T> itemCallback = new DrawerView.DrawerCallback<T>() {

        @Override
        public void onOpen() {
            // LevelController.this is needed because the anonymous class has its own empty
            // onFocusGained, which an unqualified call would pick instead.
            LevelController.this.onFocusGained();
        }

        @Override
        public void onItemChanged(T item) {

        }

        @Override
        public void onClose() {
            LevelController.this.onFocusLost();
        }

        @Override
        public void onFocusGained() {

        }

        @Override
        public void onFocusLost() {

        }

        @Override
        public void onFocusLeave() {

        }

        @Override
        public void onLoad() {
            // Runs when the drawer holding this callback calls notifyLoad, which the drawer only
            // does on an outside request.
            LevelController.this.onLevelReset();
        }
    };

    public DrawerView.DrawerCallback<T> getItemCallback() {
        return itemCallback;
    }

    public void setDrawer(MultiLevelNavigationDrawer navigationDrawer) {
        this.navigationDrawer = navigationDrawer;
    }

    public abstract void onLevelOpened();

    public abstract void onLevelClosed();

    public abstract void onLevelReset();

    /**
     * The five item hooks receive the row's adapter and selection manager as ItemEventListener
     * delivers them, so an implementation can change selection or expansion without holding the
     * drawer.
     */
    public abstract void onItemClicked(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager);

    public abstract void onItemExpanded(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager);

    public abstract void onItemFocused(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager);

    public abstract void onItemFocusLost(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager);

    public abstract void onFocusedItemClicked(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager);

    /**
     * Reached from itemCallback when the primary drawer opens and closes; ExpandableListDrawer
     * calls the callbacks before it changes visibility, so the drawer still reports its previous
     * isOpened state here.
     */
    public abstract void onFocusGained();

    public abstract void onFocusLost();

    /**
     * Forwards each row event one to one: onExpandDirectionKey goes to onItemExpanded,
     * onFocusedRowClick to onFocusedItemClicked, and the other three keep matching names.
     */
    private ItemEventListener<T> itemListener = new ItemEventListener<T>() {
        @Override
        public void onRowClick(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager) {
            onItemClicked(item, selectorAdapter, selectorManager);
        }


        @Override
        public void onFocusedRowClick(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager) {
            onFocusedItemClicked(item, selectorAdapter, selectorManager);
        }

        @Override
        public void onRowFocused(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager) {
            onItemFocused(item, selectorAdapter, selectorManager);
        }

        @Override
        public void onRowFocusLost(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager) {
            onItemFocusLost(item, selectorAdapter, selectorManager);
        }

        @Override
        public void onExpandDirectionKey(T item, SelectableAdapter<T> selectorAdapter, SelectionManager<T> selectorManager) {
            onItemExpanded(item, selectorAdapter, selectorManager);
        }
    };

    /**
     * Goes onto a drawer through ExpandableListDrawer.setOnActionItemListener or the builder's
     * setItemListener, which pass it on to the recycler view.
     */
    public ItemEventListener<T> getItemListener() {
        return itemListener;
    }

    public void setPrimaryDrawer(ExpandableListDrawer<T> primaryDrawer) {
        this.parent = primaryDrawer;
    }

    public void setSecondaryDrawer(ExpandableListDrawer<V> secondaryDrawer) {
        this.secondaryDrawer = secondaryDrawer;
    }

    public void setSecondaryView(DataView<V> secondaryView) {
        this.detailView = secondaryView;
    }
}
