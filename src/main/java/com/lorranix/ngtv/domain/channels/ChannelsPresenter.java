/*
 * Keeps the channel and category lists for the main screen and publishes them, with the current
 * selection, to views through BehaviorSubjects exposed as Flowables that keep only the latest
 * value. A load reads channels from playlistRepository, merges metadata from channelRepository,
 * groups the channels by category in channelsByCategory, then rebuildCategories derives the
 * category list and restores or picks a selection. Session events trigger a full reload that
 * clears cached data first. The use case's refresh listener triggers a plain update instead.
 * Block, unblock and favourite changes save the channel first, and only on success move it between
 * groups and re-emit the lists. Selections are persisted through playlistRepository so a later
 * plain refresh can restore them.
 */
package com.lorranix.ngtv.domain.channels;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subjects.BehaviorSubject;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.util.time.Profiler;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.common.rx.DisposableUtils;
import com.lorranix.ngtv.common.DataSourceContract;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.common.SourceContract;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.categories.types.AllCategory;
import com.lorranix.ngtv.data.categories.types.BlockedCategory;
import com.lorranix.ngtv.data.categories.types.Category;
import com.lorranix.ngtv.data.categories.types.FavoritesCategory;
import com.lorranix.ngtv.data.categories.types.HDCategory;
import com.lorranix.ngtv.data.categories.types.PromoCategory;
import com.lorranix.ngtv.data.prefs.SharedPrefManager;
import com.lorranix.ngtv.data.repository.metadatachannel.MetadataChannelRepository;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.dialog.MessageToaster;
import com.lorranix.ngtv.domain.dialog.analytics.Analytics;
import com.lorranix.ngtv.domain.dialog.logging.AppLog;
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase;
import com.lorranix.ngtv.feature.CatchUpChecker;
import com.lorranix.ngtv.feature.Features;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.undernet.tv.R;

/**
 * Implements the channel-list view contract. Every list and selection it emits is rebuilt from
 * channelsByCategory, so that multimap and the categories list must change together.
 */
public class ChannelsPresenter implements MainScreenContract.ChannelListView {
    private static final String TAG = ChannelsPresenter.class.getSimpleName();
    /**
     * Despite its type name, this object loads and clears the channel list and stores and reads
     * the last selected channel and category.
     */
    private final MainScreenContract.PlayerView playlistRepository;
    private final MetadataChannelRepository channelRepository;
    private final SchedulerProvider schedulers;
    private final SharedPrefManager settings;
    private final AllCategory allCategory;
    private final BlockedCategory blockedCategory;
    private final FavoritesCategory favoritesCategory;
    private final PromoCategory promoCategory;
    private final HDCategory hdCategory;
    /**
     * Released before a full reload and asked to update the EPG after each successful channel
     * update.
     */
    private DataSourceContract.VideoPlayback epgInteractor;
    private ChannelsUseCase channelsUseCase;
    private CatchUpChecker catchUpChecker;
    /**
     * Starts as the empty channel rather than null, and resetState puts it back. refresh checks
     * isEmpty() on it to decide whether loading must be started.
     */
    private ChannelItem currentChannel = ChannelItem.ChannelFactory.empty();
    /**
     * Null until the first selectCategory. Because selectCategory compares with equals, the first
     * category passed in is always accepted.
     */
    private Category currentCategory;
    /**
     * Ordered by sortCategories: All first, Favorites second when All is present, Blocked last.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Set only after the clearing step of a full reload completes, and read and reset by the next
     * rebuildCategories. While it is true, the saved selection is not restored, and Favorites and
     * Blocked are not added from repository flags.
     */
    private boolean keepSelection = false;
    /**
     * Maps each group to its channels and keeps insertion order. As a SetMultimap, putting an
     * existing category-channel pair again changes nothing. Favorites, HD and Promo never appear
     * as keys here; their lists are computed by filtering values().
     */
    private SetMultimap<Category, ChannelItem> channelsByCategory = LinkedHashMultimap.create();
    private AppAnalytics userProperties;
    private BehaviorSubject<List<Category>> categoriesSubject = BehaviorSubject.create();
    private BehaviorSubject<Category> currentCategorySubject = BehaviorSubject.create();
    private BehaviorSubject<List<ChannelItem>> channelsSubject = BehaviorSubject.create();
    private BehaviorSubject<ChannelItem> currentChannelSubject = BehaviorSubject.create();
    /**
     * Only ever receives true in this class, from showLoading. It is exposed through observeEmpty.
     */
    private BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create();
    // Dispose
    private Disposable updateDisposable;
    /**
     * Set by groupChannelsByCategory when more than 10 channels are locked. It makes
     * rebuildCategories add the Promo category.
     */
    private boolean manyLockedChannels = false;
    private boolean hasHdChannels = false;
    private SourceContract.SourceManager sourceManager;

