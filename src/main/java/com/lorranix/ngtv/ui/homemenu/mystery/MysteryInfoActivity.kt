package com.lorranix.ngtv.ui.homemenu.mystery

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.ui.activity.BaseActivity
import ua.undernet.tv.R

/**
 * The app's description, opened from the section named after the app; OK closes it with
 * RESULT_OK, back with RESULT_CANCELED.
 */
class MysteryInfoActivity : BaseActivity() {

    override fun injectActivity(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mystery_info)
        findViewById<Button>(R.id.activity_mystery_info_btn_ok).apply {
            setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
            requestFocus()
        }
    }
}
