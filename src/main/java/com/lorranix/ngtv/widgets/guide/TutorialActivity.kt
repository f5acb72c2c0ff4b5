/*
 * A subclass fills the tutorial with addSlide, and position tracks the slide on screen. The Next
 * button and the D-pad page through the slides, and Next's label changes to the done text on the
 * last one. Skip and finish go through open methods, so a subclass can replace what they do.
 */
package com.lorranix.ngtv.widgets.guide

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.activity.BaseActivity
import ua.undernet.tv.R

/**
 * Shows the slides added to it one at a time: Next (or right) moves on and finishes the tutorial
 * after the last one, left goes back, Skip asks to leave it.
 */
abstract class TutorialActivity : BaseActivity() {
    private val slides = mutableListOf<GuideSlides.Slide>()
    /**
     * Index into slides of the slide on screen; only show() changes it.
     */
    private var position = 0

    private lateinit var title: TextView
    private lateinit var content: TextView
    private lateinit var mainImage: ImageView
    private lateinit var additionalImage: ImageView
    private lateinit var next: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        title = findViewById(R.id.tutorial_title)
        content = findViewById(R.id.tutorial_content)
        mainImage = findViewById(R.id.tutorial_main_image)
        additionalImage = findViewById(R.id.tutorial_additional_image)
        next = findViewById(R.id.tutorial_next)
        next.setOnClickListener { showNext() }
        findViewById<Button>(R.id.tutorial_skip).setOnClickListener { skipTutorial() }
        // Next takes the focus, so D-pad input starts on it.
        next.requestFocus()
    }

    fun addSlide(slide: GuideSlides.Slide) {
        slides.add(slide)
        // Only the first slide is shown here and later ones wait for Next; show() needs the views,
        // so slides must be added after onCreate has found them.
        if (slides.size == 1) show(0)
    }

    /** A short guide leaves out the slide about the extra features. */
    open fun isShortGuide() = false

    open fun skipTutorial() = finishTutorial()

    open fun finishTutorial() = finish()

    fun getDialogHelper(): NavigationContract.Navigator = navigator

    fun getNavigator(): ActivityRouter = router

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        // Right is always consumed, even when it finishes the tutorial.
        KeyEvent.KEYCODE_DPAD_RIGHT -> showNext().let { true }
        // On the first slide, left returns false without calling super; from position 2 it shows
        // slide 1 and returns true.
        KeyEvent.KEYCODE_DPAD_LEFT -> (position > 0).also { if (it) show(position - 1) }
        else -> super.onKeyDown(keyCode, event)
    }

    private fun showNext() {
        // With three slides at position 2, 3 is not below 3, so the tutorial finishes.
        if (position + 1 < slides.size) show(position + 1) else finishTutorial()
    }

    private fun show(index: Int) {
        position = index
        val slide = slides[index]
        title.text = slide.title
        title.gravity = slide.gravity
        content.text = slide.content
        content.gravity = slide.gravity
        content.visibility = if (slide.content == null) View.GONE else View.VISIBLE
        // Padding is changed only when the slide sets one, so a slide without padding keeps the
        // padding of the slide before it.
        slide.padding?.let { content.setPadding(it, it, it, it) }
        mainImage.setImageResource(slide.mainImage)
        additionalImage.visibility = if (slide.additionalImage == null) View.GONE else View.VISIBLE
        slide.additionalImage?.let { additionalImage.setImageResource(it) }
        if (slide.animated) additionalImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        next.setText(if (index + 1 < slides.size) R.string.guide_next else R.string.guide_done)
    }
}
