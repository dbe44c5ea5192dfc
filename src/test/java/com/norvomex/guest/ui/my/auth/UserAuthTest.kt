/*
 * Covers real-name certification: viewing it, submitting a name and ID number past the field
 * checks, a certification already passed, and a submit after a failed load. openEditor waits until
 * no ProgressBar sits in the activity's content frame, which marks the certification as loaded.
 * submit fills both fields and taps submit, and rightButton reads the title bar's edit button on
 * the view screen. The tests that certify use fresh accounts from newGuest, so no other test sees
 * the change.
 */
package com.norvomex.guest.ui.my.auth

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.my.edit.EditUserInfoActivity
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.prefs.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J44: real-name certification, submitted and viewed, against the backend stand-in. */
class UserAuthTest : AppTest() {

    private fun openEditor(): EditUserAuthActivity {
        val edit = start(EditUserAuthActivity::class.java)
        val content = edit.findViewById<ViewGroup>(android.R.id.content)
        waitFor("the certification to load") { (0 until content.childCount).none { content.getChildAt(it) is ProgressBar } }
        return edit
    }

    private fun submit(edit: EditUserAuthActivity, name: String, number: String) {
        edit.findViewById<EditText>(R.id.realNameEditText).setText(name)
        edit.findViewById<EditText>(R.id.paperCodeEditText).setText(number)
        edit.findViewById<Button>(R.id.submitButton).performClick()
    }

    private fun rightButton(view: ViewUserAuthActivity) =
            (view.supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getRightButton()

    @Test
    fun `J44 an uncertified guest submits name and ID number, then views them`() {
        newGuest("13900130003")
        // the gate flag set apart from certification, to see that certifying leaves it
        PreferenceHelper.getInstance(app).isAuthed = false
        val before = start(ViewUserAuthActivity::class.java)
        // The edit button shows only while the guest is uncertified. After certifying it is
        // hidden, as the last check of this test asserts.
        waitFor("the edit button") { rightButton(before).visibility == View.VISIBLE }
        rightButton(before).performClick()
        assertEquals(EditUserAuthActivity::class.java.name, nextStarted().component!!.className)

        val edit = openEditor()
        // The checks run in order: empty name, then empty number, then the number's format. Each
        // failure shows a toast and keeps the editor open.
        submit(edit, "", "")
        waitForToast("请输入真实姓名")
        submit(edit, "王青", "")
        waitForToast("请输入证件号码")
        submit(edit, "王青", "12345")
        waitForToast("身份证号码格式不正确")
        assertFalse(edit.isFinishing)
        // A lower-case final x passes and is shown upper-case on the view screen.
        submit(edit, "王青", "11010519900307123x")
        waitForToast("认证成功")
        assertTrue(edit.isFinishing)
        // Certifying leaves isAuthed as it was.
        assertFalse(PreferenceHelper.getInstance(app).isAuthed)
        val profile = start(EditUserInfoActivity::class.java)
        (profile.supportFragmentManager.findFragmentById(R.id.genderMenuItem) as ListItemFragment).getItemButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(profile.supportFragmentManager.findFragmentByTag("GenderDialog"))

        val view = start(ViewUserAuthActivity::class.java)
        waitFor("the certification") { view.findViewById<TextView>(R.id.realNameTextView).text == "王青" }
        assertEquals("身份证", view.findViewById<TextView>(R.id.papersTypeTextView).text.toString())
        assertEquals("11010519900307123X", view.findViewById<TextView>(R.id.papersCodeTextView).text.toString())
        assertTrue(rightButton(view).visibility != View.VISIBLE)
    }

    @Test
    fun `J44 a certification already passed is shown and cannot be changed`() {
        signIn("13800000002", "hong2024")
        val edit = openEditor()
        assertEquals("李红", edit.findViewById<EditText>(R.id.realNameEditText).text.toString())
        submit(edit, "李红红", "330106199509010021")
        waitForToast("已完成实名认证，不能修改")
        assertFalse(edit.isFinishing)
    }

    @Test
    fun `J44 a submit after the certification failed to load sends nothing`() {
        newGuest("13900130008")
        // With an expired token the load fails with the login prompt. The submit that follows must
        // send nothing, so the editor stays open and isCertified stays false.
        PreferenceHelper.getInstance(app).put(PrefKey.TOKEN, "expired")
        val edit = start(EditUserAuthActivity::class.java)
        waitForToast("请先登录")
        submit(edit, "王青", "11010519900307123x")
        settle()
        assertFalse(edit.isFinishing)
        assertFalse(PreferenceHelper.getInstance(app).isCertified)
    }
}
