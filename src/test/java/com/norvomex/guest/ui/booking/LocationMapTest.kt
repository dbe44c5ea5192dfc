/*
 * Tests LocationMapActivity, which is reached from the detail page's map. Before each test the
 * amap.latitude and amap.longitude system properties set a fixed location, and they are cleared
 * afterwards so that other tests see none. openMap also checks that the copy action puts the
 * street address on the clipboard, then taps the map and replays the started intent. With no
 * navigation app installed, the info window shows a toast; with one package installed, the choice
 * dialog lists it, and its item starts a route intent for that package whose URI carries the fixed
 * start point and the expected destination.
 */
package com.norvomex.guest.ui.booking

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.dialog.MapNavigationChooseDialog
import com.norvomex.module.base.constant.BundleKey
import kotlinx.android.synthetic.main.activity_booking_detail.*
import kotlinx.android.synthetic.main.activity_location_map.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J23: the house on the map, its address, and the navigation apps that are installed. */
class LocationMapTest : AppTest() {

    @Before
    fun fix() {
        System.setProperty("amap.latitude", "39.9")
        System.setProperty("amap.longitude", "116.4")
    }

    @After
    fun noFix() {
        System.clearProperty("amap.latitude")
        System.clearProperty("amap.longitude")
    }

    private fun openMap(): LocationMapActivity {
        val detail = start(BookingDetailActivity::class.java, Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, 1001))
        waitFor("the detail") { detail.contentView.visibility == View.VISIBLE }
        detail.copyTextView.performClick()
        waitForToast("复制地址成功")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("工体北路三里屯SOHO3号楼", clip.getItemAt(0).text.toString())
        detail.bookingLocalMapView.performClick()
        return start(LocationMapActivity::class.java, nextStarted())
    }

    /**
     * This relies on the info window being the last view added to the map view.
     */
    private fun infoWindow(map: LocationMapActivity) = map.mapView.getChildAt(map.mapView.childCount - 1)

    @Test
    fun `J23 the map pins the house and its info window offers no navigation app when none is installed`() {
        val map = openMap()
        val window = infoWindow(map)
        assertEquals("北京朝阳区工体北路三里屯SOHO3号楼", window.findViewById<TextView>(R.id.addressTextView).text.toString())
        window.performClick()
        waitForToast("暂无可用地图App")
    }

    @Test
    fun `J23 an installed map app is offered and opens the route from the location fix`() {
        // Registering the package with the shadow package manager is what makes it count as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val map = openMap()
        infoWindow(map).performClick()
        // The list is declared lateinit because it can only be found inside the polling lambda,
        // once the dialog's view exists.
        lateinit var list: RecyclerView
        waitFor("the choice of apps") {
            val dialog = map.supportFragmentManager.findFragmentByTag(MapNavigationChooseDialog.getTag()) as MapNavigationChooseDialog?
            dialog?.view?.let { list = it.findViewById(R.id.navigationRecyclerView) }
            // A dialog found by its tag may not have a view yet, so the view check comes first and
            // guards the read of list.
            dialog?.view != null && list.childCount > 0
        }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("高德地图", list.getChildAt(0).findViewById<TextView>(R.id.nameTextView).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.itemLayout).performClick()
        val route = nextStarted()
        assertEquals("com.autonavi.minimap", route.`package`)
        val uri = route.dataString!!
        // The URI is passed as the assertion message, so a failure prints it in full.
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("slat=39.9&slon=116.4") && uri.contains("dlat=39.9366&dlon=116.4551"))
    }
}
