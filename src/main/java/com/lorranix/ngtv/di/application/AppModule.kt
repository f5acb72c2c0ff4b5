/*
 * Wires the app's Dagger graph. It pulls in the listed feature modules, binds the Application as
 * the Context every other provider receives, adds startup lambdas to the sets named by
 * App.INITIALIZERS and App.ASYNC_INITIALIZERS, and builds the shared services. The providers feed
 * one another. VolumeSource becomes VolumeController, then VolumeState. ChannelState collects the
 * presenters. KeyEventHandler takes both. One SharedPrefManager stands behind every
 * SettingsContract2 interface. Providers marked @Singleton give one instance per component, and
 * the others give a new object on each injection.
 */
package com.lorranix.ngtv.di.application

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.di.ApiB2CModule
import com.lorranix.di.AuthB2CModule
import com.lorranix.di.B2CCoreModule
import com.lorranix.ngtv.App
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.appupdate.MainApkUpdater
import com.lorranix.ngtv.common.ChannelState
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.MigrationContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.di.ConfigModule
import com.lorranix.ngtv.di.CustomSourceModule
import com.lorranix.ngtv.di.DefaultSourceModule
import com.lorranix.ngtv.di.EpgModule
import com.lorranix.ngtv.di.PlaylistModule
import com.lorranix.ngtv.di.TimeshiftModule
import com.lorranix.ngtv.di.auth.AppAuthModule
import com.lorranix.ngtv.di.auth.AuthActivityModule
import com.lorranix.ngtv.di.auth.AuthenticatorModule
import com.lorranix.ngtv.di.channel.ChannelModule
import com.lorranix.ngtv.di.settings.SettingsModule
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.dialog.DialogManager
import com.lorranix.ngtv.domain.dialog.KeyEventHandler
import com.lorranix.ngtv.domain.helpers.PermissionManager
import com.lorranix.ngtv.feature.CatchUpChecker
import com.lorranix.ngtv.featureflags.FeatureFlagManager
import com.lorranix.ngtv.lifecycle.ActivityTracker
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.channelmenu.ChannelMenuModule
import com.lorranix.ngtv.ui.channelmenu.infotelecast.presenter.InfoTelecastPresenter
import com.lorranix.ngtv.ui.clock.ClockContract
import com.lorranix.ngtv.ui.clock.ClockPresenter
import com.lorranix.ngtv.ui.homemenu.HomeMenuContract
import com.lorranix.ngtv.ui.homemenu.HomeMenuModule
import com.lorranix.ngtv.ui.main.PlaybackContract
import com.lorranix.ngtv.ui.main.PlaybackModule
import com.lorranix.ngtv.ui.migration.MigrationManager
import com.lorranix.ngtv.ui.parentalcontrol.ParentalControlModule
import com.lorranix.ngtv.ui.screen.ScreenContract
import com.lorranix.ngtv.ui.screen.ScreenModule
import com.lorranix.ngtv.ui.selector.SelectorOfChannelContract
import com.lorranix.ngtv.ui.selector.SelectorOfChannelModule
import com.lorranix.omegatv.auth.di.AuthNetworkModule
import com.lorranix.omegatv.auth.di.AuthOmegaTvModule
import com.lorranix.omegatv.auth.ui.di.AuthUiModule
import com.lorranix.omegatv.auth.ui.di.OmegaAuthModule
import com.lorranix.player.volume.VolumeController
import com.lorranix.player.volume.VolumeSource
import com.lorranix.player.volume.VolumeState
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule
import dagger.multibindings.IntoSet
import javax.inject.Named
import javax.inject.Singleton
import timber.log.Timber

/**
 * The application's graph: every module of the app, and what the app itself builds.
 */
@Module(
    includes = [
        AndroidInjectionModule::class, AndroidSupportInjectionModule::class, AuthActivityModule::class,
        ConfigModule::class, ReleaseAppModule::class, AnalyticsModule::class, CrashReporterModule::class,
        AppAuthModule::class, AuthenticatorModule::class, AuthNetworkModule::class, AuthOmegaTvModule::class,
        OmegaAuthModule::class, ApiB2CModule::class, AuthB2CModule::class, B2CCoreModule::class,
        DefaultSourceModule::class, CustomSourceModule::class, PlaylistModule::class, EpgModule::class,
        TimeshiftModule::class, ChannelModule::class, SettingsModule::class, ChannelMenuModule::class,
        HomeMenuModule::class, ParentalControlModule::class, ScreenModule::class, SelectorOfChannelModule::class,
        PlaybackModule::class, AuthUiModule::class
    ]
)
class AppModule {

