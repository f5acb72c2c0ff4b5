/*
 * Drives the multi-level channel menu drawer. Once a drawer is attached, it builds five levels:
 * categories, channels, a programme list, programme info and a paid-content detail view. It wires
 * each level to its sub-presenter, then shows or hides the drawer on request. Level widths are
 * fractions of the real screen width and are recomputed on every open. The ChannelMenuInteractor
 * is the shared data source and is told when the drawer is attached, hidden and detached.
 * setDrawer must come before close and the layout helpers, since they use the drawer and its
 * context; release undoes setDrawer.
 */
package com.lorranix.ngtv.ui.channelmenu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranix.ngtv.common.ContentActionContract.ContentActions;
import com.lorranix.ngtv.common.MainScreenContract.NavigationDrawerView;
import com.lorranix.ngtv.data.categories.types.Category;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.mvp.view.Openable.OnStateChangedListener;
import com.lorranix.ngtv.ui.channelmenu.category.CategoryCallback;
import com.lorranix.ngtv.ui.channelmenu.category.CategoryPresenter;
import com.lorranix.ngtv.ui.channelmenu.channel.ChannelAdapter;
import com.lorranix.ngtv.ui.channelmenu.channel.ChannelPresenter;
import com.lorranix.ngtv.ui.channelmenu.epg.EpgAdapter;
import com.lorranix.ngtv.ui.channelmenu.epg.EpgPagination;
import com.lorranix.ngtv.ui.channelmenu.epg.EpgPresenter;
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem;
import com.lorranix.ngtv.ui.channelmenu.infotelecast.ViewInfoTelecast;
import com.lorranix.ngtv.ui.channelmenu.model.InfoPaidContentView;
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract.SettingsInteractor;
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer;
import com.lorranix.ngtv.widgets.multileveldrawer.view.ExpandableListDrawer;
import com.lorranix.ngtv.widgets.multileveldrawer.recyclerview.DrawerConfig;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.util.time.AndroidUtil;

import ua.undernet.tv.R;

public class ChannelMenuPresenter implements NavigationDrawerView {
    /**
     * width ratio of screen width
     */
    private static final float CATEGORY_WIDTH_RATIO = 0.26f;
    /**
     * channel view width ratio of screen width
     * */
    private static final float CHANNEL_WIDTH_RATIO = 0.33f;
    /**
     * Programme list width uses the same fraction as the category column.
     */
    private static final float PROGRAM_WIDTH_RATIO = 0.26f;
    /**
     * Programme info TV view, width ratio of screen width
     */
    private static final float INFO_WIDTH_RATIO = 0.411f;
    /**
     * Detail view fraction. On a 1920 px wide display this gives (int)(0.671 × 1920) = 1288 px,
     * before the arrow margin is added.
     */
    private static final float DETAIL_WIDTH_RATIO = 0.671f;

    /**
     * Shared by the sub-presenters, the channel adapter and the programme pagination. open also
     * queries it for channels, categories and the current selections.
     */
    private final ChannelMenuInteractor interactor;
    /**
     * Only forwarded: it goes to ChannelPresenter and the ChannelAdapter.
     */
    private final ContentActions parentalControlManager;

    /**
     * Null until setDrawer and again after release. open and isOpened test for null, while close
     * requires it to be set.
     */
    private MultiLevelNavigationDrawer drawer;

    /**
     * The level views are assigned in setupLevels, read by open and resizeLevels, and cleared in
     * release.
     */
    private ExpandableListDrawer<ChannelItem> channelLevel;
    private ExpandableListDrawer<Category> categoryLevel;
    private ExpandableListDrawer<EpgListItem> programLevel;

    /**
     * Stored so resizeLevels can resize it. The detail view is not stored; after setup it is
     * reached only through its level index, 4.
     */
    private ViewInfoTelecast infoView;

    /**
     * Sub-presenters are rebuilt on each setupLevels call. They must exist before the create
     * methods run, because those read their listeners.
     */
    private CategoryPresenter categoryPresenter;
    private ChannelPresenter channelPresenter;
    private EpgPresenter epgPresenter;
    private final AppAnalytics appAnalytics;
    /**
     * Taken from the drawer in setDrawer, so it is null before that; toPixels casts it to
     * Activity.
     */
    private Context context;

    /**
     * Kept here so a listener set before any drawer exists can be handed to the drawer in
     * setDrawer.
     */
    private OnStateChangedListener stageListener;
    private final SchedulerProvider scheduler;

