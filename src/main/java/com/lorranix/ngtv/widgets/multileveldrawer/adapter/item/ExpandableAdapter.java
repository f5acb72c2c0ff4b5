/*
 * Declares what a drawer list adapter offers: refreshing and clearing items, reading the selected
 * item, expanding or collapsing rows, and turning on expanding several rows at once.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.adapter.item;

public interface ExpandableAdapter<T> {

    public void notifyDataChanged();

    public void clearItems();

    T getSelectedItem();

    public void expandAll();

    public void collapseAll();

    public void setMultiExpandEnabled(boolean isEnabled);

    public boolean isExpanded();

    public boolean isEmpty();
}
