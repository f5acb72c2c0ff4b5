/*
 * Splits user settings into six interfaces: account (parental password), auto-play, notification
 * (guide display), parental (storage permission denied flag), player options, and profile (last
 * channel, last category and playback state). Most values have a getter and a setter. The account
 * and player interfaces also offer some values as RxJava Observables.
 */
package com.lorranix.ngtv.common;

import io.reactivex.Observable;

import com.lorranix.ngtv.data.models.playback.PlaybackPersistState;

public interface SettingsContract2 {

   interface AccountSettings {
       String getParentalPassword();

       void setParentalPassword(String password);

       /**
        * Unlike getParentalPassword, this returns a stream, so a caller can keep receiving values
        * after subscribing.
        */
       Observable<String> observeParentalPassword();
   }

    interface AutoPlaySettings {
        boolean getAutoPlay();

        boolean getAutoPlayNext();

        void setAutoPlayNext(boolean autoplayNext);

        void setAutoPlay(boolean autoplay);
    }

    interface NotificationSettings {
        boolean getShowGuide();

        void setShowGuide(boolean showGuide);
    }

    interface ParentalSettings {
        /**
         * Despite its name, ParentalSettings holds only the storage permission flag; the parental
         * password sits in AccountSettings.
         */
        boolean getStoragePermissionDenied();

        void setStoragePermissionDenied(boolean denied);
    }

    /**
     * Low latency and subtitles have no getter; low latency is neither readable nor observable
     * through this contract.
     */
    interface PlayerSettings {
        boolean getAutoRotate();

        boolean getDataSaver();

        boolean getDownloadOnWifi();

        boolean getHighQuality();

        void setAutoRotate(boolean isAutoRotate);

        void setDataSaver(boolean isDataSavorMode);

        void setDownloadOnWifi(boolean isDownloadOnWiFI);

        void setHighQuality(boolean isHighQuality);

        void setLowLatency(boolean isLowLatency);

        void setSubtitles(boolean subtitles);

        /**
         * Data saver, high quality, auto-rotate and Wi-Fi download each have both a one-time
         * getter and a stream here.
         */
        Observable<Boolean> observeDataSaver();

        Observable<Boolean> observeHighQuality();

        Observable<Boolean> observeAutoRotate();

        Observable<Boolean> observeDownloadOnWifi();

        Observable<Boolean> observeSubtitles();
    }

    /**
     * getLastCategoryId and getLastChannelId return raw ints; this contract enforces no range on them.
     */
    interface ProfileSettings {
        int getLastChannelId();

        String getLastChannelUrl();

        String getLastCategoryName();

        int getLastCategoryId();

        PlaybackPersistState getPlaybackState();

        /**
         * The channel and the category are cleared by separate calls, so resetting both takes both
         * calls.
         */
        void clearLastChannel();

        void clearLastCategory();

        void saveLastChannelUrl(String url);

        void saveLastCategoryName(String name);

        void savePlaybackState(PlaybackPersistState state);

        void saveLastChannelId(int id);

        void saveLastCategoryId(int id);
    }
}
