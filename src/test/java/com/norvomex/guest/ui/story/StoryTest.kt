package com.norvomex.guest.ui.story

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.booking.ThemeBookingActivity
import com.norvomex.guest.ui.dialog.SingleCitySelectorDialog
import com.norvomex.guest.ui.guest.GuestHomePageActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.fragment.TitleBarFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** J38 to J40: the stories tab, a story's detail and writing a story, against the backend stand-in. */
class StoryTest : AppTest() {

    /**
     * Answers the envelope's result object; the token header is sent only when a token is given.
     */
    private fun get(path: String, token: String? = null) = JSONObject((URL(server.base() + path).openConnection()
            .apply { token?.let { setRequestProperty("token", it) } }).getInputStream().reader().readText()).getJSONObject("result")

    /** The rows the list lays out at a tall size. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Unlike the fixture's rows, every child is kept, the refresh header and load-more footer
        // included.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows without a view of that id, such as the header and footer, are skipped.
     */
    private fun texts(list: RecyclerView, id: Int) = rows(list).mapNotNull { it.findViewById<TextView?>(id)?.text?.toString() }

    /**
     * Replaces the whole content of the field's editable in place rather than setting new text.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).text.let { it.replace(0, it.length, text) }

    private fun storyTab(): XRecyclerView {
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.storyTabBtn).performClick()
        var fragment: StoryFragment? = null
        // Polls until a StoryFragment is attached and has a view, keeping it for the return below.
        waitFor("the stories tab") { main.supportFragmentManager.fragments.filterIsInstance<StoryFragment>().firstOrNull()?.also { fragment = it }?.view != null }
        return fragment!!.view!!.findViewById(R.id.recyclerView)
    }

    @Test
    fun `J38 the stories tab shows the newest page of stories as city and title, author, and opens one`() {
        val page = get("/guest/stories?pageNo=1&pageSize=10").getJSONArray("list")
        val list = storyTab()
        waitFor("the first page") { texts(list, R.id.storyTitleTextView).size == page.length() }
        // the pull-to-refresh header spans the grid's row: the first story starts the first row of stories
        val cells = rows(list).filter { it.findViewById<View?>(R.id.storyTitleTextView) != null }
        // One assertion holds both checks: the first story sits at the left edge, and the second
        // sits on the same row as it.
        assertEquals(listOf(0, cells[0].top), listOf(cells[0].left, cells[1].top))
        val first = page.getJSONObject(0)
        // The city field holds 'code|name', so a city '330100|杭州' with title T shows as '杭州•T'.
        assertEquals(first.getString("city").split("|")[1] + "•" + first.getString("title"), texts(list, R.id.storyTitleTextView)[0])
        assertEquals(first.getString("authorName"), texts(list, R.id.storyAuthorTextView)[0])

        rows(list).first { it.findViewById<View?>(R.id.storyTitleTextView) != null }.findViewById<LinearLayout>(R.id.itemButton).performClick()
        val detail = nextStarted()
        assertEquals(StoryDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the story's storyId as its ID extra.
        assertEquals(first.getInt("storyId"), detail.getIntExtra(IntentKey.ID.name, 0))
    }

    @Test
    fun `the stories tab pages on when the list stops at its end, and the last page stops loading more`() {
        val (total, list) = elevenStoriesTab()

        dragToEnd(list)
        // The last page turns load-more off; by then every story must be listed.
        waitFor("the last page") { !list.isLoadingMoreEnabled }
        assertEquals(total, texts(list, R.id.storyTitleTextView).size)
    }

    /** Eleven stories in all, one more than a page; the stories tab once its first page is shown. */
    private fun elevenStoriesTab(): Pair<Int, XRecyclerView> {
        val token = signIn("13800000003", "zhang888").token!!
        // Posts only what is missing: with eight stories stored, three are added, titled 第0篇 to
        // 第2篇; with eleven or more, repeat runs zero times.
        repeat(11 - get("/guest/stories").getInt("total")) {
            post("/add/story", JSONObject().put("title", "第${it}篇").put("content", "沿着海边走了一整天。").put("city", "测试城")
                    .put("coverPhoto", "https://story-photos.example/p$it.jpg"), token)
        }
        val total = get("/guest/stories").getInt("total")
        val list = storyTab()
        // a header, ten stories and the load-more footer
        waitFor("the first page") { list.adapter!!.itemCount == 12 && list.isLoadingMoreEnabled }
        return total to list
    }

