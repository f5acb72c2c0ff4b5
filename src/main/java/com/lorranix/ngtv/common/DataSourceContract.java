/*
 * Declares four sources of programme guide data, all returning RxJava Singles. One loads a guide
 * from a named source. The others fetch the whole guide, a channel's programmes over a day range
 * or in full, and a programme's detail by path. VideoPlayback also has initialize, updateEpg and
 * release, which return nothing.
 */
package com.lorranix.ngtv.common;

import io.reactivex.Single;

import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.models.epg.response.EpgResponse;
import com.lorranix.ngtv.data.epg.ProgramInfo;
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse;

public interface DataSourceContract {

    interface PlaylistLookup {
        Single<EpgResponse> loadEpg(String source);
    }

    interface VideoLookup {
        Single<EpgResponse> getEpg();

        /**
         * A channel's programmes from day `from` to day `to`, counted from today.
         */
        Single<ProgramResponse> getEpg(int channelId, int from, int to);

        Single<ProgramInfo> getProgramDetail(String path);
    }

    interface VideoCatalog {
        Single<EpgResponse> loadEpg();

        Single<ProgramResponse> getFullEpgForChannel(int channelId);

        Single<ProgramResponse> getEpg(int channelId, int from, int to);

        Single<ProgramInfo> getProgramDetail(String path);
    }

    interface VideoPlayback {
        /**
         * Same channel, from and to as VideoLookup.getEpg.
         */
        Single<ProgramResponse> getPrograms(int channelId, int from, int to);
        /**
         * Unlike VideoCatalog.getFullEpgForChannel, this takes the whole ChannelItem rather than
         * an int channel id.
         */
        Single<ProgramResponse> getFullEpgForChannel(ChannelItem channel);

        void updateEpg();

        void release();

        void initialize();
    }
}
