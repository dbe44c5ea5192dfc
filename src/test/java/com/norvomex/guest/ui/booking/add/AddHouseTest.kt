/*
 * Lists a house through AddOrEditHouseActivity: step 1 picks the room type, house type, room count
 * and scenery, and step 2 picks the region, address and map point. Each step's save goes to the
 * test server, and the tests read the saved draft back through its host endpoints with the
 * account's token. Helpers wait for a step fragment or a tagged dialog to have a view before
 * touching it, and drive lists and wheels as a finger would. A saved draft decides the step the
 * screen opens on, and the tests check that rotations and restores keep the step and close rebuilt
 * choosers.
 */
package com.norvomex.guest.ui.booking.add

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.jmf.addsubutils.AddSubUtils
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** J53: listing a house in two steps (type, then location), saved as a draft on the backend stand-in. */
class AddHouseTest : AppTest() {

    /**
     * Sends the account's token as a header and returns the "result" object; a failed request
     * throws from getInputStream.
     */
    private fun get(path: String, token: String) = JSONObject(URL(server.base() + path).openConnection()
            .apply { setRequestProperty("token", token) }.getInputStream().reader().readText()).getJSONObject("result")

    /**
     * available=0 lists the account's unfinished drafts; the tests count them to see whether a
     * save added a house or updated one.
     */
    private fun drafts(token: String) = get("/host/bookings?available=0", token).getJSONArray("list")

