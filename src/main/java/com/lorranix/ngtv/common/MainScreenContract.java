package com.lorranix.ngtv.common;

import b.a.b_2;
import b.a.h_2;
import b.a.o;
import b.a.u;

import com.lorranix.ngtv.data.categories.types.Category;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase;
import com.lorranix.ngtv.mvp.view.Openable;
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the main screen's view contracts: channel list, navigation drawer and player.
 */
public interface MainScreenContract {

    interface ChannelListView {
        h_2<ChannelsUseCase.ChannelsResult> observeState();

        o<ArrayList<ChannelItem>> observeSortedChannels();

        void setRefreshing(boolean refreshing);

        /**
         * getChannel and selectChannel take the same visibleIndex, so an index read for one can be
         * passed to the other.
         */
        ChannelItem getChannel(int visibleIndex);

        ArrayList<ChannelItem> getChannelsFor(Category category);

        void setLoading(boolean loading);

        void refresh();

        void addChannel(ChannelItem channel);

        void removeCategory(Category category);

        void removeChannel(ChannelItem channel);

        h_2<Category> observeCategory();

        h_2<ChannelItem> observeChannels();

        void selectChannel(int visibleIndex);

        void clear();

        h_2<Boolean> observeEmpty();

        h_2<List<Category>> observeCategories();

        h_2<List<ChannelItem>> observeChannelList();
    }

    /**
     * Extends Openable, so drawer views also carry that contract's methods.
     */
    interface NavigationDrawerView extends Openable {
        void setDrawer(MultiLevelNavigationDrawer drawer);

        void toggleDrawer();
    }

    interface PlayerView {
        b_2 observeAction();

        /**
         * Position and duration are ints, so playback times must fit in int range.
         */
        int getPosition();

        int getDuration();

        void setPosition(int position);

        void setVolume(int level);

        void setSubtitle(String lang);

        void setTitle(String title);

        String getTitle();

        u<List<ChannelItem>> observeItems();

        String getUrl();

        void stop();
    }
}
