/*
 * Declares the content actions tied to a password: observing, setting and checking it, tracking a
 * play lock, and asking to play, block or unblock a channel, each answered by a Single yes or no.
 */
package com.lorranix.ngtv.common;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

public interface ContentActionContract {

    public interface ContentActions {

        Observable<String> observePassword();

        boolean isPlayLocked();

        boolean checkPassword(String password);

        boolean matches(String password, String oldPassword);

        void close();

        Single<Boolean> requestPlay(ChannelItem channel);

        Single<Boolean> requestUnblock(ChannelItem channel);

        Observable<Boolean> observePlayLocked();

        Single<Boolean> requestBlock(ChannelItem channel);

        void reset();

        void setPassword(String password);

        void bind(Activity activity);

        void performAction(RequestType action, String text, boolean activated);

        /**
         * ChangePlaylist has no request method of its own in this interface and can only be passed
         * through performAction.
         */
        enum RequestType {
            Play,
            Block,
            Unblock,
            ChangePlaylist
        }
    }
}