    /**
     * settings is used only for the subscription below. The other four arguments are kept for
     * building sub-presenters, adapters and pagination.
     */
    public ChannelMenuPresenter(ChannelMenuInteractor interactor, ContentActions parentalControlManager, SettingsInteractor settings, SchedulerProvider scheduler, AppAnalytics appAnalytics) {
        this.interactor = interactor;
        this.parentalControlManager = parentalControlManager;
        this.scheduler = scheduler;
        this.appAnalytics = appAnalytics;
        // Subscribed in the constructor, so setting updates flow even before a drawer is attached.
        // Each value goes to the static ChannelAdapter.showCurrentProgramChanges.
        settings.observeShowCurrentProgram()
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(ChannelMenuPresenter::onShowCurrentProgramChanged);
    }

    /**
     * Static, so the subscription captures no reference to this presenter. Each value goes to a
     * static subject on ChannelAdapter that every adapter instance shares.
     */
    private static void onShowCurrentProgramChanged(Boolean showCurrentProgram) {
        ChannelAdapter.showCurrentProgramChanges.onNext(showCurrentProgram);
    }

    /**
     * Presenters are created first because each create method pulls key, item and next-level
     * listeners from them. Levels are then added at indexes 0 to 4 in the order category, channel,
     * programme, info, detail. Only after all levels exist are they handed to the presenters.
     */
    public void setupLevels() {
        categoryPresenter = new CategoryPresenter(interactor);
        channelPresenter = new ChannelPresenter(interactor, parentalControlManager, scheduler, appAnalytics);
        epgPresenter = new EpgPresenter(interactor, appAnalytics);

        ExpandableListDrawer<Category> categoryLevel = createCategoryLevel();
        this.categoryLevel = categoryLevel;
        drawer.addLevel(categoryLevel, 0);

        ExpandableListDrawer<ChannelItem> channelLevel = createChannelLevel();
        this.channelLevel = channelLevel;
        drawer.addLevel(channelLevel, 1);

        ExpandableListDrawer<EpgListItem> programLevel = createProgramLevel();
        this.programLevel = programLevel;
        drawer.addLevel(programLevel, 2);

        ViewInfoTelecast infoView = createInfoView();
        this.infoView = infoView;
        drawer.addLevel(infoView, 3);

        InfoPaidContentView detailView = createDetailView();
        drawer.addLevel(detailView, 4);
        // Level 4 gets its left margin here, and open sets it again along with level 2.
        drawer.setLevelLeftMargin(4, context.getResources().getDimensionPixelOffset(R.dimen.channel_menu_drawer_left_margin));

        //Makes channels default open level
        drawer.setDefaultLevel(channelLevel);

        //Assign presenters
        categoryPresenter.setCategoryLevel(categoryLevel);
        // The category presenter receives both the category and channel levels. The channel
        // presenter receives its level, the programme level and the detail view. The epg presenter
        // receives the programme level and the info view. Each presenter also gets the drawer.
        categoryPresenter.setChannelLevel(channelLevel);
        categoryPresenter.setDrawer(drawer);

        channelPresenter.setChannelLevel(channelLevel);
        channelPresenter.setProgramLevel(programLevel);
        channelPresenter.setDetailView(detailView);
        channelPresenter.setDrawer(drawer);

        epgPresenter.setPrimaryDrawer(programLevel);
        epgPresenter.setSecondaryView(infoView);
        epgPresenter.setDrawer(drawer);

        // Level 2's margin is set here as well, and open repeats both margins each time it shows
        // the drawer.
        drawer.setLevelLeftMargin(2,
                context.getResources().getDimensionPixelOffset(R.dimen.channel_menu_drawer_left_margin));
        // The drawer starts hidden; open() reveals it only when data is present.
        drawer.hide();
    }

    /**
     * Category column: an expanded vertical list with fling factor 0.5, made collapsible below
     * Lollipop. Key and item events go to categoryPresenter, so that presenter must already exist.
     */
    private ExpandableListDrawer<Category> createCategoryLevel() {
        ExpandableListDrawer.Builder<Category> builder = new ExpandableListDrawer.Builder<>(context);
        DrawerConfig config = new DrawerConfig().setExpanded(true).setOrientation(RecyclerView.VERTICAL)
                .setFlingFactor(0.5f);
        if (!AndroidUtil.isLollipopOrLater()) {
            config.setCollapsible(true);
        }
        return builder.setExpandableDirection(View.FOCUS_RIGHT)
                .setLayoutParams(categoryLayoutParams())
                .setKeyListener(categoryPresenter.getKeyListener())
                .setItemListener(categoryPresenter.getItemListener())
                .setBackgroundColor(context.getResources().getColor(R.color.default_background_color))
                .setAdapter(new CategoryCallback())
                .setRecyclerConfig(config)
                .build();
    }

