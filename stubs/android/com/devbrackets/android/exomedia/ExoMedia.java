/*
 * Stand-in for the ExoMedia fork's global setup (stock ExoMedia's `ExoMedia` class; the fork is not
 * served): the app registers here which players it offers, and every VideoView lists those as its
 * available player types.
 */
package com.devbrackets.android.exomedia;

import com.devbrackets.android.exomedia.core.video.PlayerType;

import java.util.Collections;
import java.util.List;

public final class ExoMedia {

    /**
     * The app's side of the player setup.
     */
    public interface PlayerApi {
        List<PlayerType> getPlayerTypes();
    }

    private static PlayerApi playerApi;

    private ExoMedia() {
    }

    public static void setPlayerApi(PlayerApi api) {
        playerApi = api;
    }

    /**
     * Empty until the app has registered its players.
     */
    public static List<PlayerType> getPlayerTypes() {
        return playerApi != null ? playerApi.getPlayerTypes() : Collections.<PlayerType>emptyList();
    }
}
