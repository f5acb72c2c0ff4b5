/*
 * Provides the app's fixed configuration to Dagger: app, auth, source and endpoint settings. Each
 * setting is either a constant or a boolean or string read through ResourceProvider. Only
 * AuthConfig is a singleton; the others are rebuilt on each injection.
 */
package com.lorranix.ngtv.di

import com.lorranix.common.android.ResourceProvider
import com.lorranix.core.AuthConfig
import com.lorranix.core.EndpointConfig
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ua.undernet.tv.R

@Module
open class ConfigModule {

    /**
     * Only hasMultiPlatformApps comes from resources. The three visibility and resource flags are
     * constants.
     */
    @Provides
    fun provideAppConfig(resourceProvider: ResourceProvider): AppConfig =
        AppConfig(
            additionalBgVisible = true,
            menuVisible = true,
            ignoreResEnabled = false,
            hasMultiPlatformApps = resourceProvider.getBoolean(R.bool.has_multi_platform_apps)
        )

    /**
     * As a singleton, this reads its resources once. The client id is always 106 and promo is
     * always off, whatever the resources say.
     */
    @Provides
    @Singleton
    open fun provideAuthConfig(resourceProvider: ResourceProvider): AuthConfig =
        AuthConfig(
            auth_serverless_enabled = resourceProvider.getBoolean(R.bool.auth_config_servless),
            auth_mac_enabled = resourceProvider.getBoolean(R.bool.auth_config_enable_mac),
            auth_config_always_promo = resourceProvider.getBoolean(R.bool.auth_config_always_promo),
            auth_always_use_local_cdn_link = resourceProvider.getBoolean(R.bool.auth_config_force_use_custom_cdn),
            auth_app_client_id = 106,
            auth_b2c_enabled = resourceProvider.getBoolean(R.bool.auth_config_b2c_enabled),
            promo_enabled = false
        )

    /**
     * Each getter reads its resource on every access instead of keeping the value from when the
     * object was built.
     */
    @Provides
    open fun provideSourceConfig(resourceProvider: ResourceProvider): SourcesConfig =
        object : SourcesConfig {
            override val enableLocalChannel: Boolean
                get() = resourceProvider.getBoolean(R.bool.source_config_local_channel_enabled)
            override val enablePlaylistCaching: Boolean
                get() = resourceProvider.getBoolean(R.bool.source_config_caching_playlist_enabled)
            // This reads the same resource as AuthConfig's auth_b2c_enabled, so both flags are
            // always equal.
            override val enableFetchPaidChannels: Boolean
                get() = resourceProvider.getBoolean(R.bool.auth_config_b2c_enabled)
            // Custom playlists are always disabled here.
            override val enableCustomPlaylist: Boolean
                get() = false
        }

    /**
     * The comparison of two equal literals is always false, so EndpointConfig gets isDevStage
     * false while the dev URLs are still read and passed.
     */
    @Provides
    open fun provideEndpointConfig(resourceProvider: ResourceProvider): EndpointConfig =
        EndpointConfig(
            // the build environment of this variant is always "prod"
            isDevStage = "prod" != "prod",
            baseUrlDev = resourceProvider.getString(R.string.base_url_dev),
            baseUrlProd = resourceProvider.getString(R.string.base_url_prod),
            b2cUrlDev = resourceProvider.getString(R.string.b2c_url_dev),
            b2cUrlProd = resourceProvider.getString(R.string.b2c_url_prod)
        )
}
