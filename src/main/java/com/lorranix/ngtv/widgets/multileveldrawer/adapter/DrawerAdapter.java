package com.lorranix.ngtv.widgets.multileveldrawer.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a drawer level: a list of items, one of them selected. Its holders are
 * {@link ItemHolder}s, which the selection manager drives through {@link SelectableAdapter}.
 */
public abstract class DrawerAdapter<T> extends RecyclerView.Adapter<DrawerAdapter.ItemHolder<T>> {
    protected final List<T> items = new ArrayList<>();
    private T selectedItem;

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * -1 for an item not in the list.
     */
    public int getItemPosition(T item) {
        return items.indexOf(item);
    }

    /**
     * Draws the old and the new selected row again; null clears the selection.
     */
    public void setSelectedItem(T item) {
        int previous = getItemPosition(selectedItem);
        selectedItem = item;
        if (previous != -1) {
            notifyItemChanged(previous, new AdapterItemFactory());
        }
        int position = getItemPosition(item);
        if (position != -1 && position != previous) {
            notifyItemChanged(position, new AdapterItemFactory());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder<T> holder, int position) {
        holder.bindItem(items.get(position));
        holder.setSelected(items.get(position).equals(selectedItem));
    }

    /**
     * An {@link AdapterItemFactory} payload draws the item again in its holder's current state.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemHolder<T> holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty() && payloads.get(0) instanceof AdapterItemFactory && holder.item != null) {
            holder.item = items.get(position);
            holder.setSelected(holder.item.equals(selectedItem));
            holder.notifyDataChanged();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * A row of a drawer list. It is focusable and drawn by {@link #bind}: expanded, a row shows
     * its extra line (the current programme of a channel, for example); marked, it stays
     * highlighted as the item the next level belongs to.
     */
    public abstract static class ItemHolder<T> extends RecyclerView.ViewHolder implements SelectableAdapter<T> {
        T item;
        private boolean expanded;
        private boolean multiExpand;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setFocusable(true);
        }

        /**
         * Draws the item; expanded says whether its extra line shows.
         */
        protected abstract void bind(T item, boolean expanded);

        void bindItem(T item) {
            this.item = item;
            expanded = false;
            itemView.setActivated(false);
            notifyDataChanged();
        }

        @Override
        public void notifyDataChanged() {
            bind(item, expanded || multiExpand);
        }

        @Override
        public void clearItems() {
            itemView.setActivated(false);
            collapseAll();
        }

        @Override
        public T getSelectedItem() {
            return item;
        }

        @Override
        public void expandAll() {
            expanded = true;
            notifyDataChanged();
        }

        @Override
        public void collapseAll() {
            expanded = false;
            notifyDataChanged();
        }

        @Override
        public void setMultiExpandEnabled(boolean isEnabled) {
            multiExpand = isEnabled;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * True while the extra line is hidden.
         */
        @Override
        public boolean isEmpty() {
            return !expanded;
        }

        @Override
        public void restoreSelection() {
            itemView.setActivated(true);
            notifyDataChanged();
        }

        @Override
        public boolean hasSelection() {
            return itemView.isActivated();
        }

        @Override
        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public boolean isSelected() {
            return itemView.isSelected();
        }

        @Override
        public void requestItemFocus() {
            itemView.requestFocus();
        }
    }
}
