/*
 * Builds the onboarding slides when the screen is created and handles leaving it. Which slides
 * appear depends on the injected auth and app settings: the first slide has three possible
 * versions, and two later slides are optional. Both skipping and the back button go through a
 * confirmation dialog. A confirmed skip logs an analytics event and runs finishTutorial, which
 * clears the show-guide flag, navigates onward and then lets the base class finish. A cancelled
 * dialog only writes a log line.
 */
package com.lorranix.ngtv.ui.activity

import android.os.Bundle
import android.view.Gravity
import com.lorranix.core.AuthConfig
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.widgets.guide.GuideSlides
import com.lorranix.ngtv.widgets.guide.TutorialActivity
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ua.undernet.tv.R

open class GuideActivity: TutorialActivity(){

    /**
     * Its show-guide flag is set to false in finishTutorial, so the guide is not marked as done
     * until it is finished or the skip is confirmed.
     */
    @Inject
    internal lateinit var guidePreferences: SettingsContract2.NotificationSettings

    @Inject
    internal lateinit var appConfig: AppConfig

    /**
     * Whether the token is empty decides both the version of the first slide and whether the
     * closing slide is added.
     */
    @Inject
    internal lateinit var authConfig: AuthConfig


    companion object {
        /**
         * Read by the nested error handler, which has no tag of its own.
         */
        private val TAG = GuideActivity::class.java.simpleName
    }

    override fun injectActivity(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addNewSlides()
    }


    /**
     * Slides appear in the order they are added: the first slide and slides 2 to 5 always, then 6
     * and 7 under conditions. For example, a short guide with a token gives 1 to 5 and 7 (six
     * slides), a full guide with no token gives 1 to 6 (six), and a full guide with a token gives
     * seven.
     */
    private fun addNewSlides() {
        addFirstSlide()
        addSlide(GuideSlides.SlideBuilder()
                .setTitle(resources.getString(R.string.guide_title_slide_2)) //R.string.guide_title_slide_2
                .setContent(resources.getString(R.string.guide_content_slide_2)) //R.string.guide_content_slide_2
                .setMainImage(R.drawable.main_slide2) //R.drawable.main_slide2
                .setAdditionalImage(R.drawable.additional_slide2) //R.drawable.additional_slide2
                .setAnimated(true)
                .build())
        addSlide(GuideSlides.SlideBuilder()
                .setTitle(resources.getString(R.string.guide_title_slide_3))
                .setContent(resources.getString(R.string.guide_content_slide_3))
                .setMainImage(R.drawable.main_slide3)
                .setAdditionalImage(R.drawable.additional_slide3)
                .setAnimated(true)
                .build())
        addSlide(GuideSlides.SlideBuilder()
                .setTitle(resources.getString(R.string.guide_title_slide_4))
                .setContent(resources.getString(R.string.guide_content_slide_4))
                .setMainImage(R.drawable.main_slide4)
                .setAdditionalImage(R.drawable.additional_slide4)
                .setAnimated(true)
                .build())
        addSlide(GuideSlides.SlideBuilder()
                .setTitle(resources.getString(R.string.guide_title_slide_5))
                .setContent(resources.getString(R.string.guide_content_slide_5))
                .setMainImage(R.drawable.main_slide5)
                .setAdditionalImage(R.drawable.additional_slide5)
                .setAnimated(true)
                .build())
        if (!isShortGuide()){
            addSlide(GuideSlides.SlideBuilder()
                    .setTitle(resources.getString(R.string.guide_title_slide_6))
                    .setContent(resources.getString(R.string.guide_content_slide_6))
                    .setMainImage(R.drawable.main_slide6)
                    .setAdditionalImage(R.drawable.additional_slide6)
                    .setAnimated(true)
                    .build())
        }
        // The closing slide has only a title, with the app name put into the slide 7 text, and a
        // main image; it has no content text, no additional image and no animation flag.
        if (!authConfig.isTokenEmpty()) {
            addSlide(GuideSlides.SlideBuilder()
                    .setTitle(resources.getString(R.string.guide_title_slide_7, resources.getString(R.string.app_name)))
                    .setMainImage(R.drawable.main_slide7)
                    .build())
        }
    }

    /**
     * Picks one of three versions. With a token and a multi-platform config it uses the
     * multiplatform text and image; with a token and no multi-platform config it uses the standard
     * ones; with no token it uses the download text, the devices image and the QR code as an
     * additional image.
     */
    private fun addFirstSlide() {
        val slideContent: Int
        val slideImage: Int
        val slideAdditionalImage: Int?

        if (!authConfig.isTokenEmpty()) {

            if (appConfig.isMultiPlatform()) {
                slideContent = R.string.guide_content_slide_1_multiplatform
                slideImage = R.drawable.main_slide1_multiplatform
            } else {
                slideContent = R.string.guide_content_slide_1
                slideImage = R.drawable.main_slide1
            }
            // With a token there is no second image, so the builder's setter is never called.
            slideAdditionalImage = null
        } else {
            slideContent = R.string.download_favorite_apps
            slideImage = R.drawable.group_devices
            slideAdditionalImage = R.drawable.verical_qr_code_google_play
        }

        // Unlike the later slides, this one is start-aligned with zero padding and is not set as
        // animated.
        val slideBuilder = GuideSlides.SlideBuilder()
                .setTitle(resources.getString(R.string.guide_title_slide_1))
                .setGravity(Gravity.START)
                .setPadding(0)
                .setContent(resources.getString(slideContent))
                .setMainImage(slideImage)

        // The bound setter runs only for a non-null id; the same builder is then built, so the
        // image is added to this slide.
        slideAdditionalImage?.let (slideBuilder::setAdditionalImage)
        addSlide(slideBuilder.build())
    }

    override fun skipTutorial() {
        // The guide is finished only after the skip is confirmed; a cancellation is just logged
        getDialogHelper().showSkipDialog().subscribe(
                { Analytics.getInstance().logEvent("BUTTON", "SKIP_GUIDE") ; finishTutorial() } ,
                GuideSkipErrorHandler.instance
        )
    }

    /**
     * The flag is cleared before navigating, so the guide is already marked as seen when the next
     * screen opens.
     */
    override fun finishTutorial() {
        guidePreferences.setShowGuide(false)
        getNavigator().navigateFurther(this)
        super.finishTutorial()
    }

    /**
     * Back never closes the guide directly; it opens the same confirmation dialog as skip.
     */
    override fun onBackPressed() {
        skipTutorial()
    }


    /**
     * Used as the error callback of the skip dialog; one shared instance serves every
     * subscription.
     */
    private class GuideSkipErrorHandler : Consumer<Throwable> {
        companion object {
            val instance = GuideSkipErrorHandler()
        }

        override fun accept(t: Throwable?) {
            logCancellation(t)
        }

        private fun logCancellation(th: Throwable?) {
            AppLog.log(TAG, "Skip Guide CANCELED ")
        }

    }
}
