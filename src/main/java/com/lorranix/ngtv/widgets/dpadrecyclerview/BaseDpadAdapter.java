package com.lorranix.ngtv.widgets.dpadrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a D-pad list. A row follows its focus with its look and tells the listener when it is
 * focused (selected) or clicked; one item can be marked as selected.
 */
public abstract class BaseDpadAdapter<T, VH extends BaseDpadViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface ItemListener<T> {
        void onItemClick(T item, int position);

        /**
         * The item's row got the focus.
         */
        void onItemSelected(T item, int position);
    }

    private final List<T> items = new ArrayList<>();
    private T selectedItem;
    private ItemListener<T> itemListener;

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The caller notifies the change.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setSelectedItem(T item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = items.get(position);
        holder.bind(item, item.equals(selectedItem));
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (itemListener != null && at != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(items.get(at), at);
            }
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            holder.applyStyle();
            int at = holder.getAdapterPosition();
            if (hasFocus && itemListener != null && at != RecyclerView.NO_POSITION) {
                itemListener.onItemSelected(items.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
