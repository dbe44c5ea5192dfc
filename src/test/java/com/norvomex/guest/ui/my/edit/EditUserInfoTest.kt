/*
 * Tests the profile screen: each row opens its dialog and saves, an empty birthday, rows that stay
 * inert after a failed load, an avatar upload, and fields locked by certification. row finds a
 * ListItemFragment by id, and label reads its shown value. open waits until the completeness text
 * ends with a percent sign, which marks the profile as loaded. spin fakes an upward drag on a
 * WheelPicker, and selfInfo reads the profile straight from the server with the token, so a test
 * can check what was stored.
 */
package com.norvomex.guest.ui.my.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.my.dialogView
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.prefs.PreferenceHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** J43: the profile screen edits each field and uploads an avatar, against the backend stand-in. */
class EditUserInfoTest : AppTest() {

    private fun row(edit: EditUserInfoActivity, id: Int) = edit.supportFragmentManager.findFragmentById(id) as ListItemFragment

    private fun label(edit: EditUserInfoActivity, id: Int) = row(edit, id).view!!.findViewById<TextView>(R.id.attachLabelTextView).text.toString()

    private fun open(): EditUserInfoActivity {
        val edit = start(EditUserInfoActivity::class.java)
        waitFor("the profile") { edit.findViewById<TextView>(R.id.completePercentageTextView).text.endsWith("%") }
        return edit
    }

    /** Drags the wheel up by whole items, as a finger does. */
    private fun spin(wheel: WheelPicker, items: Int) {
        // Each item is taken as 36 dp, converted to pixels. At density 1, spinning 2 items is a
        // 72-pixel drag.
        val step = 36 * wheel.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        // The finger moves up from y 500 by items times step, which moves the wheel forward by
        // that many items.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 500f - items * step, 0))
    }

    /**
     * The token goes in a header named token, and only the JSON result object is returned.
     */
    private fun selfInfo(token: String) = JSONObject((URL(server.base() + "/account/selfInfo").openConnection()
            .apply { setRequestProperty("token", token) }).getInputStream().reader().readText()).getJSONObject("result")

    @Test
    fun `J43 each profile field is edited through its dialog and saved`() {
        newGuest("13900130001")
        val edit = open()
        val before = edit.findViewById<TextView>(R.id.completePercentageTextView).text.toString()

        row(edit, R.id.nicknameMenuItem).getItemButton().performClick()
        var dialog = dialogView(edit, "NicknameEditDialog")
        // An empty nickname is rejected with a toast and the dialog stays, so the same dialog view
        // takes the second attempt.
        dialog.findViewById<EditText>(R.id.myEditText).setText("")
        dialog.findViewById<Button>(R.id.confirmButton).performClick()
        waitForToast("昵称不能为空")
        dialog.findViewById<EditText>(R.id.myEditText).setText("阿青")
        dialog.findViewById<Button>(R.id.confirmButton).performClick()
        waitFor("the nickname") { label(edit, R.id.nicknameMenuItem) == "阿青" }
        // The saved nickname also reaches the activity's account, not only the row label.
        assertEquals("阿青", edit.account.getNickname())

        row(edit, R.id.genderMenuItem).getItemButton().performClick()
        dialogView(edit, "GenderDialog").findViewById<TextView>(R.id.femaleButton).performClick()
        waitFor("the gender") { label(edit, R.id.genderMenuItem) == "女" }

        row(edit, R.id.birthdayMenuItem).getItemButton().performClick()
        dialog = dialogView(edit, "BirthdayChooseDialog")
        // the 31st first, which September lacks: the day the wheel shows after the month changes is saved
        spin(dialog.findViewById(R.id.dayWheelView), 15)
        spin(dialog.findViewById(R.id.monthWheelView), 2)
        // The year is read from the wheel because the test never sets its position.
        val year = dialog.findViewById<WheelPicker>(R.id.yearWheelView).let { it.data[it.selectedItemPosition] }
        dialog.findViewById<Button>(R.id.completedDateSelectedButton).performClick()
        // The expected label pairs that year with month 09 and day 16, so the date saved is what
        // the wheels show after the month changed.
        waitFor("the birthday") { label(edit, R.id.birthdayMenuItem) == "$year-09-16" }

        row(edit, R.id.cityMenuItem).getItemButton().performClick()
        dialog = dialogView(edit, "CityChooseDialog")
        // Two provinces forward, with the city wheel left where it defaults.
        spin(dialog.findViewById(R.id.provinceWheelView), 2)
        dialog.findViewById<Button>(R.id.completedCitySelectedButton).performClick()
        waitFor("the city") { label(edit, R.id.cityMenuItem) == "浙江 杭州" }

        assertTrue(edit.findViewById<TextView>(R.id.completePercentageTextView).text.toString() != before)
        // read back from the server by a second visit
        val again = open()
        assertEquals("阿青", label(again, R.id.nicknameMenuItem))
        assertEquals("女", label(again, R.id.genderMenuItem))
        assertEquals("$year-09-16", label(again, R.id.birthdayMenuItem))
        assertEquals("浙江 杭州", label(again, R.id.cityMenuItem))
    }

