package com.lorranix.ngtv;

import a.a.DispatchingAndroidInjector;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import c.aa;

import java.util.Set;

/**
 * Each method only forwards its argument to App; this class keeps no state of its own.
 */
public final class AppInjector {
    public static void setActivityInjector(App app, DispatchingAndroidInjector<Activity> activityInjector) {
        app.dispatchingAndroidInjector = activityInjector;
    }

    public static void registerPlugins(App app, Set<f.a.a_2.a_3> plugins) {
        app.plantTimberTrees(plugins);
    }

    public static void setFragmentInjector(App app, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        app.dispatchFragmentInjector = fragmentInjector;
    }

    /**
     * Both Set methods hand the whole set over at once; App decides how its members are run.
     */
    public static void registerBinders(App app, Set<c.f.a.a_2<aa>> initializers) {
        app.runInitializers(initializers);
    }

    public static void registerFilters(App app, Set<c.f.a.a_2<aa>> asyncInitializers) {
        app.runAsyncInitializers(asyncInitializers);
    }
}
