/*
 * Builds styled toasts from one shared Config. Every public method ends in make(), which wraps the
 * text in a padded, rounded TextView coloured by type, sets gravity, offsets and duration, records
 * the toast as current and returns it without calling show(). String-resource overloads resolve
 * the text and forward it. Short forms sit at bottom-centre with LENGTH_SHORT; gravity forms add
 * both x offsets and use LENGTH_LONG.
 */
package com.lorranix.toast

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Styled toasts: info (accent colour), error (red) and success (green). The short form shows
 * briefly at the bottom; the form with a gravity shows longer where it is told. A badge puts the
 * type's mark before the text.
 */
object Toaster {
    /**
     * The last toast built by make(), kept so cancelCurrent() can cancel it; each new toast
     * overwrites it whether or not that toast is ever shown.
     */
    private var current: Toast? = null

    @JvmStatic
    fun cancelCurrent() {
        // Cancels only the most recently built toast, because earlier ones are not tracked.
        current?.cancel()
        current = null
    }

    /**
     * xOffset shifts the toast sideways from bottom-centre; the y offset is fixed at 0.
     */
    @JvmStatic
    fun info(context: Context, message: String, xOffset: Int, badge: Boolean) =
        make(context, message, Type.INFO, badge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, xOffset, 0, Toast.LENGTH_SHORT)

    @JvmStatic
    fun info(context: Context, @StringRes message: Int, xOffset: Int, badge: Boolean) =
        info(context, context.getString(message), xOffset, badge)

    /**
     * The final x offset is xOffset plus xOff, so 10 and 5 give 15; yOff is used as given.
     */
    @JvmStatic
    fun info(context: Context, message: String, xOffset: Int, badge: Boolean, gravity: Int, xOff: Int, yOff: Int) =
        make(context, message, Type.INFO, badge, gravity, xOffset + xOff, yOff, Toast.LENGTH_LONG)

    @JvmStatic
    fun info(context: Context, @StringRes message: Int, xOffset: Int, badge: Boolean, gravity: Int, xOff: Int, yOff: Int) =
        info(context, context.getString(message), xOffset, badge, gravity, xOff, yOff)

    @JvmStatic
    fun error(context: Context, message: String, xOffset: Int, badge: Boolean) =
        make(context, message, Type.ERROR, badge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, xOffset, 0, Toast.LENGTH_SHORT)

    @JvmStatic
    fun error(context: Context, @StringRes message: Int, xOffset: Int, badge: Boolean) =
        error(context, context.getString(message), xOffset, badge)

    @JvmStatic
    fun error(context: Context, message: String, xOffset: Int, badge: Boolean, gravity: Int, xOff: Int, yOff: Int) =
        make(context, message, Type.ERROR, badge, gravity, xOffset + xOff, yOff, Toast.LENGTH_LONG)

    @JvmStatic
    fun error(context: Context, @StringRes message: Int, xOffset: Int, badge: Boolean, gravity: Int, xOff: Int, yOff: Int) =
        error(context, context.getString(message), xOffset, badge, gravity, xOff, yOff)

    /**
     * Success has no string-resource overloads, so callers pass resolved text.
     */
    @JvmStatic
    fun success(context: Context, message: String, xOffset: Int, badge: Boolean) =
        make(context, message, Type.SUCCESS, badge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, xOffset, 0, Toast.LENGTH_SHORT)

    @JvmStatic
    fun success(context: Context, message: String, xOffset: Int, badge: Boolean, gravity: Int, xOff: Int, yOff: Int) =
        make(context, message, Type.SUCCESS, badge, gravity, xOffset + xOff, yOff, Toast.LENGTH_LONG)

    /**
     * The suppression covers the deprecated Toast.view setter used below.
     */
    @Suppress("DEPRECATION")
    private fun make(
        context: Context, message: String, type: Type, badge: Boolean, gravity: Int, xOffset: Int, yOffset: Int, duration: Int
    ): Toast {
        val config = Config.getInstance()
        val text = TextView(context).apply {
            // With a badge, the mark and two spaces come before the text, so ERROR turns "Failed"
            // into "!  Failed".
            this.text = if (badge) "${type.mark}  $message" else message
            setTextColor(config.textColor)
            typeface = config.typeface
            // A configured size of 0 or less keeps the TextView's default size; a larger value is
            // read as pixels.
            if (config.textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize.toFloat())
            // 16 dp in pixels, which is 32 px at density 2; the vertical padding is half of it and
            // the corner radius equals it.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
            background = GradientDrawable().apply {
                cornerRadius = padding.toFloat()
                // INFO's enum colour is 0, so the configured accent colour is used for it; the
                // other types use their fixed colours.
                setColor(if (type == Type.INFO) config.accentColor else type.color)
            }
        }
        // The toast is built on the application context, while the TextView above uses the context
        // passed in.
        return Toast(context.applicationContext).apply {
            view = text
            this.duration = duration
            setGravity(gravity, xOffset, yOffset)
            // Recorded before the caller shows the toast, so cancelCurrent() can reach it.
            current = this
        }
    }

    /**
     * color is read only for ERROR and SUCCESS; mark is the badge prefix.
     */
    private enum class Type(val color: Int, val mark: String) {
        INFO(0, "i"), ERROR(Color.rgb(0xC6, 0x28, 0x28), "!"), SUCCESS(Color.rgb(0x2E, 0x7D, 0x32), "✓")
    }

    /**
     * The look shared by every toast. The setters change it at once; apply() ends the chain.
     */
    class Config private constructor() {
        /**
         * These defaults hold until a setter changes them; being internal, they are read by make()
         * and not by other modules.
         */
        internal var accentColor = Color.rgb(0x1E, 0x3A, 0x5F)
        internal var textColor = Color.WHITE
        internal var typeface: Typeface = Typeface.DEFAULT
        /**
         * 0 means the TextView keeps its own size, as checked in make().
         */
        internal var textSize = 0

        fun setAccentColor(color: Int) = apply { accentColor = color }

        fun setTextColor(color: Int) = apply { textColor = color }

        fun setTypeface(typeface: Typeface) = apply { this.typeface = typeface }

        fun setTextSize(sizePx: Int) = apply { textSize = sizePx }

        /**
         * Does nothing, because each setter has already changed the shared instance; it only lets
         * a setter chain end as a statement.
         */
        fun apply() = Unit

        companion object {
            /**
             * The only instance, which every getInstance() call returns, so a change reaches every
             * later toast.
             */
            private val instance = Config()

            @JvmStatic
            fun getInstance() = instance
        }
    }
}
