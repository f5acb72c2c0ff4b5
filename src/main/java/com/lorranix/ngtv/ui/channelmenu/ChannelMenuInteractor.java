/*
 * Keeps a synchronous copy of the channel list state for the channel menu. While the drawer is
 * attached, four subscriptions copy the categories, the channels, the current category and the
 * current channel into volatile fields that the menu reads directly. Beside that, the menu keeps
 * its own pending category and channel, which fall back to the current ones and are cleared when
 * the menu hides. playChannel pushes that choice to the channel list, and checkPlayAllowed asks
 * the timeshift interactor about replay. loadPrograms builds a ListProgramBundle of sorted, mapped
 * programme rows, and loadNextDay extends it one day at a time up to LAST_EPG_DAY.
 */
package com.lorranix.ngtv.ui.channelmenu;

import android.text.format.DateUtils;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.ngtv.common.DataSourceContract;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.common.TimeshiftContract;
import com.lorranix.ngtv.data.categories.types.Category;
import com.lorranix.ngtv.data.epg.ChannelEpg;
import com.lorranix.ngtv.data.epg.Program;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.catchup.CatchUpManager;
import com.lorranix.ngtv.domain.epg.EpgHolder;
import com.lorranix.ngtv.domain.epg.EpgMode;
import com.lorranix.ngtv.ui.channelmenu.channel.ChannelAdapter;
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.EpgListItem;
import com.lorranix.ngtv.ui.channelmenu.epg.mapper.MapperEpg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * What the channel menu shows and does: the categories and channels of the channel list, the
 * menu's own choice of category and channel, playing a channel, and the programme list of a
 * channel. The lists are followed between onDrawerAttached and onDrawerDetached; the channel list
 * is expected to give its latest values to a new subscriber.
 */
public class ChannelMenuInteractor {
    /**
     * Days after today the programme guide goes.
     */
    private static final int LAST_EPG_DAY = 7;

    private final MainScreenContract.ChannelListView channelsInteractor;
    private final DataSourceContract.VideoPlayback epgInteractor;
    private final TimeshiftContract.Interactor timeshiftInteractor;
    private final EpgHolder epgHolder;
    private final SchedulerProvider schedulerProvider;
    private final AppAnalytics appAnalytics;

    /**
     * Holds only the four list subscriptions; it is cleared, never disposed, so the drawer can
     * attach again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The subscriptions name no scheduler, so these fields may be written on whatever thread the
     * streams emit on; volatile makes each new value visible to the reading thread. The lists
     * start empty so hasData stays false until both have arrived.
     */
    private volatile List<Category> categories = Collections.emptyList();
    private volatile List<ChannelItem> channels = Collections.emptyList();
    private volatile Category currentCategory;
    private volatile ChannelItem currentChannel;
    /**
     * The menu's pending choice; null means "follow the current one".
     */
    private Category selectedCategory;
    private ChannelItem selectedChannel;

    public ChannelMenuInteractor(MainScreenContract.ChannelListView channelsInteractor,
                                 DataSourceContract.VideoPlayback epgInteractor,
                                 TimeshiftContract.Interactor timeshiftInteractor,
                                 CatchUpManager catchUpManager,
                                 EpgHolder epgHolder,
                                 SchedulerProvider schedulerProvider,
                                 AppAnalytics appAnalytics) {
        this.channelsInteractor = channelsInteractor;
        this.epgInteractor = epgInteractor;
        this.timeshiftInteractor = timeshiftInteractor;
        this.epgHolder = epgHolder;
        this.schedulerProvider = schedulerProvider;
        this.appAnalytics = appAnalytics;
    }

    public void onDrawerAttached() {
        // Clearing first makes a repeated attach replace the subscriptions rather than double
        // them.
        disposables.clear();
        // An error ends that subscription without a sign, and the field keeps its last value until
        // the next attach.
        disposables.add(channelsInteractor.observeCategories().subscribe(list -> categories = list, e -> { }));
        disposables.add(channelsInteractor.observeChannelList().subscribe(list -> channels = list, e -> { }));
        disposables.add(channelsInteractor.observeCategory().subscribe(category -> currentCategory = category, e -> { }));
        disposables.add(channelsInteractor.observeChannels().subscribe(channel -> currentChannel = channel, e -> { }));
    }

    public void onDrawerDetached() {
        disposables.clear();
    }

    /**
     * The menu forgets its own choice; the next time it starts from the channel that plays.
     */
    public void onMenuHidden() {
        selectedCategory = null;
        selectedChannel = null;
    }

