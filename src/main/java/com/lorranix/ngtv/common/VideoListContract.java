package com.lorranix.ngtv.common;

import io.reactivex.Single;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.List;

public interface VideoListContract {

    public interface VideoListLoader {
        Single<List<ChannelItem>> loadPlaylist();
    }

    /**
     * Same result type as VideoListLoader.loadPlaylist; the argument is the playlist's address.
     */
    public interface VideoListSearch {
        Single<List<ChannelItem>> loadPlaylist(String url);
    }
}
