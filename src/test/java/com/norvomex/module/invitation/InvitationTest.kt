/*
 * Tests the invite-friends screen reached from the my tab and the form that takes a friend's
 * invitation code. enter() replaces the code field's text, submits, and waits for the toast the
 * answer produces. The second test makes several entries on one form, so each later entry meets
 * the account state the earlier ones left.
 */
package com.norvomex.module.invitation

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.module.login.InvitationCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J59: the "my" tab's invite-friends screen and the invitation code screen. */
class InvitationTest : AppTest() {

    private fun enter(form: InvitationCodeActivity, code: String, answer: String) {
        // The code goes into the field with id smsCodeEditText, edited in place so watchers on the
        // text see the change.
        val field = form.findViewById<EditText>(R.id.smsCodeEditText).text
        field.replace(0, field.length, code)
        form.findViewById<Button>(R.id.submitBtn).performClick()
        waitForToast(answer)
    }

    @Test
    fun `J59 the my tab shows my invitation code to share, and takes a friend's code`() {
        signIn("13800000003", "zhang888")
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.myTabBtn).performClick()
        waitFor("the my tab") { main.findViewById<TextView>(R.id.inviteFriend) != null }
        main.findViewById<TextView>(R.id.inviteFriend).performClick()
        val invite = start(InviteFriendActivity::class.java, started(InviteFriendActivity::class.java))
        assertEquals("LZ2023", invite.findViewById<TextView>(R.id.inviteCodeTextView).text.toString())

        main.findViewById<TextView>(R.id.invitationCode).performClick()
        val form = start(InvitationCodeActivity::class.java, started(InvitationCodeActivity::class.java))
        // The form closes once a code is accepted.
        enter(form, "xm2024", "邀请码已提交")
        assertTrue(form.isFinishing)
    }

    @Test
    fun `an invitation code must be given, be another user's existing code, and is taken once`() {
        signIn("13800000002", "hong2024")
        val form = start(InvitationCodeActivity::class.java)
        enter(form, "", "邀请码不能为空")
        enter(form, "NOPE99", "邀请码不存在")
        enter(form, "XH2023", "不能填写自己的邀请码")
        // Order matters: after this code is accepted, the next one, another existing code, is
        // refused as already given.
        enter(form, "LZ2023", "邀请码已提交")
        enter(form, "XM2024", "您已填写过邀请码")
    }
}
