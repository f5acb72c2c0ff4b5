/*
 * Runs authentication whenever this screen starts and then moves on. onStart and onNewIntent
 * subscribe to the authenticator on the io scheduler and handle the result on the ui scheduler;
 * authDisposable being non-null blocks a second subscription. On success, the in-app APK updater
 * runs first if INTERNAL_UPDATE is enabled, and then the router navigates on, passing along any
 * ACTION_VIEW link. A NetworkException leads to the critical update dialog, and any other error
 * closes the app. Teardown clears authDisposable so the next start subscribes again; it runs in
 * onNewIntent, in onDestroy, and in onStop while waitingForResult is set.
 */
package com.lorranix.ngtv.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDelegate
import butterknife.BindView
import butterknife.ButterKnife
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.util.time.AndroidUtil
import com.lorranix.core.exception.NetworkException
import com.lorranix.ngtv.common.ActivityHost
import com.lorranix.ngtv.common.MigrationContract
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.feature.Features
import com.lorranix.ngtv.appupdate.MainApkUpdater
import com.lorranix.ngtv.ui.activity.BaseActivity
import com.lorranix.ngtv.utils.IntentUris
import com.lorranix.ngtv.utils.PlayStore
import dagger.android.AndroidInjection
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ua.undernet.tv.R

class AuthActivity : BaseActivity() {

    @BindView(R.id.pb_auth)
    lateinit var pbAuth: ProgressBar

    @Inject
    lateinit var migrationManager: MigrationContract.Migrator

    @Inject
    lateinit var authenticator: ActivityHost.ActivityResultHandler

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var mainApkUpdater: MainApkUpdater

    private var authDisposable: Disposable? = null
    /**
     * Set only when an activity is started with request code 375 and cleared in startNextActivity.
     * While it is set, onStop tears authentication down, so the next onStart subscribes again.
     */
    private var waitingForResult: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        ButterKnife.bind(this)
        pbAuth.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The given component is ignored; injection goes through AndroidInjection instead.
     */
    override fun injectActivity(component: AppComponent) {
        initAuthComponent()
    }

    /**
     * Инициализируем Dagger для экрана авторизации.
     */
    private fun initAuthComponent() {
        AndroidInjection.inject(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept so that getUrlFromIntent reads the link of the new intent.
        setIntent(intent)
        // Teardown must come first because startAuth does nothing while authDisposable is still
        // held.
        disposeDisposablesIfNeed()
        startAuth()
    }

    override fun onStart() {
        // Calling this on every start is harmless, since startAuth only subscribes when no
        // authentication is held.
        startAuth()
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        showProgressBarWithDelay()
    }

    private fun startAuth() {
        if (authDisposable == null) {
            if (migrationManager.isMigrationNeeded()) {
                // The returned disposable is not kept, so teardown never cancels the migration.
                migrationManager.migrate().subscribe()
            }
            // doFinally clears the analytics auth state on completion, error or disposal.
            // doOnError logs the failure before the onError handler runs.
            authDisposable = authenticator.authenticate(this)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doFinally(ClearAuthStateAction)
                .doOnError(AuthErrorLogger)
                .subscribeBy(onError = {
                    handleAuthError(it)
                }, onComplete = {
                    if (Features.INTERNAL_UPDATE.isEnabled(this)) {
                        checkUpdate()
                    } else {
                        startNextActivity()
                    }
                })
        }
    }

    private fun handleAuthError(e: Throwable) {
        if (e is NetworkException) {
            if (Features.INTERNAL_UPDATE.isEnabled(this)) {
                // Any updater event other than Error falls through to the critical update dialog.
                // An Error is logged and the app exits.
                mainApkUpdater.start(this, 0L) {
                    if (it is MainApkUpdater.Event.Error) {
                        Analytics.crashlytics.logException(it.cause)
                        exitFromApp()
                    } else {
                        showCriticalUpdateDialog()
                    }
                }
            } else {
                showCriticalUpdateDialog()
            }
        } else {
            exitFromApp()
        }
    }

    private fun showCriticalUpdateDialog() {
        // Completing the dialog opens the store page for this package; an error from the dialog
        // exits the app.
        navigator.showCriticalUpdateDialog().subscribeBy(onError = {
            exitFromApp()
        }, onComplete = {
            PlayStore.open(applicationContext, packageName)
        })
    }

    private fun checkUpdate() {
        mainApkUpdater.start(this, 0L) {
            // Exit ends the app. An Error is logged but still lets navigation continue, as does
            // every other event.
            if (it is MainApkUpdater.Event.Exit) {
                AndroidUtil.exitFromApp(this)
            } else if (it is MainApkUpdater.Event.Error) {
                Analytics.crashlytics.logException(it.cause)
                startNextActivity()
            } else {
                startNextActivity()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // hide transitions between activities
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        if (waitingForResult) {
            disposeDisposablesIfNeed()
        }
        // Hides the bar in case the delayed show from onResume already made it visible.
        pbAuth.visibility = View.GONE
        super.onStop()
    }

    /**
     * Отклеиваем аутентификацию.
     */
    private fun disposeDisposablesIfNeed() {
        // The subscription is disposed and nulled so that startAuth can subscribe again; the
        // authenticator is then detached from this activity.
        mainApkUpdater.release()
        releaseResources()
        authenticator.detach(this)
    }

    private fun releaseResources() {
        DisposableUtils.dispose(authDisposable)
        authDisposable = null
    }

    override fun onDestroy() {
        disposeDisposablesIfNeed()
        super.onDestroy()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // No other request code marks the screen as waiting.
        if (requestCode == 375) {
            waitingForResult = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the authenticator, whatever its request code.
        authenticator.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Переход на следующую активити.
     */
    private fun startNextActivity() {
        // Cleared so that a later onStop no longer disposes the finished flow.
        waitingForResult = false
        // For example, an ACTION_VIEW intent with data yields the extracted URI string, which is
        // passed under "path_to_file". Without such an intent, navigation gets no bundle.
        val url = getUrlFromIntent()
        if (url != null) {
            val bundle = Bundle()
            bundle.putString("path_to_file", url)
            router.navigateFurther(this, bundle)
        } else {
            router.navigateFurther(this)
        }
    }

    private fun exitFromApp() {
        AndroidUtil.exitFromApp(this)
    }

    private fun showProgressBarWithDelay() {
        // A one-shot timer whose subscription is not stored, so it is not disposed with the other
        // work.
        Flowable.just(Any())
            .delay(1L, TimeUnit.SECONDS)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(Consumer {
                // showProgress lives in the companion, so its value is shared by every instance.
                if (pbAuth != null && showProgress) {
                    pbAuth.visibility = View.VISIBLE
                }
            })
    }

    private fun getUrlFromIntent(): String? {
        val intent = intent
        // Returns null unless the action is ACTION_VIEW with data. Even then, IntentUris.extract
        // may return null.
        return if (intent != null && TextUtils.equals(intent.action, Intent.ACTION_VIEW) && intent.data != null) {
            IntentUris.extract(intent, this)?.toString()
        } else {
            null
        }
    }

    companion object {
        init {
            // Runs once when the class loads, before any onCreate; onCreate enables the same
            // setting again.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        private var showProgress = true
    }


    /**
     * A stateless singleton, so the same instance serves every subscription.
     */
    private object ClearAuthStateAction : Action {
        override fun run() {
            Analytics.auth.clear()
        }
    }

    /**
     * Every error is reported both to the auth analytics and to crashlytics.
     */
    private object AuthErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Analytics.auth.logError(e)
            Analytics.crashlytics.logException(e)
        }
    }
}
