package com.lorranix.ngtv.widgets.multileveldrawer.adapter.item;

public interface SelectableAdapter<T> extends ExpandableAdapter<T> {
    /**
     * Adds selection restoring on top of the expand and collapse contract.
     */
    public void restoreSelection();

    public boolean hasSelection();

    /**
     * The selected look of the row, e.g. the channel that plays.
     */
    public void setSelected(boolean selected);

    public boolean isSelected();

    public void requestItemFocus();
}
