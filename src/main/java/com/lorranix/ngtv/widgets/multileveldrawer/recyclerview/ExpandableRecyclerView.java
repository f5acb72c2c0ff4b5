package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.adapter.item.SelectableAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.util.DirectionUtils;

/**
 * The list of one drawer level. Its rows report to the item event listener:
 * onRowClick when a row is clicked (OK or a tap), onFocusedRowClick when the row clicked is the
 * selection manager's focused item, onExpandDirectionKey when the D-pad key of the expandable
 * direction is pressed on a row (the key is used up), onRowFocused when a row gains focus and
 * onRowFocusLost when it loses it.
 * Focus entering the list goes to the row the selection manager's mode names.
 */
public class ExpandableRecyclerView<T> extends RecyclerView {

    /**
     * Told the item of the row that has just gained focus.
     */
    public interface ItemListener<T> {
        void onItemChanged(T item);
    }

    private SelectionManager<T> selectorManager;
    private final DrawerFocusController focusController;
    private ItemListener<T> itemListener;
    private ItemEventListener<T> itemEventListener;
    private int expandableDirection;

    private final OnFocusChangeListener rowFocusListener = (view, hasFocus) -> {
        SelectableAdapter<T> holder = holderOf(view);
        if (holder == null) {
            return;
        }
        T item = holder.getSelectedItem();
        if (hasFocus) {
            if (itemListener != null) {
                itemListener.onItemChanged(item);
            }
            if (itemEventListener != null) {
                itemEventListener.onRowFocused(item, holder, selectorManager);
            }
        } else if (itemEventListener != null) {
            itemEventListener.onRowFocusLost(item, holder, selectorManager);
        }
    };

    private final OnClickListener rowClickListener = view -> {
        SelectableAdapter<T> holder = holderOf(view);
        if (holder == null || itemEventListener == null) {
            return;
        }
        T item = holder.getSelectedItem();
        if (item.equals(selectorManager.getFocusedItem())) {
            itemEventListener.onFocusedRowClick(item, holder, selectorManager);
        } else {
            itemEventListener.onRowClick(item, holder, selectorManager);
        }
    };

    private final OnKeyListener rowKeyListener = (view, keyCode, event) -> {
        if (event.getAction() != KeyEvent.ACTION_DOWN || expandableDirection == 0
                || DirectionUtils.toFocusDirection(keyCode) != expandableDirection) {
            return false;
        }
        SelectableAdapter<T> holder = holderOf(view);
        if (holder == null || itemEventListener == null) {
            return false;
        }
        itemEventListener.onExpandDirectionKey(holder.getSelectedItem(), holder, selectorManager);
        return true;
    };

    public ExpandableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        selectorManager = new SelectionManager<>(this);
        focusController = new DrawerFocusController(this);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnFocusChangeListener(rowFocusListener);
                view.setOnClickListener(rowClickListener);
                view.setOnKeyListener(rowKeyListener);
            }

            /**
             * The listeners stay: they find the row's holder when an event comes, and a row moved
             * back into the list is not always reported as attached again.
             */
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private SelectableAdapter<T> holderOf(View view) {
        ViewHolder holder = findContainingViewHolder(view);
        if (holder instanceof SelectableAdapter && ((SelectableAdapter<T>) holder).getSelectedItem() != null) {
            return (SelectableAdapter<T>) holder;
        }
        return null;
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    public void setItemEventListener(ItemEventListener<T> itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public SelectionManager<T> getSelectorManager() {
        return selectorManager;
    }

    public void setRecyclerConfig(DrawerConfig config) {
        focusController.applyConfig(config);
    }

    public void setExpandableDirection(int direction) {
        this.expandableDirection = DirectionUtils.toFocusDirection(direction);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (selectorManager != null && adapter instanceof DrawerAdapter) {
            selectorManager.setAdapter((DrawerAdapter<T>) adapter);
        }
    }

    public void expandPosition(int position) {
        SelectableAdapter<T> holder = (SelectableAdapter<T>) findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.expandAll();
        } else if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    public void collapsePosition(int position) {
        SelectableAdapter<T> holder = (SelectableAdapter<T>) findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.collapseAll();
        } else if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return focusController.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return focusController.onFocusSearch(focused, super.focusSearch(focused, direction), direction);
    }

    /**
     * Focus coming into the list lands on the row of the selection manager's mode; a row not laid
     * out yet is scrolled to and focused after the next layout.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        int position = selectorManager.getModePosition();
        if (position >= 0 && getAdapter() != null && position < getAdapter().getItemCount()) {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView.requestFocus()) {
                return true;
            }
            getViewTreeObserver().addOnGlobalLayoutListener(focusController.new FocusOnLayoutListener(position));
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