    /**
     * Every Context parameter in this module resolves to the Application, so singletons built from
     * it keep the application context rather than an activity's.
     */
    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    @IntoSet
    @Named(App.INITIALIZERS)
    fun provideFirebaseInitializer(application: Application): () -> Unit = { FirebaseApp.initializeApp(application) }

    /**
     * The ActivityTracker is created only when the lambda runs. Each resume and pause is then
     * logged under the tag "Lifecycle" with the activity's simple class name, so an activity class
     * Foo logs "resumed Foo" and then "paused Foo".
     */
    @Provides
    @IntoSet
    @Named(App.INITIALIZERS)
    fun provideLifecycleLogger(application: Application): () -> Unit = {
        ActivityTracker(application).addListener(object : ActivityTracker.ActivityLifecycleListener() {
            override fun onResumed(activity: Activity) {
                Timber.tag("Lifecycle").d("resumed %s", activity.javaClass.simpleName)
            }

            override fun onPaused(activity: Activity) {
                Timber.tag("Lifecycle").d("paused %s", activity.javaClass.simpleName)
            }
        })
    }

    /**
     * Placed in the ASYNC_INITIALIZERS set rather than INITIALIZERS. The lambda's only work is the
     * first FeatureFlagManager.getInstance() call, so whatever that access sets up happens with
     * that set.
     */
    @Provides
    @IntoSet
    @Named(App.ASYNC_INITIALIZERS)
    fun provideInitializerRemoteConfig(application: Application, appConfig: AppConfig): () -> Unit = {
        FeatureFlagManager.getInstance()
    }

    /**
     * Singleton, so every injection point shares one info presenter. It receives the singleton
     * ChannelState and the ChannelListView from ChannelModule.
     */
    @Provides
    @Singleton
    fun provideInfoTelecastPresenter(
        channelListView: MainScreenContract.ChannelListView,
        videoCatalog: DataSourceContract.VideoCatalog,
        schedulerProvider: SchedulerProvider,
        resourceProvider: ResourceProvider,
        catchUpManager: CatchUpManager,
        channelState: ChannelState,
        appAnalytics: AppAnalytics
    ): InfoTelecastPresenter = InfoTelecastPresenter(
        channelListView, videoCatalog, schedulerProvider, resourceProvider, catchUpManager, channelState, appAnalytics
    )

    /**
     * PermissionManager is visible only through PermissionsView. Being a singleton, the same
     * instance serves ChannelsUseCase's storage request and MainApkUpdater.
     */
    @Provides
    @Singleton
    fun providePermissionManager(
        navigator: NavigationContract.Navigator,
        parentalSettings: SettingsContract2.ParentalSettings
    ): PermissionResultContract.PermissionsView = PermissionManager(navigator, parentalSettings)

    /**
     * Second step of the volume chain: VolumeSource feeds VolumeController, which feeds
     * VolumeState. Each step is a singleton, so all of them act on one volume.
     */
    @Provides
    @Singleton
    fun provideIVolumeController(volumeSource: VolumeSource): VolumeController = VolumeController(volumeSource)

    /**
     * KeyEventHandler offers each key to this VolumeState first, and a key it reports as handled
     * goes no further.
     */
    @Provides
    @Singleton
    fun provideDpadVolumeController(volumeController: VolumeController): VolumeState = VolumeState(volumeController)

    /**
     * ChannelState gathers the drawer view and five presenters. KeyEventHandler passes it every
     * key that volume handling leaves, and InfoTelecastPresenter receives this same instance.
     */
    @Provides
    @Singleton
    fun provideChannelState(
        navigationDrawerView: MainScreenContract.NavigationDrawerView,
        screenPresenter: ScreenContract.Presenter,
        homeMenuPresenter: HomeMenuContract.Presenter,
        selectorPresenter: SelectorOfChannelContract.Presenter,
        playbackPresenter: PlaybackContract.Presenter,
        clockPresenter: ClockContract.Presenter
    ): ChannelState = ChannelState(
        navigationDrawerView, screenPresenter, homeMenuPresenter, selectorPresenter, playbackPresenter, clockPresenter
    )

    /**
     * A single ConfigStore is shared by KeyEventHandler and ActivityRouter.
     */
    @Provides
    @Singleton
    fun provideConfigStore(context: Context): ConfigStore = ConfigStore(context)