    /**
     * Registers for session events, which cause a full reload, and for the use case's refresh
     * callback, which runs a plain update. The five built-in categories take their display names
     * from string resources.
     */
    public ChannelsPresenter(MainScreenContract.PlayerView playlistRepository, MetadataChannelRepository channelRepository, DataSourceContract.VideoPlayback epgInteractor, SourceContract.SourceManager sourceManager, ChannelsUseCase channelsUseCase, ResourceProvider resources, SchedulerProvider schedulerProvider, SharedPrefManager settings, AppAnalytics userProperties, CatchUpChecker catchUpChecker) {
        this.playlistRepository = playlistRepository;
        this.channelRepository = channelRepository;
        this.schedulers = schedulerProvider;
        this.epgInteractor = epgInteractor;
        this.channelsUseCase = channelsUseCase;
        this.settings = settings;
        this.catchUpChecker = catchUpChecker;
        this.userProperties = userProperties;
        this.allCategory = new AllCategory(resources.getString(R.string.category_all));
        this.favoritesCategory = new FavoritesCategory(resources.getString(R.string.category_favorites));
        this.promoCategory = new PromoCategory(resources.getString(R.string.category_promo));
        this.blockedCategory = new BlockedCategory(resources.getString(R.string.category_blocked));
        this.hdCategory = new HDCategory(resources.getString(R.string.category_hd_channels));
        this.sourceManager = sourceManager;
        sourceManager.addSessionListener(e -> {
            onAuthChange(e);
        });
        channelsUseCase.setRefreshListener(this::refresh);

    }

    /**
     * Shows a message for the session event, then reloads everything, because channels may depend
     * on the session.
     */
    private void onAuthChange(SourceContract.SessionEvent e) {
        MessageToaster.onSessionEvent(e);
        reloadAll();
    }

    @Override
    public void refresh() {
        // Registers with the tracker. Loading is started only when no channel is selected yet, and
        // the update then runs without clearing state.
        Analytics.tracker().register(this);
        if (currentChannel.isEmpty()) {
            channelsUseCase.startLoading();
        }
        setUpdating(false);
    }

    /**
     * Unregisters from the tracker, which refresh registers again later, then starts the full
     * clear-and-load path.
     */
    private void reloadAll() {
        Analytics.tracker().unregister(this);
        channelsUseCase.startLoading();
        setUpdating(true);
    }

    /**
     * A full reload clears the cached channels and selection and halts playback before loading
     * again. A plain refresh keeps the current selection and only re-runs the update.
     */
    private void setUpdating(boolean resetState) {
        if (resetState) {
            resetState();
            showLoading();
            // Playback data is released before the channel list is cleared under it.
            epgInteractor.release();
            // The update runs only if clearing completes. On a clearing error the load error is
            // shown and no update starts. keepSelection is set before updateChannels so the next
            // rebuild skips restoring the saved selection.
            createLoadObservable().doOnComplete(() -> markKeepSelection()).subscribe(() -> updateChannels(), Analytics.messages()::showLoadError);
        } else {
            // A plain refresh re-runs the update and keeps the cached grouping and selection until
            // new data arrives.
            updateChannels();
        }
    }

    private void markKeepSelection() {
        keepSelection = true;
    }

    private Completable createLoadObservable() {
        // Clears channels on the io scheduler, then the saved last selection, then the channel
        // metadata, strictly in that order. Any error stops the chain.
        return playlistRepository.clearChannels().subscribeOn(schedulers.io()).doOnComplete(playlistRepository::clearLastSelection).andThen(channelRepository.clearMetadata());
    }


    private void updateChannels() {
        // Disposes any earlier update so two chains never write channelsByCategory at once.
        disposeUpdate();
        // On the io scheduler, loads the channel list and zips it with the first metadata emission
        // through applyMetadataOnListChannels. Errors go to handleError and resubscription is
        // controlled by applyRetry. On success the list is grouped and catch-up is applied before
        // processChannels runs. Only the final completion or error reaches the UI thread.
        updateDisposable = playlistRepository.loadChannels().subscribeOn(schedulers.io())
                .zipWith(channelRepository.getMetadata().firstOrError(),
                        channelRepository::applyMetadataOnListChannels)
                .doOnError(channelsUseCase::handleError).retryWhen(channelsUseCase::applyRetry)
                .doOnSuccess(channelList -> groupChannelsByCategory(channelList))
                .doOnSuccess(channelList -> applyCatchUpSetting(channelList))
                .flatMapCompletable(channelsUseCase::processChannels)
                .doOnError(channelsUseCase::handleError)
                .doOnComplete(Analytics.tracker()::onUpdateFinished)
                .observeOn(schedulers.ui())
                .subscribeWith(new DisposableCompletableObserver() {
                    // Runs on the UI thread. rebuildCategories must come before
                    // preloadCategoryImages, because the preload walks the rebuilt categories
                    // list.
                    @Override
                    public void onComplete() {
                        MessageToaster.handleEvent("UPDATE_CHANNELS_COMPLETE");
                        rebuildCategories();
                        preloadCategoryImages();
                        preloadChannelImages();
                        epgInteractor.updateEpg();
                        channelsUseCase.finishLoading();
                    }

                    // After retries are exhausted, the message shown depends on whether a session
                    // is active.
                    @Override
                    public void onError(Throwable e) {
                        Analytics.tracker().logError(e);
                        if (sourceManager.isLoggedIn()) {
                            Analytics.messages().showChannelsError(e);
                        } else {
                            Analytics.messages().showSessionError(e);
                        }
                    }
                });
    }

