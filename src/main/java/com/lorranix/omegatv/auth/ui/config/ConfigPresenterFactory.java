/*
 * Dagger factory whose get builds an EventTracker, not a presenter, around the AnalyticsManager
 * taken from clientProvider; a new tracker is created on every call.
 */
package com.lorranix.omegatv.auth.ui.config;

import com.lorranix.tools.analytics.AnalyticsManager;
import dagger.internal.Factory;

public final class ConfigPresenterFactory implements Factory<EventTracker> {
  private final javax.inject.Provider<AnalyticsManager> clientProvider;

  public ConfigPresenterFactory(javax.inject.Provider<AnalyticsManager> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public EventTracker get() {
    return new EventTracker(clientProvider.get());
  }

  public static ConfigPresenterFactory create(javax.inject.Provider<AnalyticsManager> clientProvider) {
    return new ConfigPresenterFactory(clientProvider);
  }
}
