// The view property of layout view_info_paid_content that the Gradle-only kotlin-android-extensions
// plugin would generate, written out as a plain findViewById.
package kotlinx.android.synthetic.main.view_info_paid_content.view

import android.view.View
import com.lorranix.ngtv.ui.channelmenu.model.CompareTariffView
import ua.undernet.tv.R

val View.view_compare_tariff: CompareTariffView
    get() = findViewById(R.id.view_compare_tariff)
