/*
 * Adapts one flag key to the Feature check. Each isEnabled call asks the shared
 * FeatureFlagManager's flags for that key and ignores the Context it is given.
 */
package com.lorranix.ngtv.featureflags;

import android.content.Context;

import com.lorranix.ngtv.feature.Feature;

public class FeatureFlagCondition implements Feature{
    private final String key;

    private FeatureFlagCondition(String key) {
        this.key = key;
    }

    public static FeatureFlagCondition forKey(String key) {
        return new FeatureFlagCondition(key);
    }

    @Override
    public boolean isEnabled(Context context) {
        return FeatureFlagManager.getInstance().getFlags().isEnabled(key);
    }
}
