package com.lorranix.ngtv.common;

import b.a.b_2;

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

        b_2 openSchedule(ChannelItem channel, Program program, long fromTime);

        b_2 openBrowse();

        b_2 openSearch();

        b_2 openSettings();

        b_2 openProfile();

        b_2 openLibrary();

        b_2 openPlayer();

        b_2 openHome();

        b_2 openLogin();

        void attach(Context context);

        void detach(Context context);

        b_2 openUrl(String rentLink);
    }
}
