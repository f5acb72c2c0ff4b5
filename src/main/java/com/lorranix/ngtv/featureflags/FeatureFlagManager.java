package com.lorranix.ngtv.featureflags;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.l;

import ua.undernet.tv.R;

/**
 * Holds the single feature flag source for the process, backed by Firebase remote config.
 */
public class FeatureFlagManager {
    private static FeatureFlagManager instance;
    private FeatureFlag flags;

    public FeatureFlagManager() {
        flags = new RemoteFeatureFlags();
    }

    /**
     * Created lazily on first call and reused after that.
     */
    public static FeatureFlagManager getInstance() {
        if (instance == null) {
            instance = new FeatureFlagManager();
        }
        return instance;
    }

    public FeatureFlag getFlags() {
        return flags;
    }

    /**
     * FeatureFlag backed by the remote config instance prepared in the constructor.
     */
    private static class RemoteFeatureFlags implements FeatureFlag {

        private com.google.firebase.remoteconfig.a_2 remoteConfig;

        public RemoteFeatureFlags() {
            remoteConfig = com.google.firebase.remoteconfig.a_2.a();
            remoteConfig.a(new l.a_2().a());
            remoteConfig.a(R.xml.remote_configs_default);
            // Only the outcome of the returned Task is logged. Flags are read on demand in
            // isEnabled, not here.
            remoteConfig.b().addOnCompleteListener(RemoteFeatureFlags::logFetchResult);
        }

        private static void logFetchResult(Task task) {
            if (task.isSuccessful()) {
                f.a.a_2.a("Fetch And Activate Succeeded", new Object[0]);
            } else {
                f.a.a_2.a("Fetch Failed: %s", new Object[]{task.getException().getMessage()});
            }
        }

        @Override
        public boolean isEnabled(String key) {
            // Every lookup is logged with its key and resolved value.
            boolean result = remoteConfig.b(key);
            logValue(key, Boolean.toString(result));
            return result;
        }

        private void logValue(String key, String value) {
            f.a.a_2.a("Key: " + key + " value: " + value, new Object[0]);
        }
    }
}
