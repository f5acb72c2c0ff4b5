/*
 * Dagger factory for the channel metadata repository: get() takes the database from its provider
 * and passes it to the module's createMetadataRepository.
 */
package com.lorranix.ngtv.di.channel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.ngtv.data.database.db.AppDatabase;
import com.lorranix.ngtv.data.repository.metadatachannel.MetadataChannelRepository;

import javax.inject.Provider;

public final class DatabaseRepositoryFactory implements Factory<MetadataChannelRepository> {
  private final ChannelModule component;

  private final Provider<AppDatabase> databaseProvider;

  public DatabaseRepositoryFactory(
      ChannelModule component, Provider<AppDatabase> databaseProvider) {
    this.component = component;
    this.databaseProvider = databaseProvider;
  }

  /**
   * A new call to createMetadataRepository is made on each get(), and the database provider is
   * asked again each time.
   */
  @Override
  public MetadataChannelRepository get() {
    return provideRepository(component, databaseProvider.get());
  }

  public static DatabaseRepositoryFactory create(
      ChannelModule component, Provider<AppDatabase> databaseProvider) {
    return new DatabaseRepositoryFactory(component, databaseProvider);
  }

  public static MetadataChannelRepository provideRepository(
      ChannelModule instance, AppDatabase database) {
    // A null from createMetadataRepository becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.createMetadataRepository(database),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
