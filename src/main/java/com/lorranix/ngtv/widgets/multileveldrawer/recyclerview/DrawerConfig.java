/*
 * Carries drawer settings through setters that each return the same instance, so they can be
 * chained before the object reaches DrawerFocusController.applyConfig.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Orientation, fling factor, collapsible and listener are read only in
 * DrawerFocusController.applyConfig. Expanded is read again on every focus search.
 */
public class DrawerConfig {
    private int orientation = RecyclerView.VERTICAL;
    private boolean expanded = false;
    private boolean collapsible = false;
    /**
     * -1f means unset: applyConfig then skips setFlingFactor and the layout manager keeps its own
     * default, so exactly -1f can never be applied as a real factor.
     */
    private float flingFactor = -1f;

    /**
     * When null, applyConfig registers no scroll listener and gives the key navigator no
     * pagination.
     */
    private Pagination listener;

    public boolean isExpanded() {
        return expanded;
    }

    public DrawerConfig() {

    }

    public DrawerConfig setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public DrawerConfig setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        return this;
    }

    public DrawerConfig setFlingFactor(float flingFactor){
        this.flingFactor = flingFactor;
        return this;
    }
    public DrawerConfig setListener(Pagination pagination){
        this.listener = pagination;
        return this;
    }
    public int getOrientation() {
        return orientation;
    }

    public DrawerConfig setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public float getFlingFactor() {
        return flingFactor;
    }

    public Pagination getListener() {
        return listener;
    }

    public boolean isCollapsible() {
        return collapsible;
    }
}