    private inline fun <reified T : Fragment> shown(activity: AddOrEditHouseActivity): View {
        var view: View? = null
        // The fragment must be visible and have a view; a step that was replaced is skipped even
        // if the manager still holds it.
        waitFor("the step ${T::class.java.simpleName}") {
            activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isVisible }?.view?.also { view = it } != null
        }
        return view!!
    }

    private fun dialog(activity: Activity, tag: String): View {
        var view: View? = null
        // Looks the dialog up by its tag and waits until its view exists, since a dialog's view is
        // created after the click that shows it.
        waitFor("the dialog $tag") { ((activity as AddOrEditHouseActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view?.also { view = it } != null }
        return view!!
    }

    /**
     * Builds the row view at that position from the adapter and fires the list's item click, which
     * works without the list being laid out.
     */
    private fun pick(list: ListView, position: Int) = list.performItemClick(list.adapter.getView(position, null, list), position, 0)

    private fun labels(list: ListView) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.selectorTextView).text.toString() }

    /**
     * Replaces the whole Editable rather than setting new text, so the field's text watchers see
     * the change as typing would.
     */
    private fun type(view: View, id: Int, text: String) = view.findViewById<EditText>(id).text.let { it.replace(0, it.length, text) }

    /** Turns the wheel by whole items, as a drag does. */
    private fun spin(wheel: WheelPicker, items: Int) {
        val t = SystemClock.uptimeMillis()
        // One wheel item is 36 dp: at density 1.5, two items are a 108 px drag.
        val step = 36 * wheel.resources.displayMetrics.density
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        // The up comes 100 ms after the down, from y 500 to 500 less the items' height, turning
        // the wheel forward by that many items.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, 500f - items * step, 0))
    }

    /**
     * The button id is spelled as it stands in the layout.
     */
    private fun next(step: View) = step.findViewById<Button>(R.id.nextSetpButton)

    /** A draft saved by the test's own call, its first step done. */
    private fun draft(token: String, vararg fields: Pair<String, Any>): Int {
        // A draft with roomType 1 and one room whose completeStages mark step 1 done, so the
        // screen opens it at step 2.
        val house = JSONObject().put("roomType", 1).put("propertyType", "101|普通公寓").put("clusterCount", 1)
                .put("completeStages", JSONArray("[{\"value\":1},{\"value\":2},{\"value\":0},{\"value\":0}]"))
        // Extra fields are put last and replace any of the defaults above with the same key.
        fields.forEach { house.put(it.first, it.second) }
        // The server answers with the new draft's bookingId.
        return post("/host/booking/save", house, token).getJSONObject("result").getInt("bookingId")
    }

    @Test
    fun `J53 a new house is listed in two steps, and opening it again shows what was saved`() {
        val token = newAccount("13900005301").token!!
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.myTabBtn).performClick()
        waitFor("the my tab") { main.findViewById<View?>(R.id.openHostAppBtn)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.openHostAppBtn).performClick()
        // The host button's started intent must name AddOrEditHouseActivity, and the screen is
        // built from exactly that intent.
        val add = Robolectric.buildActivity(AddOrEditHouseActivity::class.java, nextStarted().also {
            assertEquals(AddOrEditHouseActivity::class.java.name, it.component!!.className)
        }).setup().get()

        // step 1: whole house, a hotel-like type with 3 rooms, a lake view
        val step1 = shown<AddHouseStep1Fragment>(add)
        // Next stays off until step 1 has its required choices.
        assertFalse(next(step1).isEnabled)
        step1.findViewById<View>(R.id.wholeLinearyLayout).performClick()
        // The house types and scenery lists come from the app's house fields, which must have
        // arrived before the selectors open.
        waitFor("the house fields") { add.getBaseApp().getHouseFields() != null }
        step1.findViewById<View>(R.id.houseTypeLinearLayout).performClick()
        val selector = dialog(add, TwoStageListSelector.fragmentName)
        // The first parent's second child is the hotel-like type; the selector test lists that
        // parent's children.
        pick(selector.findViewById(R.id.firstListview), 0)
        pick(selector.findViewById(R.id.secondListView), 1)
        assertEquals("酒店式公寓", step1.findViewById<TextView>(R.id.houseTypeNameTextView).text.toString())
        assertEquals(View.VISIBLE, step1.findViewById<View>(R.id.houseNumbersLinearLayout).visibility)
        val rooms = step1.findViewById<AddSubUtils>(R.id.numbPickEditText)
        // Two taps on the counter's third child raise the rooms from 1 to 3, the clusterCount
        // saved below.
        repeat(2) { rooms.getChildAt(2).performClick() }
        step1.findViewById<View>(R.id.houseScenaryLayout).performClick()
        // The third scenery entry is the lake view.
        pick(dialog(add, "BottomSelectDialog").findViewById(R.id.listView), 2)
        assertEquals("湖景", step1.findViewById<TextView>(R.id.houseScenaryTextView).text.toString())
        assertTrue(next(step1).isEnabled)
        next(step1).performClick()
        // the save reloads the house: step 2 is filled after that answer, as a person would
        settle()

        // step 2: region, address, the map point
        val step2 = shown<AddHouseLocationFragment>(add)
        // The step 1 save has created exactly one draft.
        assertEquals(1, drafts(token).length())
        step2.findViewById<View>(R.id.districtTextView).performClick()
        val region = dialog(add, "CityChooseDialog")
        // Two items on the province wheel and one on the district wheel give the region whose
        // codes are checked below.
        spin(region.findViewById(R.id.provinceWheelView), 2)
        spin(region.findViewById(R.id.districtWheelView), 1)
        region.findViewById<View>(R.id.completedCitySelectedButton).performClick()
        assertEquals("杭州西湖区", step2.findViewById<TextView>(R.id.districtTextView).text.toString())
        type(step2, R.id.addressEdittView, "龙井路")
        type(step2, R.id.estateEditView, "茶园新村")
        // With street and estate typed, next stays off until the building is filled.
        assertFalse(next(step2).isEnabled)
        type(step2, R.id.buildingEditView, "8号")

        step2.findViewById<MapView>(R.id.mapView).performClick()
        val toMap = shadowOf(add).nextStartedActivityForResult.intent
        // The map screen is built from the intent the step started for a result, and its address
        // line joins region, street, estate and building.
        val map = Robolectric.buildActivity(LocationMapActivity::class.java, toMap).setup().get()
        assertEquals("杭州西湖区龙井路茶园新村8号", map.findViewById<TextView>(R.id.addressTextView).text.toString())
        map.findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(30.2436, 120.1289), 15f))
        map.findViewById<View>(R.id.saveButton).performClick()
        // Robolectric does not return the map screen's result by itself, so it is fed back to the
        // step here.
        shadowOf(add).receiveResult(toMap, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertTrue(next(step2).isEnabled)
        next(step2).performClick()
        val done = dialog(add, "MyConfirmDialog")
        assertEquals("请下载房东端APP，继续发布房源", done.findViewById<TextView>(com.norvomex.module.base.R.id.messageTextView).text.toString())
        // The dialog's cancel button ends the flow and finishes the screen.
        done.findViewById<Button>(com.norvomex.module.base.R.id.cancelButton).performClick()
        assertTrue(add.isFinishing)

        val id = drafts(token).getJSONObject(0).getInt("bookingId")
        val saved = get("/host/booking/$id", token)
        // propertyType holds a pipe of its own, so "102|酒店式公寓|1|3|3|湖景" splits as type
        // "102|酒店式公寓", roomType 1, clusterCount 3 and scenery "3|湖景".
        assertEquals("102|酒店式公寓|1|3|3|湖景", listOf("propertyType", "roomType", "clusterCount", "scenary").joinToString("|") { saved.getString(it) })
        // Each area level is stored as code|name.
        assertEquals("330000|浙江 330100|杭州 330106|西湖区", saved.getJSONObject("area").let { "${it["province"]} ${it["city"]} ${it["district"]}" })
        assertEquals(30.2436, saved.getDouble("latitude"), 1e-6)
        // Still one draft: the step 2 save updated the house made by step 1.
        assertEquals(1, drafts(token).length())

        // opened again: the unfinished step shows the saved location, the step before it the saved type
        val again = start(AddOrEditHouseActivity::class.java)
        val location = shown<AddHouseLocationFragment>(again)
        assertEquals("杭州西湖区", location.findViewById<TextView>(R.id.districtTextView).text.toString())
        assertEquals("茶园新村", location.findViewById<EditText>(R.id.estateEditView).text.toString())
        (again.supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getLeftButton().performClick()
        val type = shown<AddHouseStep1Fragment>(again)
        assertEquals("酒店式公寓", type.findViewById<TextView>(R.id.houseTypeNameTextView).text.toString())
        assertTrue(type.findViewById<View>(R.id.wholeLinearyLayout).isSelected)
        assertEquals(3, type.findViewById<AddSubUtils>(R.id.numbPickEditText).number)
    }

    @Test
    fun `an existing draft opens at its unfinished step and saving keeps the same house`() {
        val token = newAccount("13900005302").token!!
        // The region's area fields use the same code|name form the server stores.
        val id = draft(token, "area" to JSONObject().put("province", "110000|北京").put("city", "110000|北京").put("district", "110105|朝阳区"),
                "street" to "工体北路", "estate" to "幸福村", "building" to "2号楼")
        val add = start(AddOrEditHouseActivity::class.java)
        val step2 = shown<AddHouseLocationFragment>(add)
        assertEquals("北京朝阳区", step2.findViewById<TextView>(R.id.districtTextView).text.toString())
        type(step2, R.id.buildingEditView, "5号楼")
        next(step2).performClick()
        // The confirm dialog appears only after the save has finished, so the reads below see it.
        dialog(add, "MyConfirmDialog")
        // The same bookingId and still one draft: the save updated the house instead of adding
        // one.
        assertEquals(id, drafts(token).let { assertEquals(1, it.length()); it.getJSONObject(0).getInt("bookingId") })
        assertEquals("5号楼", get("/host/booking/$id", token).getString("building"))
    }

    @Test
    fun `step 1 needs a type and a room type, and hotel-like types 1 to 999 rooms, and leaving saves nothing`() {
        val token = newAccount("13900005303").token!!
        val add = start(AddOrEditHouseActivity::class.java)
        val step1 = shown<AddHouseStep1Fragment>(add)
        waitFor("the house fields") { add.getBaseApp().getHouseFields() != null }
        step1.findViewById<View>(R.id.houseTypeLinearLayout).performClick()
        val selector = dialog(add, TwoStageListSelector.fragmentName)
        // The third parent's second child is the inn type.
        pick(selector.findViewById(R.id.firstListview), 2)
        pick(selector.findViewById(R.id.secondListView), 1)
        assertEquals("客栈", step1.findViewById<TextView>(R.id.houseTypeNameTextView).text.toString())
        assertFalse("no room type", next(step1).isEnabled)
        step1.findViewById<View>(R.id.singleLinearyLayout).performClick()
        assertTrue("a room type after the type", next(step1).isEnabled)
        // The counter's second child is its EditText; typing into it bypasses the buttons' limits.
        val rooms = (step1.findViewById<AddSubUtils>(R.id.numbPickEditText).getChildAt(1) as EditText).text
        rooms.replace(0, rooms.length, "0")
        // The count must lie in 1 to 999: 0 and 1000 keep next off, and 999 turns it on.
        assertFalse("0 rooms", next(step1).isEnabled)
        rooms.replace(0, rooms.length, "1000")
        assertFalse("1000 rooms", next(step1).isEnabled)
        rooms.replace(0, rooms.length, "999")
        assertTrue(next(step1).isEnabled)

        add.onBackPressed()
        val leave = dialog(add, "MyConfirmDialog")
        assertEquals("确认保存并退出房源编辑？", leave.findViewById<TextView>(com.norvomex.module.base.R.id.messageTextView).text.toString())
        // Confirming leaves the screen, yet nothing was saved, as the zero drafts show.
        leave.findViewById<Button>(com.norvomex.module.base.R.id.confirmButton).performClick()
        assertTrue(add.isFinishing)
        assertEquals(0, drafts(token).length())
    }

    @Test
    fun `the scenery chooser rebuilt by a rotation closes, and opens again with its choices`() {
        newAccount("13900005306")
        val controller = Robolectric.buildActivity(AddOrEditHouseActivity::class.java).setup()
        shown<AddHouseStep1Fragment>(controller.get()).findViewById<View>(R.id.wholeLinearyLayout).performClick()
        waitFor("the house fields") { controller.get().getBaseApp().getHouseFields() != null }
        shown<AddHouseStep1Fragment>(controller.get()).findViewById<View>(R.id.houseScenaryLayout).performClick()
        dialog(controller.get(), "BottomSelectDialog")
        // Recreating while the scenery chooser is open brings the dialog back through the fragment
        // manager before it closes itself.
        controller.recreate()
        val add = controller.get()
        waitFor("the rebuilt chooser to close") { add.supportFragmentManager.findFragmentByTag("BottomSelectDialog") == null }
        val step1 = shown<AddHouseStep1Fragment>(add)
        step1.findViewById<View>(R.id.houseScenaryLayout).performClick()
        // The chooser opened afresh still offers its full choices, with the lake view third.
        pick(dialog(add, "BottomSelectDialog").findViewById(R.id.listView), 2)
        assertEquals("湖景", step1.findViewById<TextView>(R.id.houseScenaryTextView).text.toString())
    }

    @Test
    fun `the type selector shows a parent's children, reports both, and reopens on the choice`() {
        newAccount("13900005304")
        val add = start(AddOrEditHouseActivity::class.java)
        val step1 = shown<AddHouseStep1Fragment>(add)
        waitFor("the house fields") { add.getBaseApp().getHouseFields() != null }
        step1.findViewById<View>(R.id.houseTypeLinearLayout).performClick()
        var selector = dialog(add, TwoStageListSelector.fragmentName)
        val children = selector.findViewById<ListView>(R.id.secondListView)
        // Before any parent is picked, the children list shows the first parent's children.
        assertEquals(listOf("普通公寓", "酒店式公寓"), labels(children))
        pick(selector.findViewById(R.id.firstListview), 1)
        assertEquals(listOf("独栋别墅", "联排别墅"), labels(children))
        pick(children, 1)
        assertEquals("联排别墅", step1.findViewById<TextView>(R.id.houseTypeNameTextView).text.toString())
        // The rooms row is hidden for this type but keeps its space.
        assertEquals(View.INVISIBLE, step1.findViewById<View>(R.id.houseNumbersLinearLayout).visibility)

        waitFor("the selector closed") { add.supportFragmentManager.findFragmentByTag(TwoStageListSelector.fragmentName) == null }
        step1.findViewById<View>(R.id.houseTypeLinearLayout).performClick()
        selector = dialog(add, TwoStageListSelector.fragmentName)
        // Reopened, both lists mark the earlier choices at position 1.
        assertEquals(1, selector.findViewById<ListView>(R.id.firstListview).checkedItemPosition)
        assertEquals(1, selector.findViewById<ListView>(R.id.secondListView).checkedItemPosition)
    }

    @Test
    fun `step 2 needs the region, street, estate and building`() {
        // The draft's first step is done, so the screen opens on step 2 with an empty address.
        draft(newAccount("13900005305").token!!)
        val add = start(AddOrEditHouseActivity::class.java)
        val step2 = shown<AddHouseLocationFragment>(add)
        val fields = listOf(R.id.addressEdittView to "工体北路", R.id.estateEditView to "幸福村", R.id.buildingEditView to "2号楼")
        fields.forEach { type(step2, it.first, it.second) }
        assertFalse("no region", next(step2).isEnabled)
        step2.findViewById<View>(R.id.districtTextView).performClick()
        // Confirming the chooser without turning a wheel takes the first entries, the Beijing
        // district shown below.
        dialog(add, "CityChooseDialog").findViewById<View>(R.id.completedCitySelectedButton).performClick()
        assertEquals("北京东城区", step2.findViewById<TextView>(R.id.districtTextView).text.toString())
        assertTrue(next(step2).isEnabled)
        // Clearing any one field turns next off, and restoring it turns next back on before the
        // next field is tried.
        fields.forEach {
            type(step2, it.first, "")
            assertFalse(next(step2).isEnabled)
            type(step2, it.first, it.second)
        }
        assertTrue(next(step2).isEnabled)
    }

    @Test
    fun `after the screen is made again the steps go on from the one it shows`() {
        newAccount("13900005307")
        val controller = Robolectric.buildActivity(AddOrEditHouseActivity::class.java).setup()
        shown<AddHouseStep1Fragment>(controller.get())
        settle()
        controller.recreate()
        val add = controller.get()
        // the reload after the restore starts a new house on the same step
        settle()
        val step1 = shown<AddHouseStep1Fragment>(add)
        waitFor("the house fields") { add.getBaseApp().getHouseFields() != null }
        step1.findViewById<View>(R.id.houseTypeLinearLayout).performClick()
        val selector = dialog(add, TwoStageListSelector.fragmentName)
        // The second parent's second child, the townhouse type, which shows no rooms row.
        pick(selector.findViewById(R.id.firstListview), 1)
        pick(selector.findViewById(R.id.secondListView), 1)
        step1.findViewById<View>(R.id.wholeLinearyLayout).performClick()
        next(step1).performClick()
        settle()
        shown<AddHouseLocationFragment>(add)
        // Only the location step is visible; the title bar is left out of the count.
        assertEquals(listOf("AddHouseLocationFragment"), add.supportFragmentManager.fragments.filter { it.isVisible && it !is TitleBarFragment }.map { it.javaClass.simpleName })

        // made again on step 2, it shows step 2 still
        controller.recreate()
        settle()
        shown<AddHouseLocationFragment>(controller.get())
        assertEquals(listOf("AddHouseLocationFragment"), controller.get().supportFragmentManager.fragments.filter { it.isVisible && it !is TitleBarFragment }.map { it.javaClass.simpleName })
    }

    @Test
    fun `the map point picker opened without a house starts at the user's location`() {
        System.setProperty("amap.latitude", "30.25")
        System.setProperty("amap.longitude", "120.15")
        try {
            // Started without a house, the picker has no saved point to show, so it starts at the
            // user's location from the two properties.
            val map = start(LocationMapActivity::class.java, Intent(app, LocationMapActivity::class.java))
            settle()
            map.findViewById<View>(R.id.saveButton).performClick()
            // The saved point is returned as a LatLng extra under "location".
            val point = shadowOf(map).resultIntent.getParcelableExtra<LatLng>("location")
            assertEquals(listOf(30.25, 120.15), listOf(point.latitude, point.longitude))
        } finally {
            System.clearProperty("amap.latitude")
            System.clearProperty("amap.longitude")
        }
    }
}
