package com.lorranix.ngtv.common;

import io.reactivex.Single;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.List;

public interface VideoListContract {

    public interface VideoListLoader {
        Single<List<ChannelItem>> loadPlaylist();
    }

    /**
     * Same result type as loadVideos; the query is a title string.
     */
    public interface VideoListSearch {
        Single<List<ChannelItem>> loadPlaylist(String url);
    }
}
