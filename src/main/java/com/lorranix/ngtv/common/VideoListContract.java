package com.lorranix.ngtv.common;

import b.a.u;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.List;

public interface VideoListContract {

    public interface VideoListLoader {
        u<List<ChannelItem>> loadVideos();
    }

    /**
     * Same result type as loadVideos; the query is a title string.
     */
    public interface VideoListSearch {
        u<List<ChannelItem>> searchVideos(String title);
    }
}