    private ExpandableListDrawer<ChannelItem> createChannelLevel() {
        // A new adapter is built on each call, from the interactor's adapter callback and the
        // ContentActions object.
        ChannelAdapter adapter = new ChannelAdapter(interactor.getAdapterCallback(), parentalControlManager);
        ExpandableListDrawer.Builder<ChannelItem> builder = new ExpandableListDrawer.Builder<>(context);
        DrawerConfig config = new DrawerConfig().setExpanded(true).setOrientation(RecyclerView.VERTICAL)
                .setFlingFactor(0.5f);
        if (!AndroidUtil.isLollipopOrLater()) {
            config.setCollapsible(true);
        }
        // The next-level listener comes from categoryPresenter, not channelPresenter. Each level
        // takes its next-level listener from the presenter of the level before it, and the
        // category level has none.
        return builder.setLayoutParams(channelLayoutParams())
                .setExpandableDirection(View.FOCUS_RIGHT)
                .setNextLevelListener(categoryPresenter.getNextLevelListener())
                .setItemListener(channelPresenter.getItemListener())
                .setKeyListener(channelPresenter.getKeyListener())
                .setBackgroundResource(R.drawable.bg_black_transparent_with_padding)
                .setScrollbarThumbResource(R.drawable.scrollbar_vertical_thumb_right_margin)
                .setAdapter(adapter)
                .setRecyclerConfig(config)
                .build();
    }

    private ExpandableListDrawer<EpgListItem> createProgramLevel() {
        ExpandableListDrawer.Builder<EpgListItem> builder = new ExpandableListDrawer.Builder<>(context);
        EpgAdapter adapter = new EpgAdapter();
        // The pagination fills the same adapter that backs this level and is registered as the
        // recycler config's listener.
        EpgPagination pagination = new EpgPagination(adapter, interactor, scheduler);
        // Unlike the category and channel levels, this one starts collapsed.
        DrawerConfig config = new DrawerConfig().setExpanded(false)
                .setOrientation(RecyclerView.VERTICAL)
                .setFlingFactor(0.5f)
                .setListener(pagination);
        if (!AndroidUtil.isLollipopOrLater()) {
            config.setCollapsible(true);
        }
        return builder.setAdapter(adapter)
                .setExpandableDirection(View.FOCUS_RIGHT)
                .setLayoutParams(programLayoutParams())
                .setNextLevelListener(channelPresenter.getNextLevelListener())
                .setItemListener(epgPresenter.getItemListener())
                .setKeyListener(epgPresenter.getItemCallback())
                .setBackgroundColor(context.getResources().getColor(R.color.default_background_color))
                .setRecyclerConfig(config)
                .build();
    }

    /**
     * The info view's width is the info fraction plus the arrow margin. Its listener is the epg
     * presenter's secondary callback, matching setSecondaryView in setupLevels.
     */
    private ViewInfoTelecast createInfoView() {
        ViewInfoTelecast infoView = new ViewInfoTelecast(context);
        infoView.setLayoutParams(infoLayoutParams());
        infoView.setInfoListener(epgPresenter.getSecondaryCallback());
        infoView.setBackgroundColor(context.getResources().getColor(R.color.default_background_color));
        return infoView;
    }