    @Override
    public Flowable<ChannelsUseCase.ChannelsResult> observeState() {
        return channelsUseCase.observeState();
    }

    @Override
    public Flowable<Boolean> observeEmpty() {
        return loadingSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    private void showLoading() {
        loadingSubject.onNext(true);
    }

    /**
     * Warms the image cache for every grouped channel, blocked ones included. Picasso's fetch()
     * downloads without a target, and null or empty URLs are skipped.
     */
    private void preloadChannelImages() {
        for (ChannelItem channel : channelsByCategory.values()) {
            if (channel.getLogoUrl() != null && !channel.getLogoUrl().isEmpty()) {
                Picasso.get().load(channel.getLogoUrl()).fetch();
            }
        }
    }

    /**
     * Same as the channel preload but over the current categories list, so it sees only categories
     * that rebuildCategories kept.
     */
    private void preloadCategoryImages() {
        for (Category category : categories) {
            if (category.getImageUrl() != null && !category.getImageUrl().isEmpty()) {
                Picasso.get().load(category.getImageUrl()).fetch();
            }
        }
    }

    /**
     * Clears the repository cache, the grouping, the category list and the selection. It does not
     * stop a running update; clear() also does that.
     */
    private void resetState() {
        channelRepository.clearCache();
        channelsByCategory.clear();
        categories.clear();
        currentChannel = ChannelItem.ChannelFactory.empty();
        currentCategory = null;
    }

    @Override
    public Flowable<ChannelItem> observeChannels() {
        return currentChannelSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void changeChannel(ChannelItem channelItem) {
        if (!channelItem.equals(currentChannel)) {
            if (!channelItem.isBlocked()) {
                selectCategory(allCategory);
                selectChannel(channelItem);
            } else {
                selectCategory(blockedCategory);
                selectChannel(channelItem);
            }
        }
    }

    @Override
    public void selectChannel(ChannelItem channelItem) {
        currentChannel = channelItem;
        currentChannelSubject.onNext(channelItem);
        saveLastChannel(channelItem);
    }

    @Override
    public void selectCategory(Category category) {
        if (!category.equals(currentCategory)) {
            currentCategory = category;
            currentCategorySubject.onNext(category);
            notifyChannelsChanged();
            saveLastCategory(category);
        }
    }

    @Override
    public Flowable<List<Category>> observeCategories() {
        return categoriesSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<Category> observeCategory() {
        return currentCategorySubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<List<ChannelItem>> observeChannelList() {
        return channelsSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public ChannelItem getChannel(final int number) {
        ChannelItem result = observeSortedChannels()
                .flatMapIterable((Function<ArrayList<ChannelItem>, Iterable<ChannelItem>>) list -> asIterable(list))
                .filter((Predicate<ChannelItem>) channelItem -> matchesNumber(number, channelItem))
                .blockingFirst(ChannelItem.ChannelFactory.empty());
        if (result == ChannelItem.ChannelFactory.empty()) {
            result = null;
        }
        return result;
    }

    private static boolean matchesNumber(int number, ChannelItem channelItem) {
        // Boxing the int and calling equals makes a channel with a null number simply not match,
        // where unboxing its number would throw.
        return Integer.valueOf(number).equals(channelItem.getNumber());
    }

    @Override
    public void setFavorite(boolean checked) {
        if (checked) {
            addToFavorites();
        } else {
            removeFromFavorites();
        }
    }

    @Override
    public void setBlocked(boolean checked) {
        if (checked) {
            blockChannel();
        } else {
            unblockChannel();
        }
    }

    @Override
    public void setAspectRatio( int aspectRatio) {
        if (currentChannel != null) {
            currentChannel.setAspectRatio(aspectRatio);
            channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe();
        }
    }

    private void unblockChannel() {
        // Flags change before saving. Moving the channel between groups happens only in
        // onUnblockComplete, after a successful save.
        currentChannel.setBlocked(false);
        if (currentChannel.isRestorable()) {
            currentChannel.setRestored(true);
        }
        channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe(() -> onUnblockComplete(), err -> logUnblockError(err));
    }

    private void onUnblockComplete() {
        Analytics.tracker().logUnblock("CHANNEL_INTERACTOR");
        moveChannelFromBlocked();
        updateUserProperties();
    }

    private static void logUnblockError(Throwable err) {
        // Shows the cause of the error, not the error itself.
        Analytics.messages().showError(err.getCause());
    }

    private void blockChannel() {
        // Only the flag changes before saving. The regrouping waits for a successful save in
        // onBlockComplete.
        currentChannel.setBlocked(true);
        channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe(() -> onBlockComplete(), err -> logBlockError(err));
    }

    private void onBlockComplete() {
        Analytics.tracker().logBlock("CHANNEL_INTERACTOR");
        moveChannelToBlocked();
        updateUserProperties();
    }

    private static void logBlockError(Throwable err) {
        Analytics.messages().showError(err.getCause());
    }


    private void moveChannelToBlocked() {
        // The current category's list and the channel's index are captured before removal, so a
        // neighbour can be chosen afterwards. Because the list is a copy, its size still counts
        // the channel being blocked.
        List<ChannelItem> channelList = getChannelsFor(currentCategory);
        sortChannels(channelList);
        int index = channelList.indexOf(currentChannel);
        // A channel with no category is grouped under All, so its removal must target that key.
        Category category = currentChannel.getCategory();
        if (category == null) {
            category = allCategory;
        }
        channelsByCategory.get(category).remove(currentChannel);
        channelsByCategory.put(blockedCategory, currentChannel);
        // A group left empty is dropped from the category list.
        if (channelsByCategory.get(category).size() == 0) {
            categories.remove(category);
            notifyCategoriesChanged();
        }
        // A blocked channel stops being a favourite. That change is saved separately, and
        // Favorites is hidden once no favourite is left.
        if (currentChannel.isFavorite()) {
            currentChannel.setFavorite(false);
            channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).subscribe();
            if (getFavoriteChannels().size() == 0) {
                categories.remove(favoritesCategory);
                notifyCategoriesChanged();
            }
        }
        // Picks the previous channel in the sorted list, or the next one when blocking the first.
        // For list [5, 7, 9], blocking 7 at index 1 selects 5, and blocking 5 at index 0 selects
        // 7. An index of -1 also takes the else branch and selects element 0.
        if (channelList.size() > 1) {
            if (index > 0) {
                selectChannel(channelList.get(index - 1));
            } else {
                selectChannel(channelList.get(index + 1));
            }
        } else {
            // The channel was alone in its list: switch to the lowest-sorted unblocked channel
            // under All. If none remains, All is removed and the view moves to Blocked, with the
            // blocked channel still selected.
            ArrayList<ChannelItem> unblockedList = getUnblockedChannels();
            sortChannels(unblockedList);
            if (unblockedList.size() > 0) {
                selectChannel(unblockedList.get(0));
                selectCategory(allCategory);
            } else {
                categories.remove(allCategory);
                notifyCategoriesChanged();
                selectChannel(currentChannel);
                selectCategory(blockedCategory);
            }
        }
        // Re-emitted unconditionally, because selectCategory emits nothing when the category did
        // not change.
        notifyChannelsChanged();
        // Blocked is added if absent; the sort moves it to the end.
        if (!categories.contains(blockedCategory)) {
            categories.add(blockedCategory);
            notifyCategoriesChanged();
        }
    }

    private void moveChannelFromBlocked() {
        currentChannel.setBlocked(false);
        // Removed from the Blocked group and put back under its own category, or under All when it
        // has none.
        channelsByCategory.get(blockedCategory).remove(currentChannel);
        Category category = currentChannel.getCategory();
        if (category == null) {
            category = allCategory;
        }
        channelsByCategory.put(category, currentChannel);
        // A size of 1 means the group was just re-created by this channel, so its category must
        // reappear in the list.
        if (channelsByCategory.get(category).size() == 1 && !categories.contains(category)) {
            categories.add(category);
            notifyCategoriesChanged();
        }
        if (!categories.contains(allCategory)) {
            // Unblocking guarantees at least one unblocked channel, so All is restored at the
            // front.
            categories.add(0, allCategory);
            notifyCategoriesChanged();
        }
        // The Blocked category disappears once its group is empty.
        if (channelsByCategory.get(blockedCategory).size() == 0) {
            AppLog.info(TAG, "handleBlockingCurrentChannel: remove BlockedCategory");
            categories.remove(blockedCategory);
            notifyCategoriesChanged();
        }

        // The category is switched before the channel so the All list is emitted first.
        selectCategory(allCategory);
        selectChannel(currentChannel);
    }

    private void addToFavorites() {
        // The flag is set in memory before saving, and the UI lists change only after the save
        // completes.
        currentChannel.setFavorite(true);
        channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe(() -> onAddToFavoritesComplete(), err -> logFavoriteError(err));
    }

    private void onAddToFavoritesComplete() {
        Analytics.tracker().logFavoriteAdded("CHANNEL_INTERACTOR", "COMPLETE");
        if (currentChannel.getCategory() != null) {
            // Putting a pair that already exists leaves the SetMultimap unchanged. The call makes
            // sure the channel is grouped, under All when it has no category.
            channelsByCategory.put(currentChannel.getCategory(), currentChannel);
        } else {
            channelsByCategory.put(allCategory, currentChannel);
        }
        // Favorites appears, and the current list is re-emitted so it reflects the new flag.
        showFavoritesCategory();
        notifyChannelsChanged();
        updateUserProperties();
    }

    private static void logFavoriteError(Throwable err) {
        Analytics.tracker().logFavoriteAdded("CHANNEL_INTERACTOR", "FAILED");
    }

    private void removeFromFavorites() {
        currentChannel.setFavorite(false);
        // Same save-then-update pattern as adding a favourite, with the flag cleared first.
        channelRepository.saveChannel(currentChannel).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe(() -> onRemoveFromFavoritesComplete(), err -> logRemoveFavoriteError(err));
    }

    private void onRemoveFromFavoritesComplete() {
        Analytics.tracker().logFavoriteRemoved("CHANNEL_INTERACTOR", "COMPLETE");
        if (currentChannel.getCategory() != null) {
            channelsByCategory.put(currentChannel.getCategory(), currentChannel);
        } else {
            channelsByCategory.put(allCategory, currentChannel);
        }
        // Favorites is hidden only when no favourite channel is left.
        hideFavoritesCategory();
        // When viewing Favorites, the view switches to All, because selectCategory re-emits the
        // list. In any other category, the same list is re-emitted directly.
        if (currentCategory instanceof FavoritesCategory) {
            selectCategory(allCategory);
        } else {
            notifyChannelsChanged();
        }
        updateUserProperties();
    }

    private static void logRemoveFavoriteError(Throwable err) {
        Analytics.tracker().logFavoriteRemoved("CHANNEL_INTERACTOR", "FAILED");
    }

    private void showFavoritesCategory() {
        if (!categories.contains(favoritesCategory)) {
            // Requires the list to hold at least one category, or the insert at index 1 throws.
            // The sort that follows fixes the final position.
            categories.add(1, favoritesCategory);
            notifyCategoriesChanged();
        }
    }

    private void hideFavoritesCategory() {
        if (categories.contains(favoritesCategory) && getFavoriteChannels().isEmpty()) {
            // Removes by position, relying on sortCategories having put Favorites at index 1,
            // which it does when All is present.
            categories.remove(1);
            notifyCategoriesChanged();
        }
    }

    private ArrayList<ChannelItem> getUnblockedChannels() {
        // Collects the channels of every group except Blocked, in key insertion order. Channels
        // without a category are already in the All group.
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (Category category : channelsByCategory.keySet()) {
            if (!(category instanceof BlockedCategory)) {
                result.addAll(channelsByCategory.get(category));
            }
        }
        return result;
    }

    private ArrayList<ChannelItem> getFavoriteChannels() {
        // Scans every group, the Blocked group included, and keeps channels whose favourite flag
        // is set.
        ArrayList<ChannelItem> channels = new ArrayList<>(channelsByCategory.values());
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (ChannelItem channel : channels) {
            if (channel.isFavorite()) {
                result.add(channel);
            }
        }
        return result;
    }


    private ArrayList<ChannelItem> getVisibleChannels() {
        // Feeds the Promo category: channels that are neither locked nor blocked.
        ArrayList<ChannelItem> channels = new ArrayList<>(channelsByCategory.values());
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (ChannelItem channel : channels) {
            if (!channel.isLocked() && !channel.isBlocked()) {
                result.add(channel);
            }
        }
        return result;
    }

    private ArrayList<ChannelItem> getHdChannels() {
        // Feeds the HD category: HD channels that are not blocked.
        ArrayList<ChannelItem> channels = new ArrayList<>(channelsByCategory.values());
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (ChannelItem channel : channels) {
            if (channel.isHd() && !channel.isBlocked()) {
                result.add(channel);
            }
        }
        return result;
    }

    private void notifyCategoriesChanged() {
        // Sorts in place before emitting the same list object.
        sortCategories();
        categoriesSubject.onNext(categories);
    }

    private void notifyChannelsChanged() {
        // With currentCategory still null, the else branch of getChannelsFor looks up a missing
        // key and an empty list is emitted.
        channelsSubject.onNext(getChannelsFor(currentCategory));
    }

    private void sortCategories() {
        if (categories != null && !categories.isEmpty()) {
            // Orders by Category.compareByName, then pins the special entries. If the sort gave
            // [Blocked, Favorites, News, All], the result is [All, Favorites, News, Blocked].
            // Favorites is pinned only when All is present, and HD and Promo keep their sorted
            // place.
            Collections.sort(categories, Category::compareByName);
            if (categories.contains(allCategory)) {
                categories.remove(allCategory);
                categories.add(0, allCategory);
                if (categories.contains(favoritesCategory)) {
                    categories.remove(favoritesCategory);
                    categories.add(1, favoritesCategory);
                }
            }
            if (categories.contains(blockedCategory)) {
                categories.remove(blockedCategory);
                categories.add(blockedCategory);
            }
        }
    }

    private void rebuildCategories() {
        // Starts from the grouping keys: real categories, All for uncategorised channels, and
        // Blocked when any channel is blocked.
        categories.clear();
        if (!channelsByCategory.isEmpty()) {
            categories.addAll(channelsByCategory.keySet());
            // All is added only when at least one unblocked channel exists.
            if (!categories.contains(allCategory) && !getUnblockedChannels().isEmpty()) {
                categories.add(0, allCategory);
            }
            // HD and Promo are inserted at index 1, but the sort inside notifyCategoriesChanged
            // decides their final position.
            if (hasHdChannels && !categories.contains(hdCategory)) {
                categories.add(1, hdCategory);
            }
            if (manyLockedChannels && !categories.contains(promoCategory)) {
                categories.add(1, promoCategory);
            }

            // After a full reload this step is skipped. Favorites and Blocked then appear only
            // through later favourite or block actions, or as a Blocked grouping key.
            if (!keepSelection) {
                if (channelRepository.hasFavorites()) {
                    categories.add(1, favoritesCategory);
                }
                if (channelRepository.hasBlocked()) {
                    if (!categories.contains(blockedCategory)) {
                        categories.add(blockedCategory);
                    }
                }
            }
        }

        notifyCategoriesChanged();
        // the saved selection is restored only on a plain refresh with channels present
        boolean canRestore = !keepSelection && !channelsByCategory.isEmpty();
        // restoreLastChannelNumber runs first and may select a channel even when canRestore is
        // false; selectFirstChannel then overrides it. The category is restored only after a
        // channel was restored, and the default category is used when that fails.
        if (restoreLastChannelNumber() && canRestore) {
            if (!restoreLastSelection()) {
                selectDefaultCategory();
            }
        } else {
            selectFirstChannel();
            selectDefaultCategory();
        }
        // Reset here so the skip applies to exactly one rebuild after a full reload.
        keepSelection = false;
        updateUserProperties();
    }

    private void selectFirstChannel() {
        // Selects the first channel in grouping order that is neither blocked nor locked. If every
        // channel is blocked or locked, nothing is selected.
        if (!channelsByCategory.isEmpty()) {
            for (ChannelItem channel : channelsByCategory.values()) {
                if (!channel.isBlocked() && !channel.isLocked()) {
                    selectChannel(channel);
                    return;
                }
            }
        } else {
            // With no channels at all, the user is told and the loading flag is emitted.
            Analytics.messages().showNoChannels();
            showLoading();
        }
    }

    private boolean restoreLastChannelNumber() {
        // A saved id of -1 means no channel number was stored, so the saved URL is tried instead.
        int lastNumber = playlistRepository.getLastChannelId();
        if (lastNumber != -1) {
            for (ChannelItem channel : channelsByCategory.values()) {
                // The first channel with the saved number decides the result. If it is locked,
                // restoring fails and the caller picks the first free channel. For example, a
                // saved 12 that is now locked gives false.
                if (channel.getNumber() != null && channel.getNumber() == lastNumber) {
                    if (channel.isLocked()) {
                        return false; // skip locked
                    }
                    selectChannel(channel);
                    return true;
                }
            }
        } else {
            String lastSource = playlistRepository.getLastChannelUrl();
            if (lastSource != null) {
                for (ChannelItem channel : channelsByCategory.values()) {
                    // The URL match follows the same rule: the first match decides, and a locked
                    // match gives false.
                    if (channel.getUrl() != null && channel.getUrl().equals(lastSource)) {
                        if (channel.isLocked()) {
                            return false; // skip locked
                        }
                        selectChannel(channel);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean restoreLastSelection() {
        // Special categories are tried first. Only when none of them claims the saved selection is
        // a regular category matched.
        return restoreSpecialCategory() || restoreLastCategory();
    }

    private boolean restoreLastCategory() {
        String lastCategoryName = playlistRepository.getLastCategoryName();
        int lastCategoryId = 0;
        // The id is read only when no name was saved, so saveLastCategory's id-over-name
        // choice decides which lookup runs.
        if (lastCategoryName == null) {
            lastCategoryId = playlistRepository.getLastCategoryId();
        }
        Category matchedCategory = null;
        if (lastCategoryName != null) {
            // Names are compared ignoring case. The loop does not stop at a match, so with
            // duplicate names the last one wins.
            for (Category category : categories) {
                if (category.getName() != null && category.getName().equalsIgnoreCase(lastCategoryName)) {
                    matchedCategory = category;
                }
            }
        } else {
            // With no saved name the id comes from the repository, and categories with a null id
            // are skipped.
            for (Category category : categories) {
                if (category.getId() != null && category.getId() == lastCategoryId) {
                    matchedCategory = category;
                }
            }
        }
        if (matchedCategory == null) {
            return false;
        } else if (matchedCategory.equals(currentChannel.getCategory())) {
            selectCategory(matchedCategory);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks are tried in a fixed order. The first special category that matches the saved title
     * or id decides the result. If that category does not fit the current channel, false is
     * returned without trying the others.
     */
    private boolean restoreSpecialCategory() {
        boolean matchSpecialFavorites;
        boolean matchSpecialHd;
        boolean matchSpecialPromo;
        boolean matchSpecialBlocked;
        String lastCategoryName = playlistRepository.getLastCategoryName();
        // Stays 0 when a name was saved, so in that case the special categories can match only
        // through their names.
        int lastCategoryId = 0;
        if (lastCategoryName == null) {
            lastCategoryId = playlistRepository.getLastCategoryId();
        }

        // A saved id of -2, or a name equal to the favorites name, restores Favorites only
        // when the current channel is a favourite.
        matchSpecialFavorites = favoritesCategory.getName().equalsIgnoreCase(lastCategoryName) || lastCategoryId == -2;
        if (matchSpecialFavorites) {
            if (currentChannel.isFavorite()) {
                selectCategory(favoritesCategory);
                return true;
            } else {
                return false;
            }
        }

        // A saved id of -5, or a name equal to the HD name, restores HD only when the current
        // channel is HD.
        matchSpecialHd = hdCategory.getName().equalsIgnoreCase(lastCategoryName) || lastCategoryId == -5;
        if (matchSpecialHd) {
            if (currentChannel.isHd()) {
                selectCategory(hdCategory);
                return true;
            } else {
                return false;
            }
        }

        // A saved id of -4, or a name equal to the Promo name, restores Promo only when the
        // current channel is not locked.
        matchSpecialPromo = promoCategory.getName().equalsIgnoreCase(lastCategoryName) || lastCategoryId == -4;
        if (matchSpecialPromo) {
            if (!currentChannel.isLocked()) {
                selectCategory(promoCategory);
                return true;
            } else {
                return false;
            }
        }

        // A saved id of -3, or a name equal to the blocked category name, restores the
        // blocked view only when the current channel is blocked.
        matchSpecialBlocked = blockedCategory.getName().equalsIgnoreCase(lastCategoryName) || lastCategoryId == -3;
        if (matchSpecialBlocked) {
            if (currentChannel.isBlocked()) {
                selectCategory(blockedCategory);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private void selectDefaultCategory() {
        // With no categories nothing is selected. Blocked is chosen when the current channel is
        // blocked or Blocked is the only category, and All otherwise.
        if (!categories.isEmpty()) {
            if (currentChannel.isBlocked() || (categories.size() == 1 && categories.get(0) instanceof BlockedCategory)) {
                selectCategory(blockedCategory);
            } else {
                selectCategory(allCategory);
            }
        }
    }

    private void saveLastChannel(ChannelItem channel) {
        // The channel number is preferred. The URL is saved only for channels without a number,
        // and nothing is saved when both are null.
        if (channel != null) {
            if (channel.getNumber() != null) {
                playlistRepository.saveLastChannelId(channel.getNumber());
            } else if (channel.getUrl() != null) {
                playlistRepository.saveLastChannelUrl(channel.getUrl());
            }
        }
    }

    private void saveLastCategory(Category category) {
        // An id, when present, is saved in preference to the name, which decides which lookup the
        // restore methods run.
        if (category != null) {
            if (category.getId() != null) {
                playlistRepository.saveLastCategoryId(category.getId());
            } else if (category.getName() != null) {
                playlistRepository.saveLastCategoryName(category.getName());
            }
        }
    }

    /**
     * Blocked channels always go to the blocked group, whatever their own category. A channel with
     * no category goes under All. The grouping and the HD and promo flags are reset on each run and
     * recomputed from this list.
     */
    private void groupChannelsByCategory(List<ChannelItem> channels) {
        channelsByCategory.clear();
        manyLockedChannels = false;
        hasHdChannels = false;
        // Counts locked channels, blocked ones included.
        int lockCnt = 0;
        // Hash by category
        for (ChannelItem channel : channels) {
            if (channel.isLocked()) {
                lockCnt++;
            }
            if (channel.isHd()) {
                hasHdChannels = true;
            }
            // Uncategorised channels go to All. The blocked check then overrides either choice.
            Category category = channel.getCategory() == null ? allCategory : channel.getCategory();
            if (channel.isBlocked()) {
                category = blockedCategory;
            }
            channelsByCategory.put(category, channel);
        }
        // Strictly more than ten: 11 locked channels enable Promo, 10 do not.
        if (lockCnt > 10) {
            manyLockedChannels = true;
        }
    }

    /**
     * Runs in the update chain after grouping and before processChannels, on the io scheduler.
     * When catch-up is off, every channel's catch-up duration is set to 0, so the processed list
     * already carries it.
     */
    private void applyCatchUpSetting(List<ChannelItem> channels) {
        boolean catchupEnabled = catchUpChecker.isEnabled(Features.CATCH_UP);
        AppLog.log(TAG, "catchUpEnabled=" + catchupEnabled);
        if (!catchupEnabled) {
            for (ChannelItem channel : channels) {
                channel.setCatchUpDuration(0);
            }
        }
    }

    private void updateUserProperties() {
        Profiler p = new Profiler(TAG);
        // Counts all grouped channels, blocked ones included. The favourite and blocked counts
        // come from the same grouping.
        int all = channelsByCategory.values().size();
        int favorite = getFavoriteChannels().size();
        int blocked = getChannelsFor(blockedCategory).size();
        userProperties.setUserProperty("channels_count", String.valueOf(all));
        userProperties.setUserProperty("favorite_channels_count", String.valueOf(favorite));
        userProperties.setUserProperty("blocked_channels_count", String.valueOf(blocked));
        // Sends boolean flags derived from the counts, e.g. 0 favourites gives "false".
        Analytics.setProperty("HAS_FAVORITE_CHANNEL", String.valueOf(favorite > 0));
        Analytics.setProperty("HAS_BLOCKED_CHANNEL", String.valueOf(blocked > 0));
        p.log("updateUserProperty: all=" + all + " favorite =" + favorite + " blocked= " + blocked);
    }

    private void disposeUpdate() {
        // Nulled after disposal so a later dispose does not act on the old chain again.
        DisposableUtils.dispose(updateDisposable);
        updateDisposable = null;
    }

    @Override
    public void clear() {
        // State is cleared before the running update is disposed. The subjects stay open and keep
        // their last values.
        resetState();
        disposeUpdate();
    }

    @Override
    public Observable<ArrayList<ChannelItem>> observeSortedChannels() {
        // Observable.just builds its copy when this method is called, so subscribers see the
        // grouping as it was then. The copy includes blocked channels and is sorted before its
        // single emission.
        return Observable.just(new ArrayList(channelsByCategory.values()))
                .flatMap((Function<ArrayList, ObservableSource<? extends ArrayList<ChannelItem>>>) list -> {
                    return sortAndWrap(list);
                });
    }

    private ObservableSource sortAndWrap(ArrayList list) {
        // Sorts the given list in place, then wraps it for flatMap.
        sortChannels(list);
        return Observable.just(list);
    }

    @Override
    public ArrayList<ChannelItem> getChannelsFor(Category category) {
        // sort list
        ArrayList<ChannelItem> list;
        // Built-in categories are computed by type. Any other category returns its own group. The
        // result is always a new list sorted by channel number, so callers may change it.
        if (category instanceof AllCategory) {
            list = getUnblockedChannels();
        } else if (category instanceof PromoCategory) {
            list = getVisibleChannels();
        } else if (category instanceof HDCategory) {
            list = getHdChannels();
        } else if (category instanceof FavoritesCategory) {
            list = getFavoriteChannels();
        } else if (category instanceof BlockedCategory) {
            list = new ArrayList<>(channelsByCategory.get(blockedCategory));
        } else {
            list = new ArrayList<>(channelsByCategory.get(category));
        }
        sortChannels(list);
        return list;
    }

    private static Iterable asIterable(ArrayList list) {
        // Unchecked cast that lets the raw list flow through flatMapIterable.
        return (Iterable) list;
    }

    private void sortChannels(List<ChannelItem> list) {
        // Sorts in place with the shared NumberComparator instance, the ordering every emitted
        // channel list uses.
        Collections.sort(list, ChannelItem.NumberComparator.Holder.getInstance());
    }


}
