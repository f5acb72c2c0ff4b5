package com.lorranix.ngtv.common;

import b.a.u;

import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.models.epg.response.EpgResponse;
import com.lorranix.ngtv.data.epg.ProgramInfo;
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse;

public interface DataSourceContract {

    interface PlaylistLookup {
        u<EpgResponse> findVideoInfo(String body);
    }

    interface VideoLookup {
        u<EpgResponse> loadVideoInfo();

        /**
         * Takes page, size and offset, while VideoCatalog.loadPreviewPage takes id, page and size;
         * keep each order.
         */
        u<ProgramResponse> loadPreviewPage(int page, int size, int offset);

        u<ProgramInfo> loadPage(String rentLINK);
    }

    interface VideoCatalog {
        u<EpgResponse> loadInfo();

        u<ProgramResponse> loadPreview(int id);

        u<ProgramResponse> loadPreviewPage(int id, int page, int size);

        u<ProgramInfo> loadCatalogPage(String link);
    }

    interface VideoPlayback {
        /**
         * Same page, size and offset order as VideoLookup.loadPreviewPage.
         */
        u<ProgramResponse> loadPlaybackPreviews(int page, int size, int offset);
        u<ProgramResponse> loadPlaybackPreview(ChannelItem channel);

        void pause();

        void halt();

        void start();
    }
}
