/*
 * Shows one EPG program as a title plus a time range inside a LinearLayout that inflates its own
 * layout. setup fills the title and time views from the program and always hides the date view.
 */
package com.lorranix.ngtv.ui.screen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorranix.ngtv.AppResourceIds
import com.lorranix.ngtv.data.epg.Program
import java.text.SimpleDateFormat
import ua.undernet.tv.R

class ProgramInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both formatters use the default locale and time zone. format receives the program's
     * millisecond values as numbers, which SimpleDateFormat treats as epoch milliseconds.
     */
    private val programTimeFormatLong = SimpleDateFormat("dd MMM, EEEE  HH:mm")
    private val programTimeFormat = SimpleDateFormat("HH:mm")

    init {
        inflate(context, R.layout.view_program_info, this)
    }

    val tvProgramTitle: TextView = findViewById(AppResourceIds.ViewIdGroup.program_info_title)
    val tvTime: TextView = findViewById(AppResourceIds.ViewIdGroup.program_info_time)
    val tvDate: TextView = findViewById(AppResourceIds.ViewIdGroup.program_info_date)

    fun setup(program: Program) {
        val title = findViewById<TextView>(AppResourceIds.ViewIdGroup.program_info_title)
        title.text = program.fullName
        val time = findViewById<TextView>(AppResourceIds.ViewIdGroup.program_info_time)
        // Only the start carries day, month and weekday. The stop shows just hours and minutes, so
        // a program that ends after midnight displays no second date.
        time.text =
            programTimeFormatLong.format(program.startAtMillis) + " - " + programTimeFormat.format(program.stopAtMillis)
        val date = findViewById<TextView>(AppResourceIds.ViewIdGroup.program_info_date)
        // The date view is hidden on every call, so the date appears only as part of the time
        // text.
        date.visibility = View.GONE
    }

}