    @Provides
    @Singleton
    fun provideKeyEventHandler(
        channelState: ChannelState,
        volumeState: VolumeState,
        configStore: ConfigStore,
        playerListener: AppContextHolder,
        catchUpChecker: CatchUpChecker
    ): KeyEventHandler = KeyEventHandler(channelState, volumeState, configStore, playerListener, catchUpChecker)

    /**
     * Singleton, so the channel up and down keys reset the same holder that other users of
     * AppContextHolder see.
     */
    @Provides
    @Singleton
    fun provideScreenHelper(context: Context): AppContextHolder = AppContextHolder(context)

    /**
     * DialogManager needs no dependencies. It is the only Navigator, used by PermissionManager and
     * by the continue-watching dialog.
     */
    @Provides
    @Singleton
    fun provideDialogManager(): NavigationContract.Navigator = DialogManager()

    /**
     * Unscoped, so each injection creates its own CatchUpChecker over the application context.
     */
    @Provides
    fun provideFeatureManager(context: Context): CatchUpChecker = CatchUpChecker(context)

    @Provides
    @Singleton
    fun provideClockPresenter(): ClockContract.Presenter = ClockPresenter()

    @Provides
    @Singleton
    fun provideVolumeSource(context: Context): VolumeSource = VolumeSource(context)

    /**
     * Unscoped, so each injection gets a new ResourceProvider.
     */
    @Provides
    fun provideResourceProvider(context: Context): ResourceProvider = ResourceProvider(context)

    /**
     * Unscoped as well, so each injection gets a new ConnectionChecker.
     */
    @Provides
    fun provideConnectionChecker(context: Context): ConnectionChecker = ConnectionChecker(context)

    /**
     * One Room database per component. The two migrations are applied in sequence, so a file at
     * version 2 opened by a version-4 schema runs MIGRATION_2_3 and then MIGRATION_3_4.
     */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            .addMigrations(AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4)
            .build()

    /**
     * Not scoped here. Whether every injection sees the same manager depends on
     * SharedPrefManager.getInstance.
     */
    @Provides
    fun provideSharedPrefManager(context: Context): SharedPrefManager = SharedPrefManager.getInstance(context)

    /**
     * This and the next five providers cast the manager to one settings interface each, so all six
     * settings views read and write the preferences behind the manager that
     * provideSharedPrefManager returns.
     */
    @Provides
    fun providePlayerSettings(preferences: SharedPrefManager): SettingsContract2.PlayerSettings = preferences

    @Provides
    fun provideAutoPlaySettings(preferences: SharedPrefManager): SettingsContract2.AutoPlaySettings = preferences

    @Provides
    fun provideNotificationSettings(preferences: SharedPrefManager): SettingsContract2.NotificationSettings = preferences

    @Provides
    fun provideParentalSettings(preferences: SharedPrefManager): SettingsContract2.ParentalSettings = preferences

    @Provides
    fun provideAccountSettings(preferences: SharedPrefManager): SettingsContract2.AccountSettings = preferences

    @Provides
    fun provideProfileSettings(preferences: SharedPrefManager): SettingsContract2.ProfileSettings = preferences

    /**
     * The router's guidePreferences argument is the NotificationSettings binding, which means the
     * SharedPrefManager above.
     */
    @Provides
    @Singleton
    fun provideActivityRouter(
        context: Context,
        guidePreferences: SettingsContract2.NotificationSettings,
        configStore: ConfigStore
    ): ActivityRouter = ActivityRouter(context, guidePreferences, configStore)

    /**
     * Unscoped, so each injection builds a new updater, while the PermissionsView it receives is
     * the singleton PermissionManager.
     */
    @Provides
    fun provideMainApkUpdater(
        context: Context,
        permissionsView: PermissionResultContract.PermissionsView,
        resourceProvider: ResourceProvider
    ): MainApkUpdater = MainApkUpdater(context, permissionsView, resourceProvider)

    /**
     * MigrationManager gets the shared preferences and an ActivityResultHandler, and is exposed
     * only as MigrationContract.Migrator.
     */
    @Provides
    fun provideMigrationManager(
        preferences: SharedPrefManager,
        authenticator: com.lorranix.ngtv.common.ActivityHost.ActivityResultHandler
    ): MigrationContract.Migrator = MigrationManager(preferences, authenticator)

    private companion object {
        // Room opens a database file by this name in the app's database directory.
        const val DATABASE_NAME = "ngtv.db"
    }
}
