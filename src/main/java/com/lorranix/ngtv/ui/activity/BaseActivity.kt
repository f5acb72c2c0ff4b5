/*
 * Base for the app's screens: onCreate runs the subclass's injectActivity with the application's
 * AppComponent, then the superclass setup, then attaches the activity to the navigator and the
 * permissions view. Each onResume hands the activity to the router as the current context and
 * calls ScreenUtil.dimStatusBar with the player's highQuality setting. Activity and permission
 * results reach the permissions view after the superclass has seen them. onDestroy undoes the
 * router, navigator and permissions attachments before the superclass teardown.
 */
package com.lorranix.ngtv.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorranix.common.config.ConfigStore
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.util.time.ScreenUtil
import javax.inject.Inject

/**
 * A screen of the app: injected when created, it lends itself to the dialogs, the permission
 * requests and the router while it is in front, forwards their results to them, and follows the
 * full-screen setting.
 */
abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var playerSettings: SettingsContract2.PlayerSettings

    @Inject
    lateinit var autoPlaySettings: SettingsContract2.AutoPlaySettings

    @Inject
    lateinit var navigator: NavigationContract.Navigator

    @Inject
    lateinit var permissionsView: PermissionResultContract.PermissionsView

    @Inject
    lateinit var router: ActivityRouter

    @Inject
    lateinit var configStore: ConfigStore

    abstract fun injectActivity(component: AppComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so code run during the superclass setup, such as
        // restored fragments, already finds the fields set; the application must be App or the
        // cast throws.
        injectActivity((application as App).appComponent)
        super.onCreate(savedInstanceState)
        navigator.attach(this)
        permissionsView.attach(this)
    }

    override fun onResume() {
        super.onResume()
        // Done on every resume, not only on create, so the router follows whichever activity has
        // come back to the front.
        router.provideCurrentActivityContext(this)
        ScreenUtil.dimStatusBar(this, playerSettings.highQuality)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionsView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while the activity is still whole.
        router.releaseActivityContext(this)
        navigator.detach(this)
        permissionsView.detach(this)
        super.onDestroy()
    }
}
