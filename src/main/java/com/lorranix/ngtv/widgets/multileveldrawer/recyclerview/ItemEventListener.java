package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;

/**
 * Callbacks for one drawer item's lifecycle. Each receives the item, the holder showing it and the
 * shared selection manager.
 */
public interface ItemEventListener<T> {
    public void onBind(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onAttach(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onDetach(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onExpand(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );
    public void onCollapse(T item, SelectableAdapter<T> holder, SelectionManager<T> manager );

}
