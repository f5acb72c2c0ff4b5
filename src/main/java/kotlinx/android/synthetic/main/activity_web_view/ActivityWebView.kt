// The view property of layout activity_web_view that the Gradle-only kotlin-android-extensions
// plugin would generate, written out as a plain findViewById.
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import ua.undernet.tv.R

val Activity.web_view: WebView
    get() = findViewById(R.id.web_view)
