package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import android.os.SystemClock;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.KeyEvent;
import android.view.View;

/**
 * Key handling of a drawer list ahead of focus search. A key given a delay is taken at most once
 * per delay while it is held, so a held D-pad key does not outrun the list. A press that moves
 * past the first or last row is reported to the pagination, which may load more rows.
 */
public class KeyNavigator {
    private final ExpandableRecyclerView<?> recyclerView;
    private final SparseIntArray keyDelays = new SparseIntArray();
    private final SparseLongArray lastHandled = new SparseLongArray();
    private Pagination pagination;

    public KeyNavigator(ExpandableRecyclerView<?> recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setKeyDelay(int keyCode, int delayMs) {
        keyDelays.put(keyCode, delayMs);
    }

    /**
     * True when the key is used up here: a repeat that comes sooner than its delay.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = event.getKeyCode();
        int delay = keyDelays.get(keyCode, 0);
        if (delay > 0) {
            long now = SystemClock.uptimeMillis();
            if (event.getRepeatCount() > 0 && now - lastHandled.get(keyCode, 0) < delay) {
                return true;
            }
            lastHandled.put(keyCode, now);
        }
        if (pagination != null) {
            reportEdge(keyCode);
        }
        return false;
    }

    private void reportEdge(int keyCode) {
        View focused = recyclerView.getFocusedChild();
        if (focused == null || recyclerView.getAdapter() == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(focused);
        int last = recyclerView.getAdapter().getItemCount() - 1;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == last) {
            pagination.onScrolled(recyclerView, 0, 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
            pagination.onScrolled(recyclerView, 0, -1);
        }
    }
}
