package com.lorranix.ngtv.common;

import io.reactivex.Completable;

import android.content.Context;

import com.lorranix.ngdialogs.NGDialog;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.epg.Program;

public interface NavigationContract {

    /**
     * Every show method returns the same type, so the dialogs can be handled alike; attach and
     * detach take a Context.
     */
    interface Navigator {

        NGDialog createInfoDialog();

        Completable showContinueWatchingDialog(ChannelItem channel, Program program, long fromTime);

        Completable showStorageSettingsDialog();

        Completable showPremiumGiftDialog();

        Completable showPremiumTariffDialog();

        Completable showBaseTariffDialog();

        Completable showSkipDialog();

        Completable showCriticalUpdateDialog();

        Completable showDisableAutoPaymentDialog();

        Completable showExitDialog();

        void attach(Context context);

        void detach(Context context);

        Completable showMessageDialog(String message);
    }
}
