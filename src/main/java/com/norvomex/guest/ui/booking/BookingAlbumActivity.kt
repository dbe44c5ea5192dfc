/*
 * Shows the photo album of one booking as six stacked photo lists under a row of six tabs, with a
 * scroll view that keeps the two in step. onCreate reads the album id from the launching intent,
 * wires the tab clicks and the scroll listener, then fetches the album as JSON. Only a response
 * with code 200 is parsed and handed to populatePhotos, which fills the lists; other answers and
 * network failures show an error view whose retry button starts the fetch again. selectedSection
 * is the one state the tabs and scrolling share: a tap sets it and scrolls to its list, scrolling
 * sets it from the position, and refreshTabs paints the tab row from it. Every view is looked up
 * through findCachedView, which keeps each found view by id.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.BookingAlbum
import com.norvomex.guest.ui.booking.BookingAlbumActivity.Companion.Section
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.log.Logger
import org.json.JSONObject

class BookingAlbumActivity : BaseActivity() {

    private var titleBar: TitleBarFragment? = null
    /**
     * Taken from the intent extra under IntentKey.ID.name; a launch without that extra leaves 0,
     * and that 0 is still placed in the request path.
     */
    private var albumId = 0
    /**
     * Assigned only when the album request answers with code 200, just before populatePhotos reads
     * it; reading it before then throws, so any code that uses it has to run after a successful
     * load.
     */
    private lateinit var bookingAlbum: BookingAlbum

    /**
     * Null until the first tab tap or scroll event, so the tab row starts with no highlight;
     * refreshTabs and scrollToSelectedSection both do nothing for null.
     */
    private var selectedSection: Section? = null

    companion object {
        /**
         * Each value stands for one tab, its indicator and label, and one photo list in the
         * layout; DRAWING_ROOM lists living-room photos, BATHROOM lists kitchen and bathroom
         * photos, and APPEARANCE lists outlook photos. Each value has its own branch in the scroll
         * listener, scrollToSelectedSection and refreshTabs.
         */
        enum class Section {
            COVER,
            BED_ROOM,
            DRAWING_ROOM,
            BATHROOM,
            APPEARANCE,
            OTHER
        }
    }

    /**
     * initViews runs before loadAlbum, after the content view is set, because both the listeners
     * and the request's callbacks find their views through findCachedView, which needs that layout
     * in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_album)
        initViews()
        loadAlbum()
    }

    private fun initViews() {
        albumId = intent.getIntExtra(IntentKey.ID.name, 0)

        // The cast has no null check: the layout must hold a TitleBarFragment with id titleBar, or
        // this line throws.
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.booking_album_ui_title))
        titleBar!!.showLeftButton()

        (findCachedView(R.id.coverTab) as LinearLayout).setOnClickListener {
            // Each tab tap records its section and repaints the tabs, then scrollToSelectedSection
            // queues the jump to that section's list.
            selectedSection = Section.COVER
            refreshTabs()
            scrollToSelectedSection()
        }

        (findCachedView(R.id.bedroomTab) as LinearLayout).setOnClickListener {
            selectedSection = Section.BED_ROOM
            refreshTabs()
            scrollToSelectedSection()
        }

        (findCachedView(R.id.drawingRoomTab) as LinearLayout).setOnClickListener {
            selectedSection = Section.DRAWING_ROOM
            refreshTabs()
            scrollToSelectedSection()
        }

        (findCachedView(R.id.bathroomTab) as LinearLayout).setOnClickListener {
            selectedSection = Section.BATHROOM
            refreshTabs()
            scrollToSelectedSection()
        }

        (findCachedView(R.id.appearanceTab) as LinearLayout).setOnClickListener {
            selectedSection = Section.APPEARANCE
            refreshTabs()
            scrollToSelectedSection()
        }

        (findCachedView(R.id.otherTab) as LinearLayout).setOnClickListener {
            selectedSection = Section.OTHER
            refreshTabs()
            scrollToSelectedSection()
        }

        // Highlights the tab of the section the scroll position is in
        (findCachedView(R.id.myScrollView) as NestedScrollView).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY >= 0 && scrollY < (findCachedView(R.id.coverPhotoListView) as LinearLayout).bottom) {
                // The cover range starts at 0 rather than at the list's top, so positions above
                // the cover list also count as COVER. Each check compares scrollY with one list's
                // top and bottom; a position in a gap between lists matches none of them and keeps
                // the previous section.
                selectedSection = Section.COVER
                // refreshTabs runs only when the section's indicator is not already showing, so
                // scroll events inside a section that is already highlighted skip repainting all
                // six tabs.
                if (!findCachedView(R.id.coverTabIndicator).isShown)
                    refreshTabs()
            }

            // Ranges include the top and exclude the bottom; for example, with the bedroom list at
            // top 600 and bottom 1400, scrollY 600 through 1399 selects BED_ROOM and 1400 falls
            // through to the later checks.
            if (scrollY >= (findCachedView(R.id.bedroomPhotoListView) as LinearLayout).top && scrollY < (findCachedView(R.id.bedroomPhotoListView) as LinearLayout).bottom) {
                selectedSection = Section.BED_ROOM
                if (!findCachedView(R.id.bedroomTabIndicator).isShown)
                    refreshTabs()
            }

            if (scrollY >= (findCachedView(R.id.drawingRoomPhotoListView) as LinearLayout).top && scrollY < (findCachedView(R.id.drawingRoomPhotoListView) as LinearLayout).bottom) {
                selectedSection = Section.DRAWING_ROOM
                if (!findCachedView(R.id.drawingRoomTabIndicator).isShown)
                    refreshTabs()
            }

            if (scrollY >= (findCachedView(R.id.bathroomPhotoListView) as LinearLayout).top && scrollY < (findCachedView(R.id.bathroomPhotoListView) as LinearLayout).bottom) {
                selectedSection = Section.BATHROOM
                if (!findCachedView(R.id.bathroomTabIndicator).isShown)
                    refreshTabs()
            }

            if (scrollY >= (findCachedView(R.id.appearancePhotoListView) as LinearLayout).top && scrollY < (findCachedView(R.id.appearancePhotoListView) as LinearLayout).bottom) {
                selectedSection = Section.APPEARANCE
                if (!findCachedView(R.id.appearanceTabIndicator).isShown)
                    refreshTabs()
            }

            // The last section has no upper bound, so any position from the other list's top to
            // the end of the content selects OTHER. The checks run in order, so if two ranges ever
            // matched the same scrollY, the later section would be the one kept.
            if (scrollY >= (findCachedView(R.id.otherPhotoListView) as LinearLayout).top) {
                selectedSection = Section.OTHER
                if (!findCachedView(R.id.otherTabIndicator).isShown)
                    refreshTabs()
            }
        })
    }

    /**
     * Called from onCreate and again from each retry button; it clears an earlier error view and
     * shows the loading state before sending the GET request, whose path ends with albumId.
     */
    private fun loadAlbum() {
        hideErrorView()
        showLoading()
        AndroidNetworking.get("https://stay.example/public/photoDetail/" + albumId)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A screen left before the answer has nothing to show it on.
                        if (isDestroyed) return
                        hideLoading()
                        Logger.debug("BookingAlbumActivity", "接口返回:" + response.toString())
                        // Only code 200 counts as success; with optInt, a response with no code
                        // reads as 0 and takes the error branch.
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            // populatePhotos appends views without clearing the lists, so it
                            // relies on running once per screen; the retry paths reach it only
                            // after a failed attempt, when no photos have been added yet.
                            bookingAlbum = BookingAlbum.fromJson(result)
                            populatePhotos()
                        } else {
                            // The server's own message becomes the error text, and the retry
                            // button inside the returned error view calls loadAlbum again.
                            val message = response.optString("message")
                            showErrorView(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                                loadAlbum()
                            }
                        }
                    }

                    // Network and HTTP failures land here: the error view gets a fixed
                    // service-error text plus a retry hint, the error code and body go to the log,
                    // and a toast repeats the failure.
                    override fun onError(error: ANError) {
                        hideLoading()
                        showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                            loadAlbum()
                        }
                        Logger.error("BookingAlbumActivity", "接口错误:\n" +
                                "error code:" + error.errorCode + "\n" +
                                "error body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Fills the six lists from bookingAlbum: the cover list always gets exactly one view, and each
     * other list gets one view per photo, in list order. A null photo list is skipped and an empty
     * one adds nothing, leaving that section's list empty.
     */
    private fun populatePhotos() {
        val coverView = createPhotoView()
        val coverImageView = coverView.findViewById<ImageView>(R.id.photoImageView)
        // Glide.with(this) ties each image load to this activity's lifecycle, so loads still
        // running stop when the screen is destroyed.
        Glide.with(this).load(bookingAlbum.coverPhoto).into(coverImageView)
        // Tapping any photo opens PhotoViewActivity with that photo's value under
        // IntentKey.URL.name; each listener captures its own photo, so a tapped view always opens
        // its own image.
        coverImageView.setOnClickListener {
            val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
            intent.putExtra(IntentKey.URL.name, bookingAlbum.coverPhoto)
            startActivity(intent)
        }
        (findCachedView(R.id.coverPhotoListView) as LinearLayout).addView(coverView)

        if (bookingAlbum.bedroomPhotos != null) {
            bookingAlbum.bedroomPhotos?.forEach { photo ->
                val bedroomPhotoView = createPhotoView()
                val bedroomPhotoImageView = bedroomPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(bedroomPhotoImageView)
                bedroomPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.bedroomPhotoListView) as LinearLayout).addView(bedroomPhotoView)
            }
        }

        if (bookingAlbum.livingroomPhotos != null) {
            bookingAlbum.livingroomPhotos?.forEach { photo ->
                val livingroomPhotoView = createPhotoView()
                val livingroomPhotoImageView = livingroomPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(livingroomPhotoImageView)
                livingroomPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.drawingRoomPhotoListView) as LinearLayout).addView(livingroomPhotoView)
            }
        }

        // Kitchen photos are shown in the bathroom section
        if (bookingAlbum.kitchenPhotos != null) {
            bookingAlbum.kitchenPhotos?.forEach { photo ->
                val kitchenPhotoView = createPhotoView()
                val kitchenPhotoImageView = kitchenPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(kitchenPhotoImageView)
                kitchenPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.bathroomPhotoListView) as LinearLayout).addView(kitchenPhotoView)
            }
        }

        // Bathroom photos are added after the kitchen photos, so in the bathroom section the
        // kitchen images come first.
        if (bookingAlbum.bathroomPhotos != null) {
            bookingAlbum.bathroomPhotos?.forEach { photo ->
                val bathroomPhotoView = createPhotoView()
                val bathroomPhotoImageView = bathroomPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(bathroomPhotoImageView)
                bathroomPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.bathroomPhotoListView) as LinearLayout).addView(bathroomPhotoView)
            }
        }

        if (bookingAlbum.outlookPhotos != null) {
            bookingAlbum.outlookPhotos?.forEach { photo ->
                val outlookPhotoView = createPhotoView()
                val outlookPhotoImageView = outlookPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(outlookPhotoImageView)
                outlookPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.appearancePhotoListView) as LinearLayout).addView(outlookPhotoView)
            }
        }

        if (bookingAlbum.otherPhotos != null) {
            bookingAlbum.otherPhotos?.forEach { photo ->
                val otherPhotoView = createPhotoView()
                val otherPhotoImageView = otherPhotoView.findViewById<ImageView>(R.id.photoImageView)
                Glide.with(this).load(photo).into(otherPhotoImageView)
                otherPhotoImageView.setOnClickListener {
                    val intent = Intent(this@BookingAlbumActivity, PhotoViewActivity::class.java)
                    intent.putExtra(IntentKey.URL.name, photo)
                    startActivity(intent)
                }
                (findCachedView(R.id.otherPhotoListView) as LinearLayout).addView(otherPhotoView)
            }
        }
    }

    /**
     * Inflating with a null parent drops the layout_ attributes of the item's root view, so each
     * item gets the default layout params of the LinearLayout it is later added to.
     */
    private fun createPhotoView(): View {
        return layoutInflater.inflate(R.layout.ic_booking_photo_item, null)
    }

    /**
     * Repaints the tabs from selectedSection, then scrolls so the top of the matching list sits at
     * the top of the scroll view. The scroll is posted to run after the current click handling,
     * and scrollTo jumps without animation and stays within the scrollable range, so a list near
     * the end may stop below the top. The scroll it causes also reaches the scroll listener, which
     * sets selectedSection again from the new position.
     */
    private fun scrollToSelectedSection() {
        refreshTabs()

        when (selectedSection) {
            Section.COVER -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.coverPhotoListView) as LinearLayout).top)
                })
            }
            Section.BED_ROOM -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.bedroomPhotoListView) as LinearLayout).top)
                })
            }
            Section.DRAWING_ROOM -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.drawingRoomPhotoListView) as LinearLayout).top)
                })
            }
            Section.BATHROOM -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.bathroomPhotoListView) as LinearLayout).top)
                })
            }
            Section.APPEARANCE -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.appearancePhotoListView) as LinearLayout).top)
                })
            }
            Section.OTHER -> {
                (findCachedView(R.id.myScrollView) as NestedScrollView).post({
                    (findCachedView(R.id.myScrollView) as NestedScrollView).scrollTo(0, (findCachedView(R.id.otherPhotoListView) as LinearLayout).top)
                })
            }
            // Null means nothing has been chosen yet, so no scroll is queued.
            null -> {}
        }
    }

    /**
     * Resets every tab to a hidden indicator and black label, then marks only the selected one
     * with a visible indicator and the primary color, so at most one tab is highlighted after each
     * call. INVISIBLE keeps the indicator's space, so the tab row keeps its size as the highlight
     * moves, and the scroll listener's isShown checks read these same visibilities.
     */
    private fun refreshTabs() {
        findCachedView(R.id.coverTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.coverTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))
        findCachedView(R.id.bedroomTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.bedroomTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))
        findCachedView(R.id.drawingRoomTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.drawingRoomTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))
        findCachedView(R.id.bathroomTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.bathroomTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))
        findCachedView(R.id.appearanceTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.appearanceTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))
        findCachedView(R.id.otherTabIndicator).visibility = View.INVISIBLE
        (findCachedView(R.id.otherTabLabel) as TextView).setTextColor(resources.getColor(R.color.basic_black))

        when (selectedSection) {
            Section.COVER -> {
                findCachedView(R.id.coverTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.coverTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            Section.BED_ROOM -> {
                findCachedView(R.id.bedroomTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.bedroomTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            Section.DRAWING_ROOM -> {
                findCachedView(R.id.drawingRoomTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.drawingRoomTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            Section.BATHROOM -> {
                findCachedView(R.id.bathroomTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.bathroomTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            Section.APPEARANCE -> {
                findCachedView(R.id.appearanceTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.appearanceTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            Section.OTHER -> {
                findCachedView(R.id.otherTabIndicator).visibility = View.VISIBLE
                (findCachedView(R.id.otherTabLabel) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
            }
            null -> {}
        }
    }

    // Views looked up by id, kept so each is found only once
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks each id up with findViewById on its first request and keeps the result in viewCache,
     * which is created on first use, so later calls for the same id return the stored view. An id
     * that is not in the content view gives a null lookup, and the !! on return then throws.
     */
    override fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }

        return view!!
    }
}
