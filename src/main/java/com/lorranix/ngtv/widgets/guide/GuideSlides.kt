/*
 * Holds one page's title, optional text and images, alignment, padding and animation flag. A
 * builder fills these one setter at a time, and each setter returns the builder so that calls
 * chain into build().
 */
package com.lorranix.ngtv.widgets.guide

import android.view.Gravity
import androidx.annotation.DrawableRes

/**
 * The pages of the guide.
 */
class GuideSlides {

    class Slide(
        val title: String,
        val content: String?,
        @DrawableRes val mainImage: Int,
        @DrawableRes val additionalImage: Int?,
        val animated: Boolean,
        val gravity: Int,
        val padding: Int?
    )

    class SlideBuilder {
        /**
         * Fields that are not set keep these defaults: empty title, no content, no extra image or
         * padding, centred horizontally, not animated.
         */
        private var title = ""
        private var content: String? = null
        private var mainImage = 0
        private var additionalImage: Int? = null
        private var animated = false
        private var gravity = Gravity.CENTER_HORIZONTAL
        private var padding: Int? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setContent(content: String) = apply { this.content = content }

        fun setMainImage(@DrawableRes image: Int) = apply { mainImage = image }

        fun setAdditionalImage(@DrawableRes image: Int) = apply { additionalImage = image }

        fun setAnimated(animated: Boolean) = apply { this.animated = animated }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setPadding(padding: Int) = apply { this.padding = padding }

        /**
         * Each call makes a new Slide from the current values, so one builder can produce several
         * slides.
         */
        fun build() = Slide(title, content, mainImage, additionalImage, animated, gravity, padding)
    }
}
