/*
 * Covers BookingAlbumActivity and PhotoViewActivity. A photo on the detail page is tapped and the
 * started intent is replayed to build the album; its section lists are counted, and then a bedroom
 * photo opens the viewer, which a single tap closes. firstImage searches depth-first through
 * nested view groups for the first ImageView. The other tests cover an unknown house and an album
 * destroyed before its load ends.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.module.base.constant.BundleKey
import kotlinx.android.synthetic.main.activity_booking_detail.*
import kotlinx.android.synthetic.main.activity_photo_view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J22: the album by section from a detail photo, and the single-photo viewer. */
class AlbumTest : AppTest() {

    /**
     * asSequence makes the search lazy, so it stops at the first ImageView found; a leaf view that
     * is not an ImageView yields null.
     */
    private fun firstImage(v: View): ImageView? = v as? ImageView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { firstImage(g.getChildAt(it)) }.firstOrNull() }

    private fun list(a: BookingAlbumActivity, id: Int) = a.findViewById<LinearLayout>(id)

    /** Photos in a section (each section list starts with its label). */
    private fun photos(a: BookingAlbumActivity, id: Int) = list(a, id).childCount - 1

    @Test
    fun `J22 a detail photo opens the album by section, and a photo opens the viewer`() {
        val detail = start(BookingDetailActivity::class.java, Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, 1001))
        waitFor("the photos") { detail.contentView.visibility == View.VISIBLE && firstImage(detail.bookingCoverPhotoSlider) != null }
        firstImage(detail.bookingCoverPhotoSlider)!!.performClick()
        val album = start(BookingAlbumActivity::class.java, nextStarted())
        // Waiting until the cover section holds its single photo shows that the album data has
        // been laid out before the other sections are counted.
        waitFor("the album") { photos(album, R.id.coverPhotoListView) == 1 }
        assertEquals(2, photos(album, R.id.bedroomPhotoListView))
        assertEquals(2, photos(album, R.id.drawingRoomPhotoListView))
        // kitchen and bathroom photos share the bathroom section
        assertEquals(2, photos(album, R.id.bathroomPhotoListView))
        assertEquals(1, photos(album, R.id.appearancePhotoListView))
        assertEquals(0, photos(album, R.id.otherPhotoListView))

        album.findViewById<View>(R.id.bedroomTab).performClick()
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.bedroomTabIndicator).visibility)
        assertEquals(View.INVISIBLE, album.findViewById<View>(R.id.coverTabIndicator).visibility)

        firstImage(list(album, R.id.bedroomPhotoListView))!!.performClick()
        val photo = nextStarted()
        // Only the end of the URL is compared, so the server's base address does not affect the
        // check.
        assertTrue(photo.getStringExtra(BundleKey.URL.name).endsWith("/1001-bedroom1.png"))
        val viewer = start(PhotoViewActivity::class.java, photo)
        waitFor("the photo") { viewer.photoImageView.drawable != null }
        // Advances the main looper by 100 ms so the viewer's pending posts run before the tap is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val now = SystemClock.uptimeMillis()
        // A DOWN and an UP 50 ms apart at the same point form one tap. The 500 ms idle afterwards
        // lets a delayed single-tap confirmation fire before isFinishing is checked.
        viewer.photoImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        viewer.photoImageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun `J22 an album that cannot be had shows the message with retry`() {
        val album = start(BookingAlbumActivity::class.java, Intent(app, BookingAlbumActivity::class.java).putExtra(BundleKey.ID.name, 999))
        // The retry view exists only once loading has failed, so its appearance shows that the
        // load has ended.
        waitFor("the error view") { album.findViewById<View>(R.id.retryButton) != null }
        // The message is read from the first child of the retry view.
        assertEquals("房源不存在", (album.findViewById<ViewGroup>(R.id.retryButton).getChildAt(0) as TextView).text.toString())
        assertEquals(0, photos(album, R.id.coverPhotoListView))
    }

    @Test
    fun `J22 leaving the album before its photos arrive`() {
        // create() without start or resume, followed at once by destroy, ends the album before its
        // photos can arrive; settle() then lets the pending work run, and the test passes if
        // nothing throws.
        val album = Robolectric.buildActivity(BookingAlbumActivity::class.java, Intent(app, BookingAlbumActivity::class.java).putExtra(BundleKey.ID.name, 1001)).create()
        album.destroy()
        settle()
    }
}
