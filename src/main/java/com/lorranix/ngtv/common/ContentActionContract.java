package com.lorranix.ngtv.common;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

public interface ContentActionContract {

    public interface ContentActions {

        Observable<String> observeCategory();

        boolean isBusy();

        boolean isBlocked(String title);

        boolean matches(String item, String filter);

        void close();

        Single<Boolean> isPlayable(ChannelItem model);

        Single<Boolean> isUnblocked(ChannelItem model);

        Observable<Boolean> observeAvailable();

        Single<Boolean> isInPlaylist(ChannelItem model);

        void reset();

        void setCategory(String category);

        void bind(Activity activity);

        /**
         * text and activated are read together with the chosen action, so their meaning depends on
         * which constant is passed.
         */
        void performAction(RequestType action, String text, boolean activated);

        /**
         * Constants are capitalised; name() returns them as written, such as "ChangePlaylist".
         */
        enum RequestType {
            Play,
            Block,
            Unblock,
            ChangePlaylist
        }
    }
}
