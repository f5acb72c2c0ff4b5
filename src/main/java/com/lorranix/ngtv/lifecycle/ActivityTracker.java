/*
 * Lets callers observe every activity of the application through an abstract listener whose hooks
 * do nothing by default. The tracker takes the application from any context. On API 14 or later it
 * builds a dispatcher that wraps each added listener in an ActivityLifecycleCallbacks and
 * registers it with the application. Each lifecycle event is forwarded to the matching listener
 * hook. Below API 14 no dispatcher exists and addListener reports false. The dispatcher also keeps
 * every wrapper it registers in a set.
 */
package com.lorranix.ngtv.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    private final Application application;
    private LifecycleDispatcher dispatcher;

    public ActivityTracker(Context context) {
        // The application context is cast to Application, so a context whose application context
        // is not an Application makes the constructor throw.
        application = (Application) context.getApplicationContext();
        // registerActivityLifecycleCallbacks exists only from ICE_CREAM_SANDWICH (API 14), so on
        // older versions dispatcher stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dispatcher = new LifecycleDispatcher(application);
        }
    }

    public boolean addListener(ActivityLifecycleListener listener) {
        // The short circuit skips the dispatcher on old API levels. The result is true only when a
        // dispatcher exists and registered the listener.
        return dispatcher != null && dispatcher.register(listener);
    }

    private static class LifecycleDispatcher {
        private final Application application;
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

        LifecycleDispatcher(Application application) {
            this.application = application;
        }

        /**
         * Each call builds a new wrapper object, so adding the same listener twice registers two
         * callbacks and delivers every event to it twice.
         */
        private boolean register(ActivityLifecycleListener listener) {
            // Returns false only if the dispatcher was handed a null application; otherwise
            // registration always reports true.
            if (application != null) {
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        listener.onStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        listener.onResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        listener.onPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        listener.onStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onSaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        listener.onDestroyed(activity);
                    }
                };
                application.registerActivityLifecycleCallbacks(callback);
                // The set holds a strong reference to each wrapper, in addition to the
                // application's own registration.
                callbacks.add(callback);
                return true;
            }

            return false;
        }
    }

    @SuppressWarnings("unused")
    public static abstract class ActivityLifecycleListener {
        public void onStarted(Activity activity) {
        }

        public void onCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onResumed(Activity activity) {
        }

        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onPaused(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }

        public void onDestroyed(Activity activity) {
        }
    }
}
