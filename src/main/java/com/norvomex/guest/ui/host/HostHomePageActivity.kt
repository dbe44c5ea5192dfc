/*
 * Shows a host's profile page. It reads the host id from the launching intent and sets up a
 * two-page pager tied to a tab bar. It then fetches the host summary over the network and fills
 * the header views from it. After layout, the tab widths are reworked by reaching into each tab's
 * private text view. onCreate must call initViews first, because it sets hostId, which both the
 * pager adapter and the summary request use. The fragment map is shared with the adapter, so the
 * adapter builds each page fragment once.
 */
package com.norvomex.guest.ui.host

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.HostSummary
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_host_home.*

import org.json.JSONObject

@Route(path = "/guest/HostHomePageActivity")
class HostHomePageActivity:BaseActivity(){
    private lateinit var fragmentTransaction: FragmentTransaction
    private lateinit var viewPagerAdapter:HostPagerAdapter
    /**
     * Index of the most recently selected tab, written only by the tab listener; it starts at 0 to
     * match the pager's first page.
     */
    private var selectedTab = 0
    /**
     * Stays 0 when the intent has no HOST_ID extra, and that 0 is then sent to the server and
     * passed to both pages.
     */
    private var hostId = 0
    /**
     * Assigned only on a successful response, so bindHostSummary must not run before that or the
     * lateinit access throws.
     */
    private lateinit var hostSummary:HostSummary
    private val logTag = "HostHomePageActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_home)
        initViews()
        adjustTabWidths()
        loadHostSummary()
    }

    //初始化界面
    private fun initViews(){
        hostId = intent.getIntExtra(IntentKey.HOST_ID.name,0)
        fragmentTransaction = supportFragmentManager.beginTransaction()
        // Binding the tabs to the pager links selection both ways, and the tab titles come from
        // the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab!!.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The adapter gets this activity's fragment map, so pages it creates are cached there and
        // reused on later getItem calls.
        viewPagerAdapter = HostPagerAdapter(fragmentMap,this,hostId,supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = 0

        //返回按钮点击事件
        backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * 从服务器加载主页摘要
     */
    private fun loadHostSummary(){
        // The loading indicator is hidden in both callbacks, except on a success that arrives
        // after the activity is destroyed.
        showLoading()
        // The host id is sent as the id query parameter; for example, hostId 42 goes out as id=42.
        AndroidNetworking.get("https://stay.example/public/host/summary")
                .addQueryParameter("id","${hostId}")
                .build().getAsJSONObject(object :JSONObjectRequestListener{
                    override fun onResponse(response: JSONObject) {
                        // A screen left before the answer binds nothing.
                        if (isDestroyed) return
                        Logger.debug(logTag,"接口返回:${response.toString()}")
                        hideLoading()
                        // Only code 200 in the response body counts as success; any other code
                        // shows the server's message field as a toast.
                        if(response.optInt("code") == 200){
                            val result = response.optJSONObject("result")
                            hostSummary = gson.fromJson(result.toString(),HostSummary::class.java)
                            bindHostSummary()
                        }else{
                            showToast(response.optString("message"))
                        }
                    }

                    // Failures of the request itself land here, where the error code and body are
                    // logged and a generic network hint is shown.
                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(logTag,"接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })

    }

    /**
     * 在界面上设置返回的主页摘要
     */
    @SuppressLint("SetTextI18n")
    private fun bindHostSummary(){
        Glide.with(this).load(hostSummary.profilePhoto).into(userIconImageView)
        userNicknameTextView.text = hostSummary.nickname
        // The introduction view is made visible only for non-empty text; otherwise it keeps its
        // layout visibility.
        if(!hostSummary.selfIntroduction.isNullOrEmpty()){
            userInfoTextView.visibility = View.VISIBLE
            userInfoTextView.text = hostSummary.selfIntroduction
        }

        reversionRateTextView.text = hostSummary.answerRatio
        reversionTimeTextView.text = hostSummary.answerDuration
        // Flags arrive as integers and only 1 counts as true, so for any other value the badge
        // keeps its layout visibility.
        if(hostSummary.isNiceHost == 1){ bestLandlordView.visibility = View.VISIBLE }

        houseTotalTextView.text = "${hostSummary.nactiveListing}"
        receptionTotalTextView.text = "${hostSummary.guestCount}"
        evaluateTotalTextView.text = "${hostSummary.totalHostReviewsReceived}"
        bookmarksTotalTextView.text = "${hostSummary.bookmarkCount}"

        if(hostSummary.isHostVerified == 1){
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
        }else{
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_no_authentication)
        }

        if(hostSummary.isZhimaAuthed == 1){
            // The score gets a 分 suffix, so 680 is shown as 680分.
            creditScoreTextView.text = "${hostSummary.zhimaScore}" + "分"
        }else{
            creditScoreTextView.text = getString(R.string.my_home_ui_label_no_authorization)
        }
    }

    /**
     * 调整tab宽度及间距
     */
    private fun adjustTabWidths(){
        // post defers the work until the tab bar has been laid out, so the tab views exist and
        // their text widths may already be known.
        tabLayout.post{
            try{
                // TabLayout's first child is the strip holding one view per tab, and this cast
                // relies on that structure.
                val viewGroup = tabLayout.getChildAt(0) as LinearLayout
                // 50 dp in pixels, used as the left and right margin of every tab.
                val px = TagFlowLayout.dip2px(tabLayout.context,50f)
                (0 until viewGroup.childCount).map {
                    val tab = viewGroup.getChildAt(it)
                    // TabView 的文字控件是私有字段, 只能通过反射获取
                    val field = tab::class.java.getDeclaredField("mTextView")
                    field.isAccessible = true
                    val textView = field.get(tab) as TextView
                    tab.setPadding(0,0,0,0)
                    var width = textView.width
                    // A text view not yet laid out reports width 0, so it is measured with
                    // unspecified specs to get its natural text width.
                    if(width == 0){
                        textView.measure(0,0)
                        width = textView.measuredWidth
                    }
                    Logger.debug(logTag,"tab 标签宽度:$width")
                    val params = tab.layoutParams as LinearLayout.LayoutParams
                    // Each tab becomes exactly as wide as its text, and the 50 dp margins replace
                    // the cleared padding as spacing.
                    params.width = width
                    params.leftMargin = px
                    params.rightMargin = px
                    tab.layoutParams = params
                    tab.invalidate()
                }
            }catch (ignore:NoSuchFieldException){
                ignore.printStackTrace()
            }catch (ignore:IllegalAccessException){
                ignore.printStackTrace()
            }
        }
    }

    /**
     * Initialised when the activity is constructed, so it already exists when initViews hands it
     * to the adapter; keys are page positions.
     */
    private val fragmentMap = mutableMapOf<Int,Fragment>()

}
