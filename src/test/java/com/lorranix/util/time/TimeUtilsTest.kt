/*
 * Checks TimeUtils.millisToString in clock form, 3,723,000 ms as 1:02:03, and text form, as
 * 1h2min.
 */
package com.lorranix.util.time

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeUtilsTest {

    @Test
    fun clockFormPadsSecondsAndMinutesOnlyPastAnHour() {
        assertEquals("1:05", TimeUtils.millisToString(65_000, text = false, seconds = false))
        assertEquals("1:02:03", TimeUtils.millisToString(3_723_000, text = false, seconds = false))
        // The sign is kept and the fraction dropped: -9,999 ms is 9.999 s, shown as -0:09.
        assertEquals("-0:09", TimeUtils.millisToString(-9_999, text = false, seconds = false))
    }

    @Test
    fun textFormShowsSecondsOnlyWhenAskedOrAlone() {
        assertEquals("1h2min", TimeUtils.millisToString(3_723_000, text = true, seconds = false))
        assertEquals("1h2min3s", TimeUtils.millisToString(3_723_000, text = true, seconds = true))
        assertEquals("45s", TimeUtils.millisToString(45_000, text = true, seconds = false))
    }
}
