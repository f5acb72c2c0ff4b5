package com.lorranix.ngtv.widgets.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import ua.undernet.tv.R

/**
 * The bar over the home menu: a back button, the app's name and a menu button that is marked
 * (activated) while a section's content is shown.
 */
class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val btnBack: Button
    private val btnMenu: Button
    private var listener: HeaderContract.OnHeaderViewClickListener? = null

    init {
        View.inflate(context, R.layout.view_header, this)
        btnBack = findViewById(R.id.header_view_btn_back)
        btnMenu = findViewById(R.id.header_view_btn_menu)
        btnBack.setOnClickListener { listener?.onBackClick() }
        btnMenu.setOnClickListener { listener?.onMenuClick() }
    }

    fun setOnHeaderViewClickListener(listener: HeaderContract.OnHeaderViewClickListener?) {
        this.listener = listener
    }

    fun showContentOpened() {
        btnMenu.isActivated = true
    }

    fun showContentClosed() {
        btnMenu.isActivated = false
    }
}
