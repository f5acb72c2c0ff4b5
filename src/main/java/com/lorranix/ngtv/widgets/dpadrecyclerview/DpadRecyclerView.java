/*
 * Keeps D-pad focus in a vertical list. setSelection scrolls first and focuses only after the next
 * global layout, because the row may have no holder until then. onRequestFocusInDescendants uses
 * the same focusPosition helper to return focus to the last row or the selection. In an expanded
 * config, focusSearch turns up on the first row or down on the last into setSelection of the
 * opposite end.
 */
package com.lorranix.ngtv.widgets.dpadrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig;

/**
 * A vertical list moved through with the D-pad. With an expanded config, focus wraps from one end
 * to the other; the config's fling factor scales flings. When the list takes the focus back, it
 * goes to the row focused last (if remembered) or to the position set by setSelection.
 */
public class DpadRecyclerView extends RecyclerView {

    /**
     * Replaced by setDrawerConfig; its expanded flag is read on every focus search and its fling
     * factor on every fling.
     */
    private DrawerConfig drawerConfig = new DrawerConfig();
    private boolean rememberLastFocus;
    /**
     * May be NO_POSITION, for example before any row has taken focus.
     */
    private int lastFocusedPosition = NO_POSITION;
    private int selection = NO_POSITION;

    public DpadRecyclerView(Context context) {
        this(context, null);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public DrawerConfig getDrawerConfig() {
        return drawerConfig;
    }

    public void setDrawerConfig(DrawerConfig drawerConfig) {
        this.drawerConfig = drawerConfig;
    }

    public void setRememberLastFocus(boolean rememberLastFocus) {
        this.rememberLastFocus = rememberLastFocus;
    }

    /**
     * Scrolls to the position and focuses its row once it is laid out; a position outside the
     * list does nothing.
     */
    public void setSelection(final int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        // Stored before the layout pass, so a later focus request into the list lands here too.
        selection = position;
        scrollToPosition(position);
        // The listener removes itself on the first layout, so it focuses only once; requestLayout
        // below schedules that pass even if the scroll alone does not.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                focusPosition(position);
            }
        });
        requestLayout();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusedPosition = getChildAdapterPosition(child);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        // For example, with remembering on and row 5 focused last, focus returns to 5; otherwise
        // it goes to the selection, and if neither is set the default search runs.
        int position = rememberLastFocus && lastFocusedPosition != NO_POSITION ? lastFocusedPosition : selection;
        return focusPosition(position) || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Adapter<?> adapter = getAdapter();
        if (drawerConfig.isExpanded() && adapter != null && adapter.getItemCount() > 1) {
            View row = findContainingItemView(focused);
            int position = row != null ? getChildAdapterPosition(row) : NO_POSITION;
            int last = adapter.getItemCount() - 1;
            // With 10 rows, up on row 0 calls setSelection(9); returning null means no view takes
            // focus until row 9 is laid out and focused.
            if (direction == FOCUS_UP && position == 0) {
                setSelection(last);
                return null;
            }
            if (direction == FOCUS_DOWN && position == last) {
                setSelection(0);
                return null;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A factor of zero or below leaves velocities unchanged; a factor of 0.5 turns a fling of
        // 4000 into 2000.
        float factor = drawerConfig.getFlingFactor();
        return factor > 0
                ? super.fling((int) (velocityX * factor), (int) (velocityY * factor))
                : super.fling(velocityX, velocityY);
    }

    private boolean focusPosition(int position) {
        if (position == NO_POSITION) {
            return false;
        }
        // A row scrolled out of view has no holder, so this returns false and the caller falls
        // back.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.requestFocus();
    }
}