    /** A drag up to the end of the list as it is laid out in the tab (the fixture's dragToEnd lays it out taller, where all stories fit), then let go. */
    private fun dragToEnd(list: RecyclerView) {
        // Same events as the fixture's dragToEnd, but without measure and layout, so the list
        // keeps the height the tab gave it.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 1500f, 0))
        for (y in 1400 downTo -40000 step 400) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500f, y.toFloat(), 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500f, -40000f, 0))
    }

    @Test
    fun `a next page that failed to load is asked for again, and the grid keeps its place as pages arrive`() {
        val (total, list) = elevenStoriesTab()
        settle()

        // no network for the next page
        withoutNetwork { dragToEnd(list) }
        // This drag, with the network back, must ask for the same page again; if the failed
        // request had turned load-more off, the wait below would never end.
        dragToEnd(list)
        // the drag's fling stops here, so only the page's arrival could move the grid
        list.stopScroll()
        // The first visible row once the fling is stopped; the assertion below fails if the
        // arriving page scrolls the grid.
        val place = (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        waitFor("the last page") { !list.isLoadingMoreEnabled }
        settle()
        assertEquals(place, (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        assertEquals(total, texts(list, R.id.storyTitleTextView).size)
    }

    @Test
    fun `J39 a story's detail shows its text, related houses and themes, and its comments`() {
        val story = get("/guest/story/1")
        val detail = start(StoryDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, 1))
        waitFor("the story") { detail.findViewById<TextView>(R.id.storyTitleTextView).text.toString() == story.getString("title") }
        // The scroll view holding the story must have been laid out with some height.
        assertTrue(detail.findViewById<View>(R.id.myScrollView).height > 0)
        assertEquals("北京", detail.findViewById<TextView>(R.id.cityNameTextView).text.toString())
        assertEquals("小红", detail.findViewById<TextView>(R.id.authorNameTextView).text.toString())
        assertEquals(story.getString("content"), detail.findViewById<TextView>(R.id.storyContentTextView).text.toString())
        val houses = detail.findViewById<RecyclerView>(R.id.relatedHouseRecyclerView)
        assertEquals(listOf("南锣鼓巷四合院", "三里屯阳光Loft"), texts(houses, R.id.houseNameTextView))
        val themes = detail.findViewById<RecyclerView>(R.id.relatedThemesRecyclerView)
        assertEquals(listOf("院子里的慢时光"), texts(themes, R.id.themeNameTextView))

        val comments = detail.findViewById<RecyclerView>(R.id.commentsRecyclerView)
        // Comments arrive after the story, so the test waits for them separately.
        waitFor("the comments") { texts(comments, R.id.commentContent).size == 2 }
        assertEquals("共2条评论", detail.findViewById<TextView>(R.id.commentCountTextView).text.toString())
        assertEquals(listOf("看得我也想去了！", "院子真漂亮。"), texts(comments, R.id.commentContent))
        assertEquals(listOf("小明", "旅行者老张"), texts(comments, R.id.userName))

        detail.findViewById<View>(R.id.userIconImageView).performClick()
        assertEquals(GuestHomePageActivity::class.java.name, nextStarted().component!!.className)
        rows(houses)[0].findViewById<View>(R.id.itemButton).performClick()
        // The first related house opens BookingDetailActivity with house id 1002.
        assertEquals(1002, nextStarted().also { assertEquals(BookingDetailActivity::class.java.name, it.component!!.className) }.getIntExtra(IntentKey.ID.name, 0))
        rows(themes)[0].findViewById<View>(R.id.itemButton).performClick()
        val theme = nextStarted()
        assertEquals(ThemeBookingActivity::class.java.name, theme.component!!.className)
        // The theme row passes the story's city as a CityCode under the key 'cityName'.
        assertEquals(CityCode("北京", "110000"), theme.getParcelableExtra<CityCode>("cityName"))
    }

    private fun writer(): AddStoryActivity {
        val me = signIn("13800000002", "hong2024")
        app.saveCities(get("/public/citys").getJSONArray("list").toString())
        return start(AddStoryActivity::class.java, Intent().putExtra(IntentKey.GUEST_ID.name, me.userId))
    }

    private fun publish(activity: AddStoryActivity) =
            (activity.supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getRightButton().performClick()

    private fun chooseCity(activity: AddStoryActivity, name: String) {
        activity.findViewById<View>(R.id.addLocation).performClick()
        var dialog: DialogFragment? = null
        // The picker is found by SingleCitySelectorDialog's tag and is used once its view exists.
        waitFor("the city picker") { (activity.supportFragmentManager.findFragmentByTag(SingleCitySelectorDialog.getTag()) as DialogFragment?)?.also { dialog = it }?.view != null }
        val cities = dialog!!.view!!.findViewById<RecyclerView>(R.id.allCityRecyclerView)
        // first throws if no city row's text equals the name.
        rows(cities).map { it.findViewById<TextView>(R.id.nameTextView) }.first { it.text == name }.performClick()
    }

    @Test
    fun `J40 a story with a photo from the album, a city, a title and text is published`() {
        val writer = writer()
        val photos = writer.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // The first row of the empty photo list holds the add-photo button.
        rows(photos)[0].findViewById<View>(R.id.addImageTextView).performClick()
        waitFor("the photo dialog") { writer.supportFragmentManager.findFragmentByTag("PhotoChooseDialog")?.view != null }
        writer.supportFragmentManager.findFragmentByTag("PhotoChooseDialog")!!.view!!.findViewById<View>(R.id.openAlbumButton).performClick()
        val pick = shadowOf(writer).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picture = File.createTempFile("beach", ".jpg")
        // Writes a real 40 by 30 JPEG, so the upload sends image bytes.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture)
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // One row with a delete control means the photo was added to the list.
        waitFor("the uploaded photo") { rows(photos).count { it.findViewById<View?>(R.id.deletePhotoTextView) != null } == 1 }

        publish(writer)
        // With a photo present, the checks run in this order: city, then title, then text of at
        // least ten characters; '太短了' has three and is refused.
        waitForToast("请选择位置（城市）")
        chooseCity(writer, "杭州")
        assertEquals("杭州", writer.findViewById<TextView>(R.id.locationTextView).text.toString())
        publish(writer)
        waitForToast("标题不能为空")
        type(writer, R.id.storyTitleTextView, "西湖边的一天")
        type(writer, R.id.storyContentTextView, "太短了")
        publish(writer)
        waitForToast("故事不能少于10个字")
        type(writer, R.id.storyContentTextView, "清晨在苏堤散步，下午在龙井喝茶，傍晚看雷峰夕照。")
        publish(writer)
        waitForToast("新建笔记成功")
        assertTrue(writer.isFinishing)

        // A page size of 100 lists every story, so the new one is found by its title.
        val mine = get("/guest/stories?pageSize=100").getJSONArray("list").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
                .first { it.getString("title") == "西湖边的一天" }
        // The chosen city is stored as 'code|name'.
        assertEquals("330100|杭州", mine.getString("city"))
        assertEquals(1, mine.getJSONArray("storyPhotos").length())
        // The cover must be a URL that serves non-empty bytes.
        assertTrue(URL(mine.getString("coverPhoto")).openStream().readBytes().isNotEmpty())
    }

    @Test
    fun `a story without photos is refused before anything is sent`() {
        val before = get("/guest/stories").getInt("total")
        val writer = writer()
        chooseCity(writer, "大理")
        type(writer, R.id.storyTitleTextView, "没有照片")
        type(writer, R.id.storyContentTextView, "洱海边骑车一圈，风很大但很舒服。")
        publish(writer)
        waitForToast("请上传照片")
        assertFalse(writer.isFinishing)
        assertEquals(before, get("/guest/stories").getInt("total"))
    }
}
