/*
 * Lookup contract that answers whether the flag stored under a string key is on.
 */
package com.lorranix.ngtv.featureflags;

public interface FeatureFlag {
    boolean isEnabled(String key);
}
