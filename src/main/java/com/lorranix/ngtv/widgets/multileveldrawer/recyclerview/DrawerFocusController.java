/*
 * Drives focus and key handling for an ExpandableRecyclerView according to a DrawerConfig.
 * applyConfig must run before onFocusSearch, which reads the config. It installs a new
 * SnapLayoutManager and replaces the KeyNavigator made in the constructor. In expanded mode,
 * moving up from the first item or down from the last wraps focus to the other end through
 * moveFocus, scrolling first and focusing after the next layout when the target is off screen.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.ExpandableRecyclerView;

public class DrawerFocusController {
    private DrawerConfig config;
    private RecyclerView recyclerView;
    private SnapLayoutManager layoutManager;
    private KeyNavigator keyNavigator;

    /**
     * This navigator is discarded when applyConfig builds a new one.
     */
    public DrawerFocusController(ExpandableRecyclerView<?> rv) {
        this.recyclerView = rv;
        keyNavigator = new KeyNavigator(rv);
    }

    public void applyConfig(DrawerConfig config) {
        this.config = config;
        configureLayoutManager();
        configureKeyNavigator();
        // The same Pagination object serves as a scroll listener and as the navigator's pagination
        // hook; neither is wired when the config has no listener.
        if (config.getListener() != null) {
            recyclerView.addOnScrollListener(config.getListener());
            keyNavigator.setPagination(config.getListener());
        }
    }

    private void configureLayoutManager() {
        layoutManager = new SnapLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(config.getOrientation());
        if (config.getFlingFactor() != -1f) {
            layoutManager.setFlingFactor(config.getFlingFactor());
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    private void configureKeyNavigator() {
        keyNavigator = new KeyNavigator((ExpandableRecyclerView<?>) recyclerView);
        // Collapsible drawers get a delay of 90 on the vertical arrow keys; otherwise no delay is
        // set here for any key.
        if (config.isCollapsible()) {
            keyNavigator.setKeyDelay(KeyEvent.KEYCODE_DPAD_DOWN, 90);
            keyNavigator.setKeyDelay(KeyEvent.KEYCODE_DPAD_UP, 90);
        }
    }

    /**
     * Returns null after a wrap so the proposed view is not used, since moveFocus places focus
     * itself; otherwise next is returned unchanged.
     */
    public View onFocusSearch(View focused, View next, int direction) {
        if (config.isExpanded()) {
            int focusDirection = computeFocusDirection(focused, direction);
            if (isFocusKey(focusDirection)) {
                moveFocus(focusDirection);
                return null;
            }
        }
        scrollToView(next);
        return next;
    }

    // -1 when leaving the first item upwards, 1 when leaving the last item downwards, else 0
    private int computeFocusDirection(View focused, int direction) {
        // getChildAdapterPosition gives -1 (NO_POSITION) for a view without an adapter position,
        // which matches neither end. Example: with 10 items, FOCUS_DOWN from position 9 returns 1.
        int position = recyclerView.getChildAdapterPosition(focused);
        if (direction == View.FOCUS_UP && position == 0) {
            return -1;
        }
        if (direction == View.FOCUS_DOWN
                && position == recyclerView.getAdapter().getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    private void scrollToView(View view) {
        // The list is scrolled to next's adapter position only when next matches the first
        // attached child, compared by view id rather than identity.
        if (view != null && isFirstChild(view)) {
            int position = recyclerView.getChildAdapterPosition(view);
            recyclerView.scrollToPosition(position);
        }
    }

    private boolean isFirstChild(View view) {
        return view != null && recyclerView.getChildCount() > 0
                && view.getId() == recyclerView.getChildAt(0).getId();
    }


    public boolean onKeyEvent(KeyEvent event) {
        return keyNavigator.handleKeyEvent(event);
    }

    // Wraps focus around: -1 moves to the last item, 1 moves to the first item
    public void moveFocus(int direction) {
        View view = recyclerView.findFocus();
        // Example: with 20 items and last visible position 7, focus is cleared and a listener
        // scrolls to 19 and focuses it after layout; if 19 is already visible it is focused at
        // once.
        if (direction == -1) {
            int position = layoutManager.findLastVisibleItemPosition();
            if (position < getItemCount() - 1) {
                if (view != null) {
                    view.clearFocus();
                }
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new FocusOnLayoutListener(getItemCount() - 1));
            } else if (position == getItemCount() - 1) {
                recyclerView.findViewHolderForAdapterPosition(position).itemView.requestFocus();
            }
        } else if (direction == 1) {
            // Mirror of the case above for the first item: focus it directly when position 0 is
            // visible, else clear focus, scroll to 0 and focus after layout.
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                recyclerView.findViewHolderForAdapterPosition(0).itemView.requestFocus();
            } else {
                if (view != null) {
                    view.clearFocus();
                }
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new FocusOnLayoutListener(0));
            }
        }
    }

    protected int getItemCount() {
        return recyclerView.getAdapter().getItemCount();
    }

    /**
     * Does nothing when the position has no laid-out holder.
     */
    protected void focusItem(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    public boolean isFocusKey(int direction) {
        return direction == 1 || direction == -1;
    }


    // Scrolls to the position and focuses its item once the layout has been done
    public class FocusOnLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private int position;

        /**
         * Scrolling in the constructor triggers the layout that onGlobalLayout waits for.
         */
        public FocusOnLayoutListener(int position) {
            this.position = position;
            recyclerView.scrollToPosition(position);
        }

        @Override
        public void onGlobalLayout() {
            focusItem(position);
            // Removing itself makes the listener fire once, even when focusItem found no holder.
            recyclerView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    }
}
