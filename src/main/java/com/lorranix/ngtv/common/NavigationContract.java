package com.lorranix.ngtv.common;

import io.reactivex.Completable;

import android.content.Context;

import com.lorranix.ngdialogs.NGDialog;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.epg.Program;

public interface NavigationContract {

    /**
     * Every open method returns the same type, so navigation steps can be handled alike; attach
     * and detach take a Context.
     */
    interface Navigator {

        NGDialog getDialogProvider();

        Completable openSchedule(ChannelItem channel, Program program, long fromTime);

        Completable openBrowse();

        Completable openSearch();

        Completable openSettings();

        Completable openProfile();

        Completable openLibrary();

        Completable openPlayer();

        Completable openHome();

        Completable openLogin();

        void attach(Context context);

        void detach(Context context);

        Completable openUrl(String rentLink);
    }
}
