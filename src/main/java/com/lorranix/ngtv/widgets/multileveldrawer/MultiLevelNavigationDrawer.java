/*
 * Keeps its levels twice: in a sparse array by index and as children of a horizontal container, in
 * the array's sorted key order. show and hide open or close the levels that implement Openable,
 * then change visibility; release empties both structures and drops the header listener.
 * focusSearch uses levelOf to find which level holds a view. The inner Header forwards title and
 * close clicks to its listener and sets the title activated around opening and closing the parent.
 */
package com.lorranix.ngtv.widgets.multileveldrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ngtv.mvp.view.Openable;
import com.lorranix.ngtv.widgets.multileveldrawer.header.HeaderInteractor;
import com.lorranix.ngtv.widgets.multileveldrawer.view.DrawerView;

import ua.undernet.tv.R;

/**
 * A header over levels laid out side by side, left to right by index. Showing the drawer opens
 * its default level and closes the others; hiding it closes every level, so a level's listeners
 * hear of each show and hide. close() also tells the stage listener, for closes that come from
 * inside the drawer. Moving focus left out of a level opens the closed list level before it.
 */
public class MultiLevelNavigationDrawer extends FrameLayout {
    /**
     * Levels are its direct children; levelOf relies on this to find a view's level.
     */
    private final LinearLayout levelContainer;
    private final Header header;
    /**
     * Maps index to level; a level's rank among the sorted keys is its child position in the
     * container.
     */
    private final SparseArray<View> levels = new SparseArray<>();
    private View defaultLevel;
    private Openable.OnStateChangedListener stageListener;

    public MultiLevelNavigationDrawer(Context context) {
        this(context, null);
    }

    public MultiLevelNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_multi_level_drawer, this);
        levelContainer = findViewById(R.id.multi_level_drawer_levels);
        header = new Header(findViewById(R.id.multi_level_drawer_header),
                findViewById(R.id.multi_level_drawer_title), findViewById(R.id.multi_level_drawer_close));
    }

    /**
     * Puts the level between the levels of lower and higher index; a level already at that index
     * is replaced.
     */
    public void addLevel(View level, int index) {
        // The old view is removed first, so the container and the array stay the same size and the
        // index computed below is valid.
        View old = levels.get(index);
        if (old != null) {
            levelContainer.removeView(old);
        }
        levels.put(index, level);
        // indexOfKey gives the rank among the keys; with levels 0 and 2 present, adding 1 puts it
        // at child position 1.
        levelContainer.addView(level, levels.indexOfKey(index));
    }

    public void setLevelLeftMargin(int index, int margin) {
        View level = levels.get(index);
        if (level != null) {
            // LinearLayout gives its children margin layout params, so the cast holds for a level
            // added here; an unknown index is ignored.
            MarginLayoutParams params = (MarginLayoutParams) level.getLayoutParams();
            params.setMarginStart(margin);
            params.leftMargin = margin;
            level.setLayoutParams(params);
        }
    }

    public void setDefaultLevel(View level) {
        this.defaultLevel = level;
    }

    public HeaderInteractor getHeaderInteractor() {
        return header;
    }

    public void setOnStageChangedListener(Openable.OnStateChangedListener listener) {
        this.stageListener = listener;
    }

    /**
     * Depends on visibility only; whether any level is open is not checked.
     */
    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Other open levels close before the default opens, from the highest index down; levels
        // that are not Openable are left as they are.
        for (int i = levels.size() - 1; i >= 0; i--) {
            View level = levels.valueAt(i);
            if (level != defaultLevel && level instanceof Openable && ((Openable) level).isOpened()) {
                ((Openable) level).close();
            }
        }
        // A default level that is already open is not opened a second time.
        if (defaultLevel instanceof Openable && !((Openable) defaultLevel).isOpened()) {
            ((Openable) defaultLevel).open();
        }
        setVisibility(VISIBLE);
        // Focus is requested only after setVisibility, since a view that is gone cannot take
        // focus.
        if (defaultLevel instanceof DrawerView) {
            ((DrawerView<?>) defaultLevel).requestContentFocus();
        }
    }

    public void hide() {
        closeLevels();
        setVisibility(GONE);
    }

    /**
     * Hides the drawer and tells the stage listener.
     */
    public void close() {
        // hide() runs first, so the listener is told after the drawer is already gone.
        hide();
        if (stageListener != null) {
            stageListener.onStateChanged(false);
        }
    }

    /**
     * Closes and drops the levels; the drawer is empty afterwards.
     */
    public void release() {
        // Levels get their close call while they are still in the container and the array.
        closeLevels();
        levelContainer.removeAllViews();
        levels.clear();
        defaultLevel = null;
        header.listener = null;
    }

    private void closeLevels() {
        for (int i = levels.size() - 1; i >= 0; i--) {
            View level = levels.valueAt(i);
            if (level instanceof Openable && ((Openable) level).isOpened()) {
                ((Openable) level).close();
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // For example, focus in level 1 moving left to a view outside the levels or in a hidden
        // level, with a closed DrawerView at level 0: level 0 opens, its content focus is posted,
        // and null keeps focus where it is for now.
        View next = super.focusSearch(focused, direction);
        if (direction == FOCUS_LEFT && !isShownLevelView(next)) {
            // For a view outside all levels, levelOf gives null, indexOfValue gives -1 and nothing
            // opens; indexOfValue matches by identity.
            int index = levels.indexOfValue(levelOf(focused));
            if (index > 0 && levels.valueAt(index - 1) instanceof DrawerView) {
                DrawerView<?> previous = (DrawerView<?>) levels.valueAt(index - 1);
                if (!previous.isOpened()) {
                    previous.open();
                    // Posted so the content is asked for focus after the open has been handled,
                    // not in the middle of this search.
                    post(previous::requestContentFocus);
                    return null;
                }
            }
        }
        return next;
    }

    private boolean isShownLevelView(View view) {
        View level = levelOf(view);
        return level != null && level.getVisibility() == VISIBLE;
    }

    /**
     * The level holding the view, or null for a view outside the levels.
     */
    private View levelOf(View view) {
        // Walks up the parents until one is the container; the view just below it is the level.
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent == levelContainer) {
                return current;
            }
            // Stops at a parent that is not a View, such as the view root, and then returns null.
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private static final class Header implements HeaderInteractor {
        private final View row;
        private final TextView title;
        /**
         * Cleared by the drawer's release; clicks with no listener set do nothing.
         */
        private OnHeaderViewClickListener listener;

        Header(View row, TextView title, View close) {
            this.row = row;
            this.title = title;
            title.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHeaderClick();
                }
            });
            close.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHeaderClose();
                }
            });
        }

        @Override
        public void setTitle(String title) {
            this.title.setText(title);
        }

        @Override
        public void setRightMargin(int margin) {
            // The header row's margins are changed in place and set back, so the new end margin
            // takes effect on the next layout.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
            params.setMarginEnd(margin);
            params.rightMargin = margin;
            row.setLayoutParams(params);
        }

        /**
         * The title looks activated while the category list is open.
         */
        @Override
        public void onBeforeOpenParent() {
            title.setActivated(true);
        }

        @Override
        public void onBeforeCloseParent() {
            title.setActivated(false);
        }

        @Override
        public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener) {
            this.listener = listener;
        }
    }
}
