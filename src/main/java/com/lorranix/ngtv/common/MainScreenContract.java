package com.lorranix.ngtv.common;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.lorranix.ngtv.data.categories.types.Category;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase;
import com.lorranix.ngtv.mvp.view.Openable;
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the views of the main screen. ChannelListView exposes the channel list as RxJava
 * streams of state, categories, channels and emptiness, and takes commands to select, refresh or
 * clear them. NavigationDrawerView holds a multi-level drawer and adds toggle and release to
 * Openable. PlayerView loads channels and saves and reads back the last channel and category
 * chosen.
 */
public interface MainScreenContract {

    interface ChannelListView {
        /**
         * The other observe methods here also return Flowable, but observeSortedChannels returns
         * Observable, so a caller combining it with them must convert one kind to the other.
         */
        Flowable<ChannelsUseCase.ChannelsResult> observeState();

        Observable<ArrayList<ChannelItem>> observeSortedChannels();

        void setBlocked(boolean blocked);

        ChannelItem getChannel(int visibleIndex);

        ArrayList<ChannelItem> getChannelsFor(Category category);

        void setFavorite(boolean favorite);

        void refresh();

        void changeChannel(ChannelItem channel);

        void selectCategory(Category category);

        void selectChannel(ChannelItem channel);

        Flowable<Category> observeCategory();

        Flowable<ChannelItem> observeChannels();

        void setAspectRatio(int aspectRatio);

        void clear();

        Flowable<Boolean> observeEmpty();

        Flowable<List<Category>> observeCategories();

        Flowable<List<ChannelItem>> observeChannelList();
    }

    interface NavigationDrawerView extends Openable {
        void setDrawer(MultiLevelNavigationDrawer drawer);

        void toggleDrawer();

        /**
         * Drops the drawer given to setDrawer.
         */
        void release();
    }

    interface PlayerView {
        /**
         * Besides loadChannels, this is the only asynchronous PlayerView method;
         * clearLastSelection, by contrast, returns nothing.
         */
        Completable clearChannels();

        int getLastCategoryId();

        int getLastChannelId();

        void saveLastChannelId(int channelId);

        void saveLastCategoryId(int categoryId);

        void saveLastCategoryName(String name);

        void saveLastChannelUrl(String channelUrl);

        String getLastCategoryName();

        Single<List<ChannelItem>> loadChannels();

        String getLastChannelUrl();

        void clearLastSelection();
    }
}
