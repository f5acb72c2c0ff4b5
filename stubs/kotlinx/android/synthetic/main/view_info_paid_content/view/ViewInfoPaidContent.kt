// Stand-in for the properties the kotlin-android-extensions plugin (kotlinx.android.synthetic,
// Gradle only) generates for the views of layout view_info_paid_content: plain findViewById.
package kotlinx.android.synthetic.main.view_info_paid_content.view

import android.view.View
import com.lorranix.ngtv.ui.channelmenu.model.CompareTariffView
import ua.undernet.tv.R

val View.view_compare_tariff: CompareTariffView
    get() = findViewById(R.id.view_compare_tariff)
