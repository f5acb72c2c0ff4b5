/*
 * Forwards a few RecyclerView.LayoutManager calls so layout code can obtain, recycle and size
 * child views through one object. obtainView fetches, attaches and measures a view, after which
 * getTotalWidth and getTotalHeight report its decorated size plus margins.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerWrapper {
    private RecyclerView.LayoutManager layoutManager;

    public LayoutManagerWrapper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void removeAndRecycle(View v, RecyclerView.Recycler recycler) {
        layoutManager.removeAndRecycleView(v, recycler);
    }

    public void detachAll(RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapAttachedViews(recycler);
    }

    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    public View obtainView(int position, RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(position);
        layoutManager.addView(view);
        // Measures with no extra used space, so the getters below read current measured sizes.
        layoutManager.measureChildWithMargins(view, 0, 0);
        return view;
    }

    public int getTotalWidth(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        // The cast needs MarginLayoutParams, which RecyclerView.LayoutParams extends. Example:
        // decorated width 100 with margins 8 and 12 gives 120.
        return layoutManager.getDecoratedMeasuredWidth(view) + lp.leftMargin
                + lp.rightMargin;
    }

    public int getTotalHeight(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(view) + lp.topMargin
                + lp.bottomMargin;
    }
}
