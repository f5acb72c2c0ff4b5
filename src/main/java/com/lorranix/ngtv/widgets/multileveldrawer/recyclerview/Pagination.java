package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads more rows as the list is scrolled towards its end. The drawer adds it as a scroll listener
 * and hands it to the key navigator, which reports presses that cannot scroll any further.
 */
public abstract class Pagination extends RecyclerView.OnScrollListener {

    /**
     * Forgets what was loaded and cancels loading, before the list gets other content.
     */
    public abstract void reset();
}
