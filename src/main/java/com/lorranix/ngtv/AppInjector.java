/*
 * Hands dependencies built elsewhere to an App. Two methods set App's injector fields directly,
 * and three pass a set of Timber trees or initializer functions on to App's own methods. None of
 * these methods checks its arguments or keeps state of its own.
 */
package com.lorranix.ngtv;

import dagger.android.DispatchingAndroidInjector;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Set;

public final class AppInjector {
    public static void setActivityInjector(App app, DispatchingAndroidInjector<Activity> activityInjector) {
        app.dispatchingAndroidInjector = activityInjector;
    }

    public static void plantTimberTrees(App app, Set<timber.log.Timber.Tree> trees) {
        app.plantTimberTrees(trees);
    }

    public static void setFragmentInjector(App app, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        app.dispatchFragmentInjector = fragmentInjector;
    }

    /**
     * Whether the initializers run, in what order and on which thread is decided by
     * App.runInitializers, not here.
     */
    public static void runInitializers(App app, Set<Function0<Unit>> initializers) {
        app.runInitializers(initializers);
    }

    public static void runAsyncInitializers(App app, Set<Function0<Unit>> asyncInitializers) {
        app.runAsyncInitializers(asyncInitializers);
    }
}
