/*
 * Keeps the selected and focused items of a DrawerAdapter shown in an ExpandableRecyclerView, with
 * their positions, and pushes changes to the row holders or, when a row is not laid out, asks the
 * adapter to rebind it. The adapter is taken from the RecyclerView at construction, so it must
 * already be a DrawerAdapter by then. The mode chooses which row getModePosition and
 * findModeHolder report, and refocus switches to the anchor mode when the focused row is off
 * screen.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.ExpandableAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;

public class SelectionManager<T> {
    public static final String TAG = SelectionManager.class.getSimpleName();
    private DrawerAdapter<T> adapter;
    private T selectedItem;
    private ExpandableRecyclerView<T> recyclerView;
    // 1 = first item, 2 = selected item, 3 = anchor position, 4 = focused item, 5 = second item
    private int mode = 1;
    /**
     * Nothing in this class changes it, so every select call first runs releaseFocus.
     */
    private int state = 101;
    /**
     * -1 means no selection; the same sentinel marks no focused position below.
     */
    private int selectedPosition = -1;
    private T focusedItem;
    private int focusedPosition = -1;
    /**
     * Used only in mode 3; starts at 0.
     */
    private int anchorPosition;

    public SelectionManager(ExpandableRecyclerView<T> rv) {
        this.recyclerView = rv;
        this.adapter = (DrawerAdapter<T>) rv.getAdapter();
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public void selectItem(T item) {
        if (state == 101) {
            releaseFocus();
        }
        adapter.setSelectedItem(item);
        // The position is looked up in the RecyclerView's current adapter, not the stored field,
        // which can differ after setAdapter.
        selectedPosition = ((DrawerAdapter<T>) recyclerView
                .getAdapter()).getItemPosition(item);
        this.selectedItem = item;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        if (state == 101) {
            releaseFocus();
        }
        T item = adapter.getItem(position);
        adapter.setSelectedItem(item);
        selectedItem = item;
        selectedPosition = position;
    }

    public void clearSelection() {
        adapter.setSelectedItem(null);
        selectedPosition = -1;
        selectedItem = null;
    }

    /**
     * Trusts the caller's position without looking it up, so it must match item.
     */
    public void selectItemAt(int position, T item) {
        if (state == 101) {
            releaseFocus();
        }
        this.adapter.setSelectedItem(item);
        this.selectedItem = item;
        this.selectedPosition = position;
    }

    public void setAnchorPosition(int position) {
        this.anchorPosition = position;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public SelectableAdapter<T> findModeHolder() {
        // Mode 4 has no case here and yields null, though getModePosition returns the focused
        // position for it. Example: mode 5 returns the holder at position 1 if that row is laid
        // out.
        switch (mode) {
            case 1:
                return findHolder(0);
            case 3:
                return findHolder(anchorPosition);
            case 2:
                return findHolder(selectedPosition);
            case 5:
                return findHolder(1);
            default:
                break;
        }
        return null;
    }

    public int getModePosition() {
        switch (mode) {
            case 1:
                return 0;
            case 3:
                return anchorPosition;
            case 4:
                return focusedPosition;
            case 2:
                return selectedPosition;
            case 5:
                return 1;
            default:
                break;
        }
        return -1;
    }


    /**
     * Null when the row is not laid out; the cast assumes every holder is a SelectableAdapter.
     */
    private SelectableAdapter<T> findHolder(int position) {
        return (SelectableAdapter<T>) recyclerView
                .findViewHolderForAdapterPosition(position);
    }

    /**
     * Runs only with a selection. A laid-out, empty holder loses multi-expand and, if its selected
     * item differs from the focused one, is cleared while its row has focus or fully expanded
     * otherwise; any other case rebinds the row through notifyItemChanged.
     */
    private void releaseFocus() {
        if (selectedPosition != -1) {
            ExpandableAdapter holder = findHolder(selectedPosition);
            if (holder != null && holder.isEmpty()) {
                holder.setMultiExpandEnabled(false);
                // The holder's selected item is dereferenced, so it must be non-null on this path.
                if (!holder.getSelectedItem().equals(focusedItem)) {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    if (vh.itemView.hasFocus()) {
                        holder.clearItems();
                    } else {
                        holder.expandAll();
                    }
                }
            } else {
                recyclerView.getAdapter().notifyItemChanged(selectedPosition);
            }
        }
    }

    public T getFocusedItem() {
        return focusedItem;
    }

    public void setFocusedItem(T item) {
        focusedPosition = adapter.getItemPosition(item);
        this.focusedItem = item;
    }

    /**
     * Unlike setFocusedItem, this first expands the previously focused row through unfocusItem and
     * restores the selection in the new holder.
     */
    public void focusItem(T item, SelectableAdapter<T> holder) {
        unfocusItem();
        holder.restoreSelection();
        focusedItem = item;
        focusedPosition = adapter.getItemPosition(item);
    }

    public void clearFocus() {
        // Fields are reset even when the row is off screen and could not be expanded.
        if (focusedItem != null) {
            SelectableAdapter<T> holder = findHolder(adapter.getItemPosition(focusedItem));
            if (holder != null) {
                holder.expandAll();
            }
            focusedItem = null;
            focusedPosition = -1;
        }
    }

    public void setAdapter(DrawerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void refocus() {
        if (focusedItem != null) {
            int position = adapter.getItemPosition(focusedItem);
            SelectableAdapter<T> holder = (SelectableAdapter<T>) recyclerView
                    .findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.requestItemFocus();
            } else {
                setMode(3);
                anchorPosition = position;
            }
        }
    }

    public void unfocusItem() {
        SelectableAdapter<T> holder = findHolder(adapter
                .getItemPosition(focusedItem));
        if (holder != null) {
            holder.expandAll();
            focusedPosition = -1;
            focusedItem = null;
        } else {
            if (focusedPosition != -1) {
                recyclerView.getAdapter().notifyItemChanged(focusedPosition);
            }
        }

    }

    public boolean hasFocusedItem() {
        return focusedItem != null;
    }

    public void expandSelected() {
        if (selectedPosition != -1) {
            SelectableAdapter<T> holder = (SelectableAdapter<T>) recyclerView
                    .findViewHolderForAdapterPosition(selectedPosition);
            // A visible row gets multi-expand and a refresh; an off-screen one is rebound instead,
            // without enabling multi-expand on it.
            if (holder != null) {
                holder.setMultiExpandEnabled(true);
                holder.notifyDataChanged();
            } else {
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    public void expandItem(T item) {
        // Rows that are not laid out are left alone.
        SelectableAdapter<T> holder = findHolder(adapter.getItemPosition(item));
        if (holder != null) {
            holder.notifyDataChanged();
        }
    }

    public void selectItemAfterLayout(T item) {
        final T finalItem = item;
        int position = adapter.getItemPosition(item);

        // Items the adapter cannot place (position -1) are ignored.
        if (position != -1) {
            SelectableAdapter<T> holder = (SelectableAdapter<T>) recyclerView
                    .findViewHolderForAdapterPosition(position);
            final int finalPosition = position;
            if (holder != null) {
                holder.restoreSelection();
                setFocusedItem(finalItem);
            } else {
                // Scroll first, then apply the selection once the holder is laid out
                recyclerView.scrollToPosition(position);
                recyclerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                SelectableAdapter<T> holder = (SelectableAdapter<T>) recyclerView
                                        .findViewHolderForAdapterPosition(finalPosition);
                                if (holder != null) {
                                    holder.restoreSelection();
                                    setFocusedItem(finalItem);
                                }
                                // The listener removes itself after the first layout, so if the
                                // holder is still missing then, the selection is never applied.
                                recyclerView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        }
    }
}
