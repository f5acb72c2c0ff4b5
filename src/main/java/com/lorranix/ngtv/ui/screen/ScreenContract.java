package com.lorranix.ngtv.ui.screen;

import com.lorranix.ngtv.data.epg.Program;
import com.lorranix.ngtv.data.models.channel.ChannelItem;
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState;
import com.lorranix.ngtv.mvp.base.BasePresenter;
import com.lorranix.ngtv.mvp.base.BaseView;
import com.lorranix.ngtv.mvp.view.Openable;
import com.lorranix.ngtv.ui.screen.stateview.PlaybackStateView;

/**
 * The playback screen: the video with its channel info panel, the playback bar and the state
 * overlay, driven by one presenter that follows the current channel.
 */
public interface ScreenContract {

    /**
     * Also the screen's listener: the view hands its user actions to it.
     */
    abstract class Presenter extends BasePresenter<ScreenViewContract>
            implements Openable, ScreenViewContract.ScreenListener {
    }

    interface ScreenViewContract extends BaseView {

        void setScreenViewListener(ScreenListener listener);

        void setOnStageChangedListener(Openable.OnStateChangedListener listener);

        void setChannel(ChannelItem channel);

        void setChannelLockedPreview(ChannelItem channel);

        void setChannelPaidPreview(ChannelItem channel);

        /**
         * Back to no channel: nothing plays and the info panel is empty.
         */
        void resetPlayback();

        void stopPlayer();

        void onDetached();

        void setProgram(Program program);

        void showProgramFromStart(Program program);

        /**
         * Plays a past program from position ms into it, started or paused.
         */
        void showProgram(Program program, boolean play, long position);

        void setCategoryString(String categoryName);

        void setBlocked(boolean blocked);

        void setFavorite(boolean isFavorite);

        void setFavoriteEnabled(boolean enabled);

        void setCustomChannelsPlayerType(PlayerTypes.CustomPlayerType type);

        PlayerTypes.CustomPlayerType getCustomPlayerType();

        void setPromoEnabled(boolean enabled);

        void setDaysLeftToEndPromo(int daysCount);

        void setPromoMessage(int messageRes);

        void onPreviousChannel();

        void onActivatePromo();

        boolean isControlsVisible();

        void showControlsWithTimeout();

        void onHideControls();

        void setControlsEnabled(boolean enabled);

        interface ScreenListener {
            void nextChannel();

            void channelDown();

            void onFavoriteClick();

            void onBlockClick();

            /**
             * The ordinal of the aspect ratio now applied to the current channel.
             */
            void onAspectRatioChange(int aspectRatio);

            void activatePromo();

            /**
             * Null when nothing is to be resumed later (live playback).
             */
            void savePlaybackState(PlaybackPersistState playbackPersistState);
        }
    }

    interface PlaybackControlView {
        void setBlocked(boolean value);

        void setFavorite(boolean value);

        void setCurrentlyPlaying(boolean value);

        void setTimeString(String time);

        void setDurationString(String duration);

        void setPlaybackControlListener(PlaybackControlsListener listener);

        void setChannelActionListener(ChannelActionListener listener);

        void setChannelNavigationListener(ChannelNavigationListener listener);

        void hideLiveProgress();

        void setPlaybackControlsVisibility(int visibility);

        void setPlaybackProgressVisibility(int visibility);

        void setChannelActionsVisibility(int favorites, int block, int aspect);

        void setChannelActionsVisibility(int visibility);

        void setChannelNavigationVisibility(int visibility);

        void setProgress(int progress);

        void setLiveProgress(int progress);

        void clearState();

        void disableFavorite();

        void enableFavorite();

        void disableAspect();

        void enableAspect();

        interface PlaybackControlsListener {
            void onPlayPause();

            void onLive();

            /**
             * step in ms; 0 for the default step.
             */
            void onForward(int step);

            void onRewind(int step);

            void onSeek(int progress, boolean fromUser);
        }

        interface ChannelActionListener {
            void onBlock();

            void onFavorite();

            void onAspect();
        }

        interface ChannelNavigationListener {
            void onPrevious();

            void onNext();
        }
    }

    interface InfoView extends Openable {
        void setChannelLogo(String urlLogo);

        void setCategoryName(String categoryName);

        void setChannelName(String channelName);

        void setProgramName(String titleProgram);

        void clearState();

        void setFocusableActionButton(boolean focusableActionButton);

        interface InteractionButtonClickListener {
            void onMenuBtnClick();

            void onHomeBtnClick();
        }
    }

    interface PlayerTypes {
        /**
         * name is the player type's name in the video view.
         */
        enum CustomPlayerType {
            Exo("Exo"),
            Vxg("Vxg"),
            Android("Android");

            public final String name;

            CustomPlayerType(String name) {
                this.name = name;
            }
        }
    }

    interface PlaybackState {
        /**
         * What the state overlay shows over the video.
         */
        interface InfoContract {
            void clearState();

            void hideBuffering();

            void showBuffering();

            void onChannelSwitched();

            void onChannelLocked();
        }

        interface ActivatePromoContract {
            void bind(PlaybackStateView view);

            void clear();
        }
    }
}
