package com.lorranix.ngtv.widgets.multileveldrawer.presenter;

import android.view.View;

import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer;
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.ItemEventListener;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager;
import com.lorranix.ngtv.widgets.multileveldrawer.view.DataView;
import com.lorranix.ngtv.widgets.multileveldrawer.view.DrawerView;
import com.lorranix.ngtv.widgets.multileveldrawer.view.ExpandableListDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Links a list level (the parent) to the level after it (the child list) and to a detail view
 * beside it. Of the category, channel and programme levels it is given, the first is the parent
 * and the next one the child.
 *
 * Row events of the parent become the hooks: OK on a row is onFocusParent, or onLoseFocusItemParent
 * when the row is the selected item (chosen again), or onDpadClickItemParent when it is the focused
 * item; the key of the expandable direction is onClickItemParent; a row gaining focus is
 * onExpandParent. The parent opening and closing call beforeOpenParent and beforeCloseParent,
 * focus leaving it or its child in the expandable direction calls expandChild, a load of the
 * parent calls shouldCloseOwnChild, and focus leaving the detail view back towards the parent
 * calls returnBackFromChild.
 */
public abstract class PresenterListRelationship<P, C> {
    protected MultiLevelNavigationDrawer multiLevelNavigationDrawer;
    protected ExpandableListDrawer<P> parent;
    protected ExpandableListDrawer<C> child;
    protected DataView<?> dataView;

    private ExpandableListDrawer<?> categoryLevel;
    private ExpandableListDrawer<?> channelLevel;
    private ExpandableListDrawer<?> programLevel;

    private final DrawerView.DrawerCallback<P> keyListener = new LevelCallback<P>() {
        @Override
        public void onOpen() {
            beforeOpenParent();
        }

        @Override
        public void onClose() {
            beforeCloseParent();
        }

        @Override
        public void onFocusLeave() {
            expandChild();
        }

        @Override
        public void onLoad() {
            shouldCloseOwnChild();
        }
    };

    private final DrawerView.DrawerCallback<C> nextLevelListener = new LevelCallback<C>() {
        @Override
        public void onFocusLeave() {
            expandChild();
        }
    };

    private final DrawerView.DrawerCallback<Object> dataViewListener = new LevelCallback<Object>() {
        @Override
        public void onFocusLeave() {
            returnBackFromChild();
        }
    };

    private final ItemEventListener<P> itemListener = new ItemEventListener<P>() {
        @Override
        public void onRowClick(P item, SelectableAdapter<P> holder, SelectionManager<P> manager) {
            if (item.equals(manager.getSelectedItem())) {
                onLoseFocusItemParent(item, holder, manager);
            } else {
                onFocusParent(item, holder, manager);
            }
        }

        @Override
        public void onFocusedRowClick(P item, SelectableAdapter<P> holder, SelectionManager<P> manager) {
            onDpadClickItemParent(item, holder, manager);
        }

        @Override
        public void onRowFocused(P item, SelectableAdapter<P> holder, SelectionManager<P> manager) {
            onExpandParent(item, holder, manager);
        }

        @Override
        public void onRowFocusLost(P item, SelectableAdapter<P> holder, SelectionManager<P> manager) {
        }

        @Override
        public void onExpandDirectionKey(P item, SelectableAdapter<P> holder, SelectionManager<P> manager) {
            onClickItemParent(item, holder, manager);
        }
    };

    public void setDrawer(MultiLevelNavigationDrawer multiLevelNavigationDrawer) {
        this.multiLevelNavigationDrawer = multiLevelNavigationDrawer;
    }

    public void setCategoryLevel(ExpandableListDrawer<?> level) {
        categoryLevel = level;
        linkLevels();
    }

    public void setChannelLevel(ExpandableListDrawer<?> level) {
        channelLevel = level;
        linkLevels();
    }

    public void setProgramLevel(ExpandableListDrawer<?> level) {
        programLevel = level;
        linkLevels();
    }

    @SuppressWarnings("unchecked")
    private void linkLevels() {
        List<ExpandableListDrawer<?>> levels = new ArrayList<>();
        for (ExpandableListDrawer<?> level : new ExpandableListDrawer<?>[]{categoryLevel, channelLevel, programLevel}) {
            if (level != null) {
                levels.add(level);
            }
        }
        parent = levels.isEmpty() ? null : (ExpandableListDrawer<P>) levels.get(0);
        child = levels.size() < 2 ? null : (ExpandableListDrawer<C>) levels.get(1);
    }

    /**
     * The detail view opens to the right of the parent; focus leaving it to the left returns.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setDetailView(DataView<?> detailView) {
        this.dataView = detailView;
        detailView.setDirectionReturnBack(View.FOCUS_LEFT);
        ((DataView) detailView).setInfoListener(dataViewListener);
    }

    /**
     * For the parent level.
     */
    public DrawerView.DrawerCallback<P> getKeyListener() {
        return keyListener;
    }

    /**
     * For the parent level's list.
     */
    public ItemEventListener<P> getItemListener() {
        return itemListener;
    }

    /**
     * For the child level.
     */
    public DrawerView.DrawerCallback<C> getNextLevelListener() {
        return nextLevelListener;
    }

    public abstract void onClickItemParent(P item, SelectableAdapter<P> viewHolder, SelectionManager<P> selectorManager);

    public abstract void onFocusParent(P item, SelectableAdapter<P> viewHolder, SelectionManager<P> selectorManager);

    public abstract void onLoseFocusItemParent(P item, SelectableAdapter<P> viewHolder, SelectionManager<P> selectorManager);

    public abstract void onDpadClickItemParent(P item, SelectableAdapter<P> viewHolder, SelectionManager<P> selectorManager);

    public abstract void onExpandParent(P item, SelectableAdapter<P> viewHolder, SelectionManager<P> selectorManager);

    public abstract void returnBackFromChild();

    public abstract void expandChild();

    public abstract void beforeOpenParent();

    public abstract void beforeCloseParent();

    public abstract void shouldCloseOwnChild();

    /**
     * A drawer callback that ignores what it is not given.
     */
    private abstract static class LevelCallback<T> implements DrawerView.DrawerCallback<T> {
        @Override
        public void onOpen() {
        }

        @Override
        public void onItemChanged(T item) {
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
        }

        @Override
        public void onLoad() {
        }
    }
}
