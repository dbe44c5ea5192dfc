/*
 * Shows one guest's profile page. On every resume it fetches that guest's summary from the server
 * and binds the photo, nickname, counts, introduction and verification state. Below that, a
 * two-tab pager lists received and posted reviews. The tab listener records the selected tab
 * index, and the scroll view's touch listener uses it to ask that tab's fragment in fragmentMap to
 * load more once the page reaches the bottom. guestSummary is set only by a successful fetch, and
 * bindSummaryViews runs only after that assignment.
 */
package com.norvomex.guest.ui.guest

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.GuestSummary
import com.norvomex.guest.ui.my.auth.EditUserAuthActivity
import com.norvomex.guest.ui.my.auth.ViewUserAuthActivity
import com.norvomex.guest.ui.my.edit.EditUserInfoActivity
import com.norvomex.guest.ui.story.StoryFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_guest_home.*
import org.json.JSONObject

@Route(path = "/guest/GuestHomePageActivity")
class GuestHomePageActivity : BaseActivity() {
    private lateinit var viewPagerAdapter: TabPagerAdapter
    /**
     * Read from the intent in initViews and sent as the id query parameter; it stays 0 when the
     * extra is missing.
     */
    private var guestId: Int = 0
    /**
     * lateinit, so reading it before the first successful summary response would throw; only
     * bindSummaryViews reads it, right after it is assigned.
     */
    private lateinit var guestSummary: GuestSummary
    private val TAG = "GuestHomePageActivity"
    /**
     * Passed to TabPagerAdapter, and the bottom-of-scroll handler looks fragments up here by tab
     * position; a missing entry means no load-more call.
     */
    private val fragmentMap: MutableMap<Int, Fragment> = mutableMapOf()
    /**
     * Index 0 is received reviews and 1 is posted reviews, following the order of the tabs array
     * in initViews.
     */
    private var selectedTabIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_home)
        initViews()
        // Must follow initViews, because the tab views it resizes exist only after the tab layout
        // is tied to a pager that has an adapter.
        adjustTabWidths()
    }

    private fun initViews() {
        guestId = intent.getIntExtra(IntentKey.GUEST_ID.name, 0)
        // The edit button, and later the go-authenticate prompt, appear only when the page shows
        // the signed-in account's own profile.
        if (guestId == account.userId) {
            editInfoBtn.visibility = View.VISIBLE
            editInfoBtn.setOnClickListener {
                this.startActivity(Intent(this, EditUserInfoActivity::class.java))
            }
        }

        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(selectedTab: TabLayout.Tab?) {
                selectedTabIndex = selectedTab!!.position
            }

            override fun onTabUnselected(unSelectedTab: TabLayout.Tab?) {
            }

            override fun onTabReselected(reSelectedTab: TabLayout.Tab?) {
            }
        })
        val tabs = arrayOf(GuestHomeTab.RECEIVED_REVIEWS, GuestHomeTab.POSTED_REVIEWS)
        viewPagerAdapter = TabPagerAdapter(fragmentMap, guestId, supportFragmentManager, tabs)
        viewPager.adapter = viewPagerAdapter
        // Tab 0 starts selected, which matches the initial selectedTabIndex of 0.
        viewPager.currentItem = 0

        myScrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    val scrollY = v.scrollY
                    val height = v.height
                    val childAt = myScrollView.getChildAt(0)
                    // Reached bottom when the viewport's lower edge meets the content's height;
                    // for example, scrollY 1400 plus height 600 is at least a child height of
                    // 2000, so more is requested for the current tab.
                    if (scrollY + height >= childAt.measuredHeight) {
                        Logger.info(TAG, "滚动到底部了")
                        val fetchMoreFragment: Fragment? = fragmentMap[selectedTabIndex]
                        when (fetchMoreFragment) {
                            is CommentListFragment -> fetchMoreFragment.loadMore()
                            is StoryFragment -> fetchMoreFragment.loadMore()
                        }
                        // Returning false leaves the move event unconsumed, so the scroll view
                        // still scrolls normally.
                        return false
                    }
                }
                return false
            }

        })

        backBtn.setOnClickListener {
            finish()
        }
    }

    private fun loadSummary() {
        showLoading()
        AndroidNetworking.get("https://api.example/public/guest/summary")
                .addQueryParameter("id", guestId.toString())
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A screen left before the answer binds nothing.
                        if (isDestroyed) return
                        Logger.info(TAG, "接口返回:$response")
                        hideLoading()
                        // Any code other than 200, including a missing code that optInt reads as
                        // 0, shows the server's message instead of binding the summary.
                        val code = response.optInt("code")
                        if (code == 200) {
                            val resultObject = response.optJSONObject("result")
                            guestSummary = GuestSummary.fromJson(resultObject)
                            bindSummaryViews()
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideLoading()
                        Logger.error(TAG, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    @SuppressLint("SetTextI18n")
    private fun bindSummaryViews() {
        Glide.with(this)
                .load(guestSummary.profilePhoto)
                .into(userIconImageView)

        userNicknameTextView.text = guestSummary.nickname

        tripTotalTextView.text = guestSummary.totalBooking.toString()

        getCommentTotalTextView.text = guestSummary.totalReviewsReceived.toString()

        pubCommentTotalTextView.text = guestSummary.totalHostReviewsByGuest.toString()

        userIntroTextView.text = guestSummary.selfIntroduction

        // Three states: verified links to the view-authentication screen, own unverified profile
        // links to the edit-authentication screen, and someone else's unverified profile only
        // shows a label.
        if (guestSummary.isVerified == 1) {
            authorizationIcon.visibility = View.VISIBLE
            authorizationDetailIcon.visibility = View.VISIBLE
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
            goAuthBtn.setOnClickListener {
                startActivity(Intent(this, ViewUserAuthActivity::class.java))
            }
        } else {
            if (account.userId == guestId) {
                authorizationStateTextView.text = getString(R.string.my_home_ui_label_go_authentication)
                authorizationDetailIcon.visibility = View.VISIBLE
                goAuthBtn.setOnClickListener {
                    startActivity(Intent(this, EditUserAuthActivity::class.java))
                }
            } else {
                authorizationStateTextView.text = getString(R.string.my_home_ui_label_no_authentication)
            }

        }

    }

    private fun adjustTabWidths() {
        // 修改tabLayout里面每个tab的宽度，使每个标签都是根据文字长度决定宽度
        tabLayout.post {
            try {
                val slidingTabStrip = tabLayout.getChildAt(0) as LinearLayout
                val padding = TagFlowLayout.dip2px(tabLayout.context, 50f)
                for (i in 0 until slidingTabStrip.childCount) {
                    val child = slidingTabStrip.getChildAt(i)
                    // Reads the private text view of each tab view by reflection; if the field is
                    // absent, the exceptions below are caught and the tabs keep their default
                    // widths.
                    val textViewField = child.javaClass.getDeclaredField("mTextView")
                    textViewField.isAccessible = true
                    val textView = textViewField.get(child) as TextView
                    child.setPadding(0, 0, 0, 0)

                    var width = textView.width
                    // A zero width means the view has not been laid out yet, so measuring with
                    // unspecified specs yields the text's natural width instead.
                    if (width == 0) {
                        textView.measure(0, 0)
                        width = textView.measuredWidth
                    }
                    Logger.info(TAG, "tab 标签宽度:$width")
                    val params = child.layoutParams as LinearLayout.LayoutParams
                    params.width = width
                    // Both side margins use the value that TagFlowLayout.dip2px returns for 50, so
                    // each tab's width is its text width plus equal space on either side.
                    params.leftMargin = padding
                    params.rightMargin = padding
                    child.layoutParams = params
                    child.invalidate()
                }

            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        // Refetching on every resume makes the page show fresh data after returning from the
        // edit-profile or authentication screens.
        loadSummary()
        super.onResume()
    }
}
