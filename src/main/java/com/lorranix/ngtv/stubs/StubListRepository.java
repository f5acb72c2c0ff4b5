package com.lorranix.ngtv.stubs;

import io.reactivex.Single;

import com.lorranix.ngtv.common.VideoListContract;
import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.List;

/**
 * Loader that ignores the address and passes a RuntimeException with the message "Stub" to Single.error
 * instead of querying anything.
 */
public class StubListRepository implements VideoListContract.VideoListSearch {
    @Override
    public Single<List<ChannelItem>> loadPlaylist(String url) {
        return Single.error(new RuntimeException("Stub"));
    }
}
