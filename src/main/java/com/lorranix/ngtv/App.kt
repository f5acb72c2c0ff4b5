/*
 * Sets up the process-wide application object. A static block installs the RxJava main-thread
 * scheduler, global error handler and player API before any instance exists. Dagger builds the
 * component lazily in applicationInjector, and member injection then calls the @Inject methods
 * that plant Timber trees, run the synchronous initializers and launch the background ones.
 * onCreate records the system locale, and a later configuration carrying a different locale ends
 * the process.
 */
package com.lorranix.ngtv

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.multidex.MultiDex
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.di.application.DaggerAppComponent
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.player.exomedia.PlayerApiImpl
import com.lorranix.util.time.AndroidUtil
import com.lorranix.util.time.Profiler
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.DispatchingAndroidInjector
import edu.mit.mobile.android.appupdater.log.Logger
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.ProtocolViolationException
import io.reactivex.plugins.RxJavaPlugins
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import timber.log.Timber

class App : DaggerApplication() {

    companion object {
        /** The qualifiers of the two sets of start-up tasks: run in order at start, and in the background. */
        const val INITIALIZERS = "initializers"
        const val ASYNC_INITIALIZERS = "asyncInitializers"

        init {
            // Passing true makes main-thread posts asynchronous messages, so they are not held
            // behind the looper's synchronization barriers.
            RxAndroidPlugins.setInitMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper(), true) }
            // Every error that reaches this handler is logged to analytics. Only the two listed
            // types are forwarded to the current thread's uncaught-exception handler; all others
            // are logged and then dropped.
            RxJavaPlugins.setErrorHandler { throwable: Throwable? ->
                Analytics.tracker().logException(throwable)
                if (throwable is OnErrorNotImplementedException || throwable is ProtocolViolationException) {
                    Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable)
                }
            }
            com.devbrackets.android.exomedia.ExoMedia.setPlayerApi(PlayerApiImpl)
        }
    }

    @Inject lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>
    @Inject lateinit var dispatchFragmentInjector: DispatchingAndroidInjector<Fragment>
    private var applicationComponent: AppComponent? = null
    private var defaultSystemLocale: Locale? = null

    /**
     * Throws NullPointerException if read before applicationInjector has built the component.
     */
    val appComponent: AppComponent
        get() = applicationComponent!!

    /**
     * The component is cached, so repeated calls return the same instance that appComponent
     * exposes.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        if (applicationComponent == null) {
            applicationComponent = createAppComponent()
        }
        return applicationComponent!!
    }

    @Inject
    fun plantTimberTrees(trees: @JvmSuppressWildcards Set<Timber.Tree>) {
        Logger.debug("App", "plantTimberTrees")
        // The spread turns the set into the vararg that plant expects; an empty set plants
        // nothing.
        Timber.plant(*trees.toTypedArray())
    }

    @Inject
    fun runInitializers(@Named(INITIALIZERS) initializers: @JvmSuppressWildcards Set<() -> Unit>) {
        val profiler = Profiler("App")
        // Runs on the calling thread in the set's iteration order, between profiler creation and
        // the "inits" log.
        initializers.forEach { it() }
        profiler.log("inits")
    }

    @Inject
    fun runAsyncInitializers(@Named(ASYNC_INITIALIZERS) asyncInitializers: @JvmSuppressWildcards Set<() -> Unit>) {
        Timber.d("asyncInits")
        // The returned Deferred is not kept, so no result or exception is observed here. A task
        // that throws ends the loop for the tasks after it.
        GlobalScope.async(Dispatchers.Default) {
            asyncInitializers.forEach { it() }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run here, before any class from secondary dex files is loaded, which includes code
        // in onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
        MessageToaster.initialize(this)
        Analytics.initialize(this)
        // Captured once, after super.onCreate() has performed injection; it serves as the baseline
        // for every later configuration change.
        defaultSystemLocale = Locale.getDefault()
    }

    /**
     * Exit app on locale change
     * Do nothing if locale is null
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // From Nougat on, the configuration holds a locale list, and its first entry is the
        // primary locale.
        if (AndroidUtil.isNougatOrLater()) {
            doExitIfLocaleChanged(newConfig.locales[0])
        } else {
            doExitIfLocaleChanged(newConfig.locale)
        }
    }

    /**
     * Exit processing if [Configuration.locale] changed
     */
    private fun doExitIfLocaleChanged(locale: Locale?) {
        // With no baseline, nothing happens. For example, with a baseline of en_US, a new fr_FR
        // locale exits with status 0, while en_US again or a null locale continues.
        defaultSystemLocale?.let {
            if (locale != null && it != locale) {
                System.exit(0)
            }
        }
    }

    override fun onLowMemory() {
        Analytics.event().category("APPLICATION").action("LOW_MEMORY").label("APPLICATION").send()
        super.onLowMemory()
    }

    private fun createAppComponent() = DaggerAppComponent.builder().application(this).build()

}