    @Test
    fun `J43 a birthday left empty on the server opens the picker`() {
        val token = newGuest("13900130007").token!!
        post("/account/selfInfo", JSONObject().put("birthdate", ""), token)
        val edit = open()
        // An empty birthdate shows the please-enter label and still lets the picker open.
        assertEquals(edit.getString(R.string.label_please_enter), label(edit, R.id.birthdayMenuItem))
        row(edit, R.id.birthdayMenuItem).getItemButton().performClick()
        dialogView(edit, "BirthdayChooseDialog")
    }

    @Test
    fun `J43 rows tapped after the profile failed to load open nothing`() {
        signIn()
        PreferenceHelper.getInstance(app).put(PrefKey.TOKEN, "expired")
        val edit = start(EditUserInfoActivity::class.java)
        waitForToast("请先登录")
        // With the profile not loaded, no row tap and no tap on the avatar button may open a
        // dialog fragment.
        for (id in listOf(R.id.nicknameMenuItem, R.id.introductionMenuItem, R.id.genderMenuItem, R.id.birthdayMenuItem,
                R.id.schoolMenuItem, R.id.occupationMenuItem, R.id.cityMenuItem)) row(edit, id).getItemButton().performClick()
        edit.findViewById<View>(R.id.editHeadIconBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(edit.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun `J43 an avatar from the album is uploaded and its URL stored`() {
        val token = newGuest("13900130002").token!!
        val edit = open()
        edit.findViewById<View>(R.id.editHeadIconBtn).performClick()
        dialogView(edit, "HeadIconPhotoChooseDialog").findViewById<TextView>(R.id.openAlbumButton).performClick()
        val pick = nextStarted()
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File.createTempFile("avatar", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A real 64 by 64 JPEG comes back as the picked image. The upload toast comes before the
        // profile save toast.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitForToast("头像上传成功")
        waitForToast("修改成功")
        // The part after the bucket prefix is the stored key. The server's copy must end with that
        // key and serve non-empty bytes.
        val key = edit.account.getAvatarUrl()!!.removePrefix("https://photo-bucket.oss.example//")
        assertTrue(key.endsWith(".jpg"))
        val stored = selfInfo(token).getString("profilePhotoUrl")
        assertTrue(stored.endsWith(key))
        assertTrue(URL(stored).openStream().readBytes().isNotEmpty())
    }

    @Test
    fun `J43 gender and birthday are locked once the identity is certified`() {
        // This account is already certified, so neither the gender tap nor the birthday tap may
        // open its dialog.
        signIn("13800000002", "hong2024")
        val edit = open()
        assertEquals("女", label(edit, R.id.genderMenuItem))
        assertEquals("已认证", label(edit, R.id.authenticationMenuItem))
        row(edit, R.id.genderMenuItem).getItemButton().performClick()
        row(edit, R.id.birthdayMenuItem).getItemButton().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(edit.supportFragmentManager.findFragmentByTag("GenderDialog") == null)
        assertTrue(edit.supportFragmentManager.findFragmentByTag("BirthdayChooseDialog") == null)
    }
}
