package com.lorranix.omegatv.auth.ui.b2c

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lorranix.mapper.TariffInfo
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.util.format.formatPrice

/**
 * One tariff's panel: its name, price per month and description.
 */
class TariffInfoView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val price = TextView(context)
    private val description = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = resources.getDimensionPixelSize(R.dimen.margin_padding_large)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_tariff_info)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        listOf(title, price, description).forEach {
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.setTextColor(resources.getColor(R.color.auth_text))
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setup(tariffInfo: TariffInfo) {
        title.text = tariffInfo.title
        price.text = context.getString(R.string.tariff_price_per_month, tariffInfo.price.formatPrice(), tariffInfo.currency)
        description.text = tariffInfo.description
    }
}
