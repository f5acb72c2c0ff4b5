package com.lorranix.ngtv.widgets.dpadrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a D-pad list. It shows one of three looks: focused, selected (the item the list
 * marks, such as the current channel) or default.
 */
public abstract class BaseDpadViewHolder<T> extends RecyclerView.ViewHolder {

    private boolean itemSelected;

    public BaseDpadViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
    }

    public abstract void applyDefaultStyle();

    public abstract void applyFocusedStyle();

    public abstract void applySelectedStyle();

    public abstract void setItem(T item);

    public boolean isItemSelected() {
        return itemSelected;
    }

    void bind(T item, boolean selected) {
        itemSelected = selected;
        applyStyle();
        setItem(item);
    }

    void applyStyle() {
        if (itemView.hasFocus()) {
            applyFocusedStyle();
        } else if (itemSelected) {
            applySelectedStyle();
        } else {
            applyDefaultStyle();
        }
    }
}
