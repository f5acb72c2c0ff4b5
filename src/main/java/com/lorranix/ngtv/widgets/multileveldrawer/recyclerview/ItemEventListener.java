package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;

/**
 * Callbacks for the events of one drawer row. Each receives the item, the holder showing it and
 * the shared selection manager.
 */
public interface ItemEventListener<T> {
    public void onRowClick(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onFocusedRowClick(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onRowFocused(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onRowFocusLost(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onExpandDirectionKey(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );

}