    public boolean hasData() {
        // All four values must have arrived; for example, categories and channels loaded with no
        // current channel yet gives false.
        return !categories.isEmpty() && !channels.isEmpty() && currentCategory != null && currentChannel != null;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The channels of the current category.
     */
    public List<ChannelItem> getChannels() {
        return channels;
    }

    public List<ChannelItem> getChannels(Category category) {
        // Asks the channel list itself rather than the cached channels, so any category can be
        // looked up, not only the current one.
        return channelsInteractor.getChannelsFor(category);
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public ChannelItem getCurrentChannel() {
        return currentChannel;
    }

    public Category getSelectedCategory() {
        // Example: the user browses to another category in the menu, and that category is
        // returned; after onMenuHidden it is the current category again.
        return selectedCategory != null ? selectedCategory : currentCategory;
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
    }

    public ChannelItem getSelectedChannel() {
        return selectedChannel != null ? selectedChannel : currentChannel;
    }

    /**
     * Plays the channel; a category chosen in the menu becomes the current one first.
     */
    public void playChannel(ChannelItem channel) {
        // Uses the menu's choice, so a channel picked in a browsed category switches the category
        // first; selectCategory always runs before selectChannel here.
        Category category = getSelectedCategory();
        if (category != null && !category.equals(currentCategory)) {
            channelsInteractor.selectCategory(category);
        }
        // Analytics count only a real switch; picking the channel already playing still calls
        // selectChannel.
        if (!channel.equals(currentChannel)) {
            appAnalytics.logSwitchChannelByChannelMenu();
        }
        // Remembered so getSelectedChannel returns it until the menu hides, even before
        // currentChannel catches up.
        selectedChannel = channel;
        channelsInteractor.selectChannel(channel);
    }

    /**
     * Each change of the channel that plays.
     */
    public Observable<ChannelItem> observeSelectedChannel() {
        // Same source as the currentChannel subscription, but independent of whether the drawer is
        // attached.
        return channelsInteractor.observeChannels().toObservable();
    }

    public EpgHolder getEpgHolder() {
        return epgHolder;
    }

    public ChannelAdapter.AdapterCallback getAdapterCallback() {
        // The method reference fits AdapterCallback.currentProgram, so the adapter reads the
        // programme on air from the EPG holder at each bind.
        return epgHolder::getCurrentProgramForChannel;
    }

    /**
     * Asks for the programme to be played from the archive when it can be; the answer says whether
     * it will be.
     */
    public Single<Boolean> checkPlayAllowed(Program program) {
        // The check runs on io, and the logging and playback request run on ui. doOnSuccess runs
        // only when the check succeeds, so an error reaches the subscriber with nothing logged or
        // played.
        return timeshiftInteractor.hasCatchUp(program)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnSuccess(allowed -> {
                    // The selected channel falls back to the current one; the name is logged as
                    // null when neither is known.
                    ChannelItem channel = getSelectedChannel();
                    appAnalytics.logWatchProgramClick(allowed, channel != null ? channel.getName() : null, program.getTitle());
                    if (allowed) {
                        timeshiftInteractor.requestPlaybackTelecast(program);
                    }
                });
    }

    /**
     * The channel's programme guide by day; the programme guide held for all channels stands in
     * when it cannot be loaded.
     */
    public Single<ListProgramBundle> loadPrograms(ChannelItem channel) {
        // Read once before the chain, so the fallback and the mapping share the same id.
        int channelId = channel.getChannelId();
        return epgInteractor.getFullEpgForChannel(channel)
                .map(response -> new ChannelEpg(response.getPrograms(), channelId))
                .onErrorReturn(e -> {
                    ChannelEpg held = epgHolder.getEpgForChannel(channel);
                    return held != null ? held : new ChannelEpg(Collections.emptyList(), channelId);
                })
                .map(epg -> new ListProgramBundle(channel, toItems(channel, epg),
                        () -> timeshiftInteractor.getPlayingProgram(channel), epgHolder.getEpgUpdatesObservable()))
                .subscribeOn(schedulerProvider.io());
    }

    /**
     * The programmes of the day after the last one in the list; none past the last day of the
     * guide.
     */
    public Single<List<EpgListItem>> loadNextDay(ListProgramBundle bundle) {
        // Finds the latest start among rows that have a programme, since header rows have none; it
        // stays 0 when there are no programme rows.
        long lastStart = 0;
        for (EpgListItem item : bundle.getItems()) {
            if (item.getProgram() != null) {
                lastStart = Math.max(lastStart, item.getProgram().getStartAtMillis());
            }
        }
        // With no programme rows this asks for today, day 0. Example: the last programme starts
        // tomorrow, so daysFromToday gives 1 and day 2 is asked for. Day 8 is past LAST_EPG_DAY
        // and yields an empty list, which ends the paging.
        int day = lastStart == 0 ? 0 : daysFromToday(lastStart) + 1;
        if (day > LAST_EPG_DAY) {
            return Single.just(Collections.emptyList());
        }
        ChannelItem channel = bundle.getChannel();
        int channelId = channel.getChannelId();
        // The same day as start and end asks for exactly one day.
        return epgInteractor.getPrograms(channelId, day, day)
                .map(response -> toItems(channel, new ChannelEpg(response.getPrograms(), channelId)))
                .subscribeOn(schedulerProvider.io());
    }

    private List<EpgListItem> toItems(ChannelItem channel, ChannelEpg epg) {
        // Sorts a copy, so the list inside the given epg stays as it was. The mapper is then told
        // whether the EPG mode is FULL and whether the channel is playable.
        List<Program> programs = new ArrayList<>(epg.getProgramsList());
        Collections.sort(programs, Comparator.comparingLong(Program::getStartAt));
        ChannelEpg sorted = new ChannelEpg(programs, epg.getChannelId());
        return new MapperEpg(sorted, epgHolder.getEpgMode() == EpgMode.FULL, channel.isPlayable()).getArrayListEpgItem();
    }

    private static int daysFromToday(long millis) {
        // Compares midnights rather than raw times, so 23:59 today and 00:01 tomorrow are one day
        // apart. Rounding absorbs days of 23 or 25 hours across a daylight-saving change: 23 / 24
        // = 0.96 rounds to 1.
        return (int) Math.round((startOfDay(millis) - startOfDay(System.currentTimeMillis())) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(long millis) {
        // Calendar.getInstance uses the default time zone, so days follow the device's local
        // calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
