/*
 * Static setters that write dependencies straight into a BaseActivity's fields: player and
 * autoplay settings, navigator, permissions view, router and config store. They hold no state and
 * do no checks, so a null argument simply stores null. The fields must be visible from this
 * package for these assignments to compile.
 */
package com.lorranix.ngtv.ui.activity;

import com.lorranix.ngtv.common.NavigationContract;
import com.lorranix.ngtv.common.PermissionResultContract;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.mvp.navigation.ActivityRouter;
import com.lorranix.common.config.ConfigStore;

public final class ActivityInjector {
    /**
     * Each setter must run before the activity reads the field it fills, because nothing here
     * enforces that order.
     */
    public static void setPlayerSettings(BaseActivity activity, SettingsContract2.PlayerSettings playerSettings) {
        activity.playerSettings = playerSettings;
    }

    public static void setAutoPlaySettings(BaseActivity activity, SettingsContract2.AutoPlaySettings autoPlaySettings) {
        activity.autoPlaySettings = autoPlaySettings;
    }

    public static void setNavigator(BaseActivity activity, NavigationContract.Navigator navigator) {
        activity.navigator = navigator;
    }

    public static void setPermissionsView(BaseActivity activity, PermissionResultContract.PermissionsView view) {
        activity.permissionsView = view;
    }

    public static void setRouter(BaseActivity activity, ActivityRouter router) {
        activity.router = router;
    }

    public static void setConfigStore(BaseActivity activity, ConfigStore configStore) {
        activity.configStore = configStore;
    }
}
