/*
 * Stand-in for the ExoMedia fork's global setup (stock ExoMedia's `ExoMedia` class; the fork is not
 * served), under the name the app calls it by: the app registers here which players it offers,
 * and every VideoView lists those as its available player types.
 */
package com.devbrackets.android.exomedia;

import com.devbrackets.android.exomedia.core.video.b.c_2;

import java.util.Collections;
import java.util.List;

public final class a_2 {

    /**
     * The app's side of the player setup.
     */
    public interface PlayerApi {
        List<c_2> getPlayerTypes();
    }

    private static PlayerApi playerApi;

    private a_2() {
    }

    public static void a(PlayerApi api) {
        playerApi = api;
    }

    /**
     * Empty until the app has registered its players.
     */
    public static List<c_2> getPlayerTypes() {
        return playerApi != null ? playerApi.getPlayerTypes() : Collections.<c_2>emptyList();
    }
}
