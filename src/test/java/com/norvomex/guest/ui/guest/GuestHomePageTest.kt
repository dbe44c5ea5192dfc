/*
 * Opens GuestHomePageActivity for a guest id and waits for the profile summary to be bound. It
 * then checks the profile, the received and posted review tabs, and the buttons that lead to
 * verification or profile editing. Review texts are read from the child views of each tab fragment
 * held by TabPagerAdapter, so a tab's fragment must have a view before texts reads it. The last
 * test destroys a page before its answer arrives and checks that nothing is bound to it.
 */
package com.norvomex.guest.ui.guest

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.auth.EditUserAuthActivity
import com.norvomex.guest.ui.my.auth.ViewUserAuthActivity
import com.norvomex.guest.ui.my.edit.EditUserInfoActivity
import com.norvomex.module.base.config.IntentKey
import kotlinx.android.synthetic.main.activity_guest_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J42: a guest's home page with the reviews hosts wrote about them and the ones they wrote. */
class GuestHomePageTest : AppTest() {

    private fun guestPage(guestId: Int): GuestHomePageActivity {
        val a = start(GuestHomePageActivity::class.java, Intent(app, GuestHomePageActivity::class.java).putExtra(IntentKey.GUEST_ID.name, guestId))
        // The verification state text is filled from the summary answer, so non-empty text marks
        // the summary as bound.
        waitFor("the summary") { a.authorizationStateTextView.text.isNotEmpty() }
        return a
    }

    private fun texts(a: GuestHomePageActivity, tab: Int, id: Int): List<String> {
        // getItem returns the tab's fragment, and view!! needs that fragment created; this is why
        // tab 1 is selected before its texts are read.
        val list = (a.viewPager.adapter as TabPagerAdapter).getItem(tab).view!!.findViewById<XRecyclerView>(R.id.commentListRecyclerView)
        // Rows without the requested view, such as a header, yield nothing, so the list holds only
        // texts of rows that carry the id.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun `J42 my own page shows my summary, the reviews hosts wrote and the ones I wrote`() {
        signIn("13800000002", "hong2024")
        val a = guestPage(2)
        assertEquals("小红", a.userNicknameTextView.text.toString())
        assertEquals("旅行摄影爱好者。", a.userIntroTextView.text.toString())
        assertEquals("已认证", a.authorizationStateTextView.text.toString())
        assertEquals(View.VISIBLE, a.editInfoBtn.visibility)

        waitFor("the received reviews") { texts(a, 0, R.id.commentContextTextView).isNotEmpty() }
        // The count shown in the header must equal the number of review rows laid out in the first
        // tab.
        assertEquals(a.getCommentTotalTextView.text.toString(), texts(a, 0, R.id.commentContextTextView).size.toString())
        assertEquals("王女士", texts(a, 0, R.id.hostNicknameTextView)[0])
        assertEquals("房客爱干净，很有礼貌。", texts(a, 0, R.id.commentContextTextView)[0])
        a.tabLayout.getTabAt(1)!!.select()
        waitFor("the posted reviews") { texts(a, 1, R.id.commentContextTextView).isNotEmpty() }
        assertEquals("小红", texts(a, 1, R.id.hostNicknameTextView)[0])
        assertEquals(a.pubCommentTotalTextView.text.toString(), texts(a, 1, R.id.commentContextTextView).size.toString())

        a.goAuthBtn.performClick()
        assertEquals(ViewUserAuthActivity::class.java.name, nextStarted().component!!.className)
        a.editInfoBtn.performClick()
        assertEquals(EditUserInfoActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun `J42 an unverified guest is asked to certify on their own page only`() {
        signIn()
        val own = guestPage(1)
        assertEquals("去认证", own.authorizationStateTextView.text.toString())
        own.goAuthBtn.performClick()
        assertEquals(EditUserAuthActivity::class.java.name, nextStarted().component!!.className)

        val other = guestPage(3)
        assertEquals("未认证", other.authorizationStateTextView.text.toString())
        // On another guest's page the edit button is hidden and only the verification state is
        // shown.
        assertEquals(View.GONE, other.editInfoBtn.visibility)
        waitFor("the empty hint") { texts(other, 0, R.id.hintTextView) == listOf("未找到评价") }
    }

    @Test
    fun `a page left before its summary answers binds nothing`() {
        // The lifecycle is driven by hand so the activity can be destroyed before the summary
        // answer has been processed.
        val page = Robolectric.buildActivity(GuestHomePageActivity::class.java, Intent(app, GuestHomePageActivity::class.java).putExtra(IntentKey.GUEST_ID.name, 2)).create().start().resume()
        page.pause().stop().destroy()
        settle() // the answer reaches the left page
        // The nickname keeps its layout default, showing the late answer was not bound to the
        // destroyed page.
        assertEquals("昵称", page.get().userNicknameTextView.text.toString())
    }
}
