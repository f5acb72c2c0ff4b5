package com.lorranix.ngtv.common;

import b.a.o;

import com.lorranix.ngtv.data.persistence.ProfileInfo;

public interface SettingsContract {

   interface AccountSettings {
       String getAccountName();

       void setAccountName(String accountName);

       o<String> observeAccountName();
   }

    /**
     * AutoPlay and AutoPlayNext are separate flags, each with its own getter and setter.
     */
    interface AutoPlaySettings {
        boolean getAutoPlay();

        boolean getAutoPlayNext();

        void setAutoPlayNext(boolean autoplayNext);

        void setAutoPlay(boolean autoplay);
    }

    interface NotificationSettings {
        boolean getNotificationsEnabled();

        void setNotificationsEnabled(boolean enabled);
    }

    interface ParentalSettings {
        boolean getParentalLock();

        void setParentalLock(boolean parentalLock);
    }

    /**
     * High quality, low latency and subtitles have no getter; low latency is neither readable nor
     * observable through this contract.
     */
    interface PlayerSettings {
        boolean getAutoRotate();

        boolean getDataSaver();

        boolean getDownloadOnWifi();

        void setAutoRotate(boolean isAutoRotate);

        void setDataSaver(boolean isDataSavorMode);

        void setDownloadOnWifi(boolean isDownloadOnWiFI);

        void setHighQuality(boolean isHighQuality);

        void setLowLatency(boolean isLowLatency);

        void setSubtitles(boolean subtitles);

        o<Boolean> observeDataSaver();

        o<Boolean> observeHighQuality();

        o<Boolean> observeAutoRotate();

        o<Boolean> observeDownloadOnWifi();

        o<Boolean> observeSubtitles();
    }

    /**
     * getTheme and getProfileId return raw ints; this contract enforces no range on them.
     */
    interface ProfileSettings {
        int getProfileId();

        String getDisplayName();

        String getEmail();

        int getTheme();

        ProfileInfo getProfile();

        void refresh();

        void reset();

        void setDisplayName(String displayName);

        void setEmail(String email);

        void setProfile(ProfileInfo info);

        void setProfileId(int id);

        void setTheme(int theme);
    }
}