    /**
     * The width is the detail fraction of the real screen width plus
     * default_menu_margin_for_arrow, both in pixels.
     */
    private InfoPaidContentView createDetailView() {
        InfoPaidContentView paidView = new InfoPaidContentView(context);
        int marginLeftForArrows = context.getResources().getDimensionPixelSize(R.dimen.default_menu_margin_for_arrow);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                toPixels(DETAIL_WIDTH_RATIO) + marginLeftForArrows, ViewGroup.LayoutParams.MATCH_PARENT
        );
        paidView.setLayoutParams(layoutParams);
        paidView.setBackgroundColor(context.getResources().getColor(R.color.default_background_color));
        return paidView;
    }

    @Override
    public void open() {
        // Does nothing before a drawer is attached or while the interactor has no data. In that case the
        // stage listener gets no callback either.
        if (drawer != null && interactor.hasData()) {
            // Widths are recomputed first, so the levels match the current display width before
            // items are set.
            resizeLevels();
            channelLevel.setItems(interactor.getChannels());
            // The channel level selects the current channel, while the category level only focuses
            // the current category. Each level then receives a different selector mode.
            channelLevel.getSelectorManager().selectItem(interactor.getCurrentChannel());
            channelLevel.getSelectorManager().setMode(2);
            categoryLevel.setItems(interactor.getCategories());
            categoryLevel.getSelectorManager().setFocusedItem(interactor.getCurrentCategory());
            categoryLevel.getSelectorManager().setMode(4);
            // getCurrentCategory must be non-null here, because its name becomes the header title.
            drawer.getHeaderInteractor().setTitle(interactor.getCurrentCategory().getName());
            drawer.setLevelLeftMargin(2,
                    context.getResources().getDimensionPixelOffset(R.dimen.channel_menu_drawer_left_margin));
            drawer.setLevelLeftMargin(4,
                    context.getResources().getDimensionPixelOffset(R.dimen.channel_menu_drawer_left_margin));
            drawer.show();
            if (stageListener != null) {
                stageListener.onStateChanged(true);
            }
        }
    }

    /**
     * Only four levels are resized; the detail view keeps the width set in createDetailView.
     */
    private void resizeLevels() {
        setLayout(categoryLevel, categoryLayoutParams());
        setLayout(channelLevel, channelLayoutParams());
        setLayout(infoView, infoLayoutParams());
        setLayout(programLevel, programLayoutParams());
    }

    /**
     * Copies only width and height into the view's existing params, so margins and gravity are
     * kept; it assumes the view already has params. Reassigning them makes the view lay out again.
     */
    private void setLayout(ViewGroup group, ViewGroup.LayoutParams layoutParams) {
        ViewGroup.LayoutParams params = group.getLayoutParams();
        params.width = layoutParams.width;
        params.height = layoutParams.height;
        group.setLayoutParams(params);
    }

    private FrameLayout.LayoutParams categoryLayoutParams() {
        return new FrameLayout.LayoutParams(toPixels(CATEGORY_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private FrameLayout.LayoutParams channelLayoutParams() {
        return new FrameLayout.LayoutParams(toPixels(CHANNEL_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private FrameLayout.LayoutParams programLayoutParams() {
        return new FrameLayout.LayoutParams(toPixels(PROGRAM_WIDTH_RATIO), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private FrameLayout.LayoutParams infoLayoutParams() {
        return new FrameLayout.LayoutParams(infoWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Example: on a 1920 px wide display, 0.411 × 1920 = 789.12, truncated to 789, plus the arrow
     * margin in pixels.
     */
    private int infoWidth() {
        return toPixels(INFO_WIDTH_RATIO) + context.getResources().getDimensionPixelSize(R.dimen.default_menu_margin_for_arrow);
    }

    /**
     * Uses the real display metrics, which include system decorations. The context must be an
     * Activity or the cast throws. The result is truncated: 0.33 on 1920 px gives 633 px,
     * not 634.
     */
    private int toPixels(final float screenRatio) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return (int) (screenRatio * metrics.widthPixels);
    }

    /**
     * Requires an attached drawer, unlike open. toggleDrawer reaches this method only when
     * isOpened has seen a drawer.
     */
    @Override
    public void close() {
        // The interactor is told first, then the drawer hides, then listeners get false.
        interactor.onMenuHidden();
        drawer.hide();
        if (stageListener != null) {
            stageListener.onStateChanged(false);
        }
    }

    @Override
    public boolean isOpened() {
        // False before setDrawer and after release.
        return drawer != null && drawer.isOpen();
    }

    @Override
    public void toggleDrawer() {
        if (isOpened()) {
            close();
        } else {
            open();
        }
    }

    /**
     * The context comes from the drawer, so every later width and resource lookup uses its
     * Activity. Any listener set earlier is forwarded now. Calling this again builds a fresh set
     * of presenters and levels on the new drawer.
     */
    @Override
    public void setDrawer(MultiLevelNavigationDrawer drawer) {
        this.context = drawer.getContext();
        this.drawer = drawer;
        drawer.setOnStageChangedListener(stageListener);

        // The interactor is notified before the levels are built.
        interactor.onDrawerAttached();
        setupLevels();
    }

    /**
     * Afterwards open does nothing and isOpened returns false, but close must not be called until
     * a new setDrawer. The stage listener is cleared too, so it must be set again after
     * reattaching.
     */
    @Override
    public void release() {
        // The drawer is released and its listener cleared before references are dropped; the
        // interactor is told last.
        if (drawer != null) {
            drawer.release();
            drawer.setOnStageChangedListener(null);
            drawer = null;
        }
        categoryLevel = null;
        channelLevel = null;
        programLevel = null;
        infoView = null;
        categoryPresenter = null;
        channelPresenter = null;
        epgPresenter = null;
        context = null;
        stageListener = null;
        interactor.onDrawerDetached();
    }

    /**
     * Stored even without a drawer, so setDrawer can pass it on later. Once a drawer exists, it
     * goes to both the drawer and the open and close notifications.
     */
    @Override
    public void setOnStageChangedListener(OnStateChangedListener changedListener) {
        stageListener = changedListener;
        if (drawer != null) {
            drawer.setOnStageChangedListener(changedListener);
        }
    }
}
