package com.lorranix.ngtv.common;

import android.app.Activity;

import b.a.o;
import b.a.u;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

public interface ContentActionContract {

    public interface ContentActions {

        o<String> observeCategory();

        boolean isBusy();

        boolean isBlocked(String title);

        boolean matches(String item, String filter);

        void close();

        u<Boolean> isPlayable(ChannelItem model);

        u<Boolean> isUnblocked(ChannelItem model);

        o<Boolean> observeAvailable();

        u<Boolean> isInPlaylist(ChannelItem model);

        void reset();

        void setCategory(String category);

        void bind(Activity activity);

        /**
         * text and activated are read together with the chosen action, so their meaning depends on
         * which constant is passed.
         */
        void performAction(ContentAction action, String text, boolean activated);

        /**
         * Constants are capitalised; name() returns them as written, such as "ChangePlaylist".
         */
        enum ContentAction {
            Play,
            Block,
            Unblock,
            ChangePlaylist
        }
    }
}
