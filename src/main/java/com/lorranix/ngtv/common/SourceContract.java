package com.lorranix.ngtv.common;

import com.lorranix.core.SourceType;

/**
 * The source of the channel list and guide, as the signed-in session gives it.
 */
public interface SourceContract {

    enum SessionEvent {
        CHANGE_SOURCE
    }

    interface SourceListener {
        void onSessionEvent(SessionEvent event);
    }

    interface SourceManager {
        SourceType getSourceType();

        boolean isSourceSet();

        boolean isLoggedIn();

        /** The default source's identifier, sent with the playlist request. */
        String getSource();

        String getSource(SourceType sourceType);

        String getSourceUrl(SourceType sourceType);

        String customEpgUrl();

        String customPlaylistUrl();

        void addSessionListener(SourceListener listener);
    }

    interface Interactor {
    }
}
