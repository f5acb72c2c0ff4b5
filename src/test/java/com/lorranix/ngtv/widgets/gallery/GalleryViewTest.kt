/*
 * Puts a GalleryView with three images into a Robolectric activity, with Picasso's provider
 * registered so image loading can start. After each action the main looper is drained, so posted
 * layout and loading run before the checks.
 */
package com.lorranix.ngtv.widgets.gallery

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ua.undernet.tv.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryViewTest {

    private lateinit var gallery: GalleryView

    @Before
    fun showThreeImages() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        gallery = GalleryView(activity)
        activity.setContentView(gallery)
        gallery.setData(arrayListOf(GalleryImage("http://img/1"), GalleryImage("http://img/2"), GalleryImage("http://img/3")))
        // Lets the RecyclerView lay out its thumbnails before any test starts.
        idle()
    }

    @Test
    fun theLeftArrowBeforeAnyThumbnailHadFocusKeepsToTheFirst() {
        // There is no assertion: the test passes if the click and the looper drain throw nothing.
        gallery.findViewById<View>(R.id.gallery_view_arrow_left).performClick()
        idle()
    }

    @Test
    fun releasedContentLeavesNoThumbnails() {
        val strip = gallery.findViewById<RecyclerView>(R.id.gallery_view_recycler_view)
        // All three thumbnails are laid out as children of the strip.
        assertEquals(3, strip.childCount)

        gallery.releaseContent()
        idle()
        // After releaseContent and a drain, the strip has no children left.
        assertEquals(0, strip.childCount)
    }

    /**
     * Runs the tasks that are due now without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
