/*
 * Holds a process-wide manager, created on first use, whose flags are read from Firebase Remote
 * Config. Building the manager configures Remote Config with default settings and the bundled XML
 * defaults. It then starts an asynchronous fetch-and-activate whose outcome is only logged.
 * isEnabled reads whatever values are active at call time, so reads made before activation see the
 * XML defaults.
 */
package com.lorranix.ngtv.featureflags;

import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import timber.log.Timber;
import ua.undernet.tv.R;

public class FeatureFlagManager {
    private static FeatureFlagManager instance;
    private FeatureFlag flags;

    public FeatureFlagManager() {
        flags = new RemoteFeatureFlags();
    }

    public static FeatureFlagManager getInstance() {
        if (instance == null) {
            instance = new FeatureFlagManager();
        }
        return instance;
    }

    public FeatureFlag getFlags() {
        return flags;
    }

    private static class RemoteFeatureFlags implements FeatureFlag {

        private FirebaseRemoteConfig remoteConfig;

        public RemoteFeatureFlags() {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            remoteConfig.setDefaultsAsync(R.xml.remote_configs_default);
            remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteFeatureFlags::logFetchResult);
        }

        private static void logFetchResult(Task task) {
            if (task.isSuccessful()) {
                Timber.d("Fetch And Activate Succeeded");
            } else {
                Timber.d("Fetch Failed: %s", task.getException().getMessage());
            }
        }

        @Override
        public boolean isEnabled(String key) {
            // getBoolean returns the active value, which is the XML default until the fetch
            // activates. A key with neither a fetched nor a default value reads as false.
            boolean result = remoteConfig.getBoolean(key);
            logValue(key, Boolean.toString(result));
            return result;
        }

        private void logValue(String key, String value) {
            Timber.d("Key: " + key + " value: " + value);
        }
    }
}
