/*
 * Formats millisecond values into date, weekday, clock-time and duration strings. Most functions
 * build their formatter on each call. millisToString reuses one shared StringBuilder, so calls to
 * it must not overlap across threads.
 */
package com.lorranix.util.time

import android.content.Context
import android.text.format.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    private val twoDigitFormat = (NumberFormat.getInstance(Locale.US) as DecimalFormat).apply {
        applyPattern("00")
    }

    /**
     * Cleared at the start of each millisToString call; toString copies the text out, so earlier
     * results stay intact.
     */
    private val buffer = StringBuilder()

    @JvmStatic
    fun getDate(milliseconds: Long): String = SimpleDateFormat("dd.MM.yy").format(Date(milliseconds))

    @JvmStatic
    fun getDayOfWeek(milliseconds: Long): String = Calendar.getInstance()
        .apply { timeInMillis = milliseconds }
        .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())

    // text: "1h2min3s" style instead of "1:02:03"; seconds: show seconds in text style even after hours/minutes
    fun millisToString(millis: Long, text: Boolean, seconds: Boolean): String {
        buffer.setLength(0)
        var time = millis
        // Formats the magnitude with a leading minus, so -61000 gives "-1:01".
        if (time < 0) {
            time = -time
            buffer.append("-")
        }
        // The sub-second remainder is dropped; 3723000 ms becomes 1 hour, 2 minutes and 3 seconds.
        var totalSeconds = time / 1000
        val minutes = totalSeconds / 60
        totalSeconds %= 60
        val hours = (minutes / 60).toInt()
        val minutesOfHour = (minutes % 60).toInt()
        val secondsOfHour = (totalSeconds % 60).toInt()

        if (text) {
            if (hours > 0) buffer.append(hours).append('h')
            if (minutesOfHour > 0) buffer.append(minutesOfHour).append("min")
            // Zero parts are skipped, so 0 ms gives "". A leading "-" counts as appended text, so
            // a negative value under a minute shows seconds only when seconds is true.
            if (seconds || buffer.length == 0) {
                if (secondsOfHour > 0) buffer.append(secondsOfHour).append("s")
            }
        } else if (hours > 0) {
            buffer.append(hours).append(':')
                .append(twoDigitFormat.format(minutesOfHour)).append(':')
                .append(twoDigitFormat.format(secondsOfHour))
        } else {
            // Under an hour, minutes are unpadded, as in "5:07".
            buffer.append(minutesOfHour).append(':')
                .append(twoDigitFormat.format(secondsOfHour))
        }
        return buffer.toString()
    }




    @JvmStatic
    fun getLocalizedTimeString(timeMillis: Long, context: Context): String {
        val format = DateFormat.getTimeFormat(context).format(timeMillis)
        // Upper-cases with the default locale, which affects any letters such as AM/PM markers.
        return format.toUpperCase()
    }

    @JvmStatic
    fun getLocalizedTimeStringShort(milliseconds: Long, context: Context): String {
        // The 12-hour pattern has no AM/PM marker, so 13:05 gives "01:05".
        val format = if (DateFormat.is24HourFormat(context)) {
            SimpleDateFormat("HH:mm", Locale.US).format(milliseconds)
        } else {
            SimpleDateFormat("hh:mm", Locale.US).format(Date(milliseconds))
        }
        return format
    }
}
