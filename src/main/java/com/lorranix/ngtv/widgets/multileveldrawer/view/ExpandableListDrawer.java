/*
 * A frame layout that shows an expandable recycler list as one level of a multi-level drawer, or a
 * progress bar in the list's place, and fans its events out to every registered DrawerCallback.
 * Row changes from the recycler view reach onItemChanged. open and close wrap a visibility change
 * and a state listener. Focus changes of the frame itself reach onFocusGained and onFocusLost, and
 * a focus search in the expandable direction is swallowed and reported as onFocusLeave. Selection
 * and focus placement go to the recycler view's SelectionManager, while items are mapped to
 * positions through the DrawerAdapter. The nested Builder assembles a drawer and fails without
 * layout params or an adapter.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorranix.ngtv.widgets.multileveldrawer.adapter.DrawerAdapter;
import com.lorranix.ngtv.widgets.multileveldrawer.util.DirectionUtils;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.ExpandableRecyclerView;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.ItemEventListener;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.Pagination;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.SelectionManager;
import com.lorranix.util.time.AndroidUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ua.undernet.tv.R;

public class ExpandableListDrawer<T> extends FrameLayout implements DrawerView<T> {

    private ExpandableRecyclerView<T> recyclerView;
    private ProgressBar progressBar;
    /**
     * Null until setAdapter runs; setItems, setItemExpanded, setPendingFocusOnItem and
     * setSelectedItem dereference it, so they need an adapter first.
     */
    private DrawerAdapter<T> adapter;
    /**
     * Kept only so that getPagination can return its listener.
     */
    private DrawerConfig recyclerConfig;
    /**
     * Copied from the recycler view in initViews; most other methods instead call
     * getSelectorManager, which asks the recycler view each time.
     */
    private SelectionManager<T> selectorManager;
    /**
     * Stored after DirectionUtils.toFocusDirection converts it, because focusSearch compares it
     * with the direction Android passes there; the recycler view gets the unconverted value.
     */
    private int expandableDirection;
    private ExpandableRecyclerView.ItemListener<T> itemListener = this::dispatchItemToCallbacks;
    /**
     * Entries run in the order they were added; a callback added twice is called twice for each
     * event.
     */
    private ArrayList<DrawerCallback<T>> callbacks = new ArrayList<>();
    private OnStateChangedListener stateListener;

    public ExpandableListDrawer(Context context) {
        super(context);
        initViews();
    }

    /**
     * The cast to T is unchecked, and the item reaches each callback just as the recycler view
     * delivered it.
     */
    private void dispatchItemToCallbacks(Object item) {
        for (DrawerCallback<T> callback : callbacks) {
            callback.onItemChanged((T) item);
        }
    }

    /**
     * Raised only when outside code calls it; nothing in this view fires onLoad on its own.
     */
    public void notifyLoad() {
        for (DrawerCallback<T> callback : callbacks) {
            callback.onLoad();
        }
    }

    /**
     * Runs from the constructor, so recyclerView and progressBar exist before any other member
     * dereferences them.
     */
    private void initViews() {
        inflate(getContext(), R.layout.multi_level_expandable_list_content, this);
        recyclerView = findViewById(R.id.rw_expandable);
        progressBar = findViewById(R.id.expandable_list_progress);
        recyclerView.setItemListener(itemListener);
        // With no item animator, rows inserted or removed by expand and collapse appear at once.
        recyclerView.setItemAnimator(null);
        this.selectorManager = recyclerView.getSelectorManager();
        // Lets the progress bar hold focus while showProgress has hidden the list.
        progressBar.setFocusable(true);
    }

    @Override
    public void open() {
        // Callbacks run before the visibility change, so isOpened() inside onOpen still reports the
        // previous state.
        for (DrawerCallback<T> callback : callbacks) {
            callback.onOpen();
        }
        setVisibility(VISIBLE);
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
    }


    @Override
    public void close() {
        // As in open(), callbacks run first, so isOpened() inside onClose still returns true.
        for (DrawerCallback<T> callback : callbacks) {
            callback.onClose();
        }
        setVisibility(GONE);
        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }
    }

    public void showProgress() {
        // INVISIBLE rather than GONE keeps the list laid out at its size while loading.
        recyclerView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showContent() {
        recyclerView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setRecyclerConfig(DrawerConfig recyclerParams) {
        this.recyclerConfig = recyclerParams;
        recyclerView.setRecyclerConfig(recyclerParams);
    }

    /**
     * Null only after setRecyclerConfig(null), because build always sets a config and defaults to
     * a new DrawerConfig.
     */
    public Pagination getPagination() {
        if (recyclerConfig != null) {
            return recyclerConfig.getListener();
        }
        return null;
    }

    @Override
    public boolean isOpened() {
        // Depends on visibility alone, so INVISIBLE counts as closed just as GONE does, and a
        // setVisibility call from outside changes the answer without notifying callbacks.
        return getVisibility() == VISIBLE;
    }

    public void dim() {
        // Only the list fades; the frame's background and the progress bar keep full opacity.
        recyclerView.setAlpha(0.7f);
    }

    public void undim() {
        recyclerView.setAlpha(1);
    }

    @Override
    public void requestContentFocus() {
        recyclerView.requestFocus();
    }

    public void setExpandableDirection(int direction) {
        this.expandableDirection = DirectionUtils.toFocusDirection(direction);
        recyclerView.setExpandableDirection(direction);
    }

    public void resetSelector() {
        // resetSelector and resetSelectorState both make the selection manager refocus.
        selectorManager.refocus();
    }

    public void resetSelectorState() {
        selectorManager.refocus();
    }

    public void setItems(List<T> list) {
        // Clearing first keeps no selection from the previous list once the new items are in.
        getSelectorManager().clearSelection();
        adapter.setItems(list);
    }

    public void setItemExpanded(T clickedItem, boolean isExpanded) {
        int position = adapter.getItemPosition(clickedItem);
        // getItemPosition returns -1 for an item not in the adapter; such calls do nothing.
        if (position != -1) {
            if (isExpanded) {
                recyclerView.expandPosition(position);
            } else {
                recyclerView.collapsePosition(position);
            }
        }
    }

    /**
     * Callbacks can be added at any time; later ones receive only events raised after they join.
     */
    public void addCallback(DrawerCallback<T> callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (direction == expandableDirection) {
            for (DrawerCallback<T> callback : callbacks) {
                callback.onFocusLeave();
            }
            result = null;
        }
        return result;
    }

    /**
     * The recycler view reports row clicks, focus changes and the expand key to this listener,
     * together with the row's adapter and selection manager.
     */
    public void setOnActionItemListener(ItemEventListener<T> itemEventListener) {
        recyclerView.setItemEventListener(itemEventListener);
    }


    public DrawerAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(DrawerAdapter<T> adapter) {
        // The recycler view gets the adapter before the field does; position lookups in this class
        // use the stored field.
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
    }

    public SelectionManager<T> getSelectorManager() {
        return recyclerView.getSelectorManager();
    }

    public void setSelectorManager(SelectionManager<T> selectorManager) {

    }

    public void focusFirstItem() {
        // The mode is set before focus is requested, so it is already in effect when the recycler
        // view takes focus.
        getSelectorManager().setMode(1);
        recyclerView.requestFocus();
    }

    public void setFocusStrategy(int mode) {
        getSelectorManager().setMode(mode);
    }

    public void setPendingFocusOnItem(T item) {
        // An item missing from the adapter gives index -1, and that value is passed to
        // setAnchorPosition unchanged.
        int index = adapter.getItemPosition(item);
        getSelectorManager().setAnchorPosition(index);
    }

    public T getSelectedItem() {
        return getSelectorManager().getSelectedItem();
    }

    public void setSelectedItem(T item) {
        int index = adapter.getItemPosition(item);
        // Selection is recorded both by item and by position; the position, looked up first, is -1
        // for an item the adapter does not hold.
        getSelectorManager().selectItem(item);
        getSelectorManager().selectPosition(index);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first so the frame's own focus state is current when the callbacks run; these
        // events fire only when the frame itself gains or loses focus, not its children.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            for (DrawerCallback<T> callback : callbacks) {
                callback.onFocusGained();
            }
        } else {
            for (DrawerCallback<T> callback : callbacks) {
                callback.onFocusLost();
            }
        }
    }

    @Override
    public void setOnStageChangedListener(OnStateChangedListener listener) {
        // open calls the listener with true and close with false, each after the visibility
        // change, so isOpened already matches; passing null stops the calls.
        this.stateListener = listener;
    }


    /**
     * Collects settings and applies them to a new drawer only in build, so nothing is checked
     * before then.
     */
    public static class Builder<T> {
        protected Context context;
        protected int layoutWidth;
        protected int layoutHeight;
        protected FrameLayout.LayoutParams layoutParams;
        protected int direction;
        /**
         * setKeyListener and setNextLevelListener both append here, so the drawer calls callbacks
         * in the order the builder methods were called.
         */
        protected ArrayList<DrawerCallback<T>> callbacks;
        protected ItemEventListener<T> itemListener;
        private int marginStart = 0;
        private DrawerAdapter<T> adapter;
        /**
         * The value -1 means no resource, and then backgroundColor is applied instead; its default
         * of 0 is a fully transparent colour.
         */
        private int backgroundResource = -1;
        private int backgroundColor = 0;
        /**
         * 0 keeps the recycler view's default scrollbar thumb.
         */
        private int scrollbarThumbResource = 0;
        private DrawerConfig recyclerConfig;

        public Builder(Context context) {
            this.context = context;
            // Starting with a fresh DrawerConfig means build always passes a config, even when
            // setRecyclerConfig is never called.
            this.recyclerConfig = new DrawerConfig();
        }

        public Builder<T> setLayoutParams(FrameLayout.LayoutParams params) {
            this.layoutParams = params;
            return this;
        }

        public Builder<T> addCallback(DrawerCallback<T> callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
            return this;
        }

        public Builder<T> setItemListener(ItemEventListener<T> listener) {
            this.itemListener = listener;
            return this;
        }


        public Builder<T> setExpandableDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder<T> setRecyclerConfig(DrawerConfig config) {
            recyclerConfig = config;
            return this;
        }

        /**
         * The callback of the presenter whose own level this is.
         */
        public Builder<T> setKeyListener(DrawerCallback<T> listener) {
            return addCallback(listener);
        }

        /**
         * The callback of the presenter of the level before, for which this level is the next one.
         */
        public Builder<T> setNextLevelListener(DrawerCallback<T> listener) {
            return addCallback(listener);
        }

        public Builder<T> setAdapter(DrawerAdapter<T> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<T> setBackgroundResource(int resource) {
            this.backgroundResource = resource;
            return this;
        }

        public Builder<T> setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder<T> setScrollbarThumbResource(int res) {
            this.scrollbarThumbResource = res;
            return this;
        }

        /**
         * Layout params are checked before the adapter, so a builder missing both fails with the
         * layout message. Callbacks and the item listener are attached before the adapter, and the
         * direction and config after it.
         */
        public ExpandableListDrawer<T> build() {
            ExpandableListDrawer<T> drawer = new ExpandableListDrawer<>(context);
            if (layoutParams != null) {
                drawer.setLayoutParams(layoutParams);
            } else {
                // Both sizes must be nonzero, so a width without a height still throws.
                if (layoutWidth != 0 && layoutHeight != 0) {
                    drawer.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
                } else {
                    throw new RuntimeException("Need set LayoutParams for ExpandableListDrawer");
                }
            }

            if (callbacks != null) {
                for (DrawerCallback<T> callback : callbacks) {
                    drawer.addCallback(callback);
                }
            }

            if (itemListener != null) {
                drawer.setOnActionItemListener(itemListener);
            }

            if (adapter != null) {
                drawer.setAdapter(adapter);
            } else {
                throw new RuntimeException("Need set Adapter what extended BaseExpandableAdapter");
            }

            // Defaults to 0 when setExpandableDirection was never called.
            drawer.setExpandableDirection(direction);

            // Applied after the adapter is already on the recycler view.
            drawer.setRecyclerConfig(recyclerConfig);

            if (backgroundResource != -1) {
                drawer.setBackground(context.getResources().getDrawable(backgroundResource));
            } else {
                drawer.setBackgroundColor(backgroundColor);
            }

            if (scrollbarThumbResource != 0) {
                // Swaps the vertical scrollbar thumb through reflection on View's private scroll
                // cache and its scrollBar's setVerticalThumbDrawable. Any failure, such as a
                // missing member or a null scroll cache when scrollbars were never set up, is
                // printed and then ignored, so the default thumb stays.
                try {
                    Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
                    scrollCacheField.setAccessible(true);
                    Object scrollCache = scrollCacheField.get(drawer.recyclerView);
                    Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
                    scrollBarField.setAccessible(true);
                    Object scrollBar = scrollBarField.get(scrollCache);
                    Method scrollBarDrawableMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
                    scrollBarDrawableMethod.setAccessible(true);
                    scrollBarDrawableMethod.invoke(scrollBar, context.getResources().getDrawable(scrollbarThumbResource));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without a start margin of the builder's own, the given params keep their margins.
            if (marginStart == 0) {
                return drawer;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) drawer.getLayoutParams();
            if (AndroidUtil.isJellyBeanMr1OrLater()) {
                marginLayoutParams.setMarginStart(marginStart);
            } else {
                marginLayoutParams.setMargins(marginStart, 0, 0, 0);
            }

            return drawer;
        }

    }
}
