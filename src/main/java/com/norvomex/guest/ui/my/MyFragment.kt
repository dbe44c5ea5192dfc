/*
 * Drives the "my" tab of the main screen: it shows the account's avatar and nickname or a login
 * prompt, and routes each menu tap to its screen. The inflated layout is cached in rootView and
 * reused, and isInitialized makes click wiring and receiver registration happen once per fragment
 * instance, with the receiver released in onDestroy. Entries that need an account send a
 * logged-out user to LoginActivity with request code 100 and a per-entry value in the RESULT_CODE
 * extra. onActivityResult matches the returned result code against those values to carry out the
 * action the user first asked for. All account state, loading and toast helpers come from the host
 * MainActivity.
 */
package com.norvomex.guest.ui.my

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.ui.about.AboutActivity
import com.norvomex.guest.ui.booking.add.AddOrEditHouseActivity
import com.norvomex.guest.ui.dialog.ContactServiceDialog
import com.norvomex.guest.ui.guest.GuestHomePageActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.my.orders.MyOrdersActivity
import com.norvomex.guest.ui.setting.SettingActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.format.AppInstallChecker
import com.norvomex.module.login.LoginActivity
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import util.UpdateUtil

/**
 * 我的标签页
 */
class MyFragment : CachedViewFragment() {
    private lateinit var mActivity: MainActivity
    /**
     * Set at the end of setupViews; because the cached view comes back on later onViewCreated
     * calls, this flag stops listeners and the receiver from being set up a second time.
     */
    private var isInitialized = false
    private var rootView: View? = null
    private var isLogged: Boolean = false
    private var needRefresh: Boolean = false
    private var isHost: Boolean = false
    private val tag = "MyFragment"
    /**
     * 登录状态改变广播接收者
     */
    private val loginStateReceiver = object : BroadcastReceiver() {
        // Only raises needRefresh; the header itself is redrawn by updateUserInfo in onResume.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "login_state_change_broadcast" -> needRefresh = true
            }
        }
    }

    /**
     * Both onAttach overloads store the host so mActivity is set whichever one the framework
     * calls; the cast throws ClassCastException for any host other than MainActivity.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mActivity = activity as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the cached view keeps its listeners and content, so setupViews does not need
        // to run again for it.
        if (rootView != null) {
            return rootView
        }
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootView = inflater.inflate(R.layout.fragment_my, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isInitialized) {
            setupViews()
            // 注册登录状态改变接收者
            registerLoginReceiver()
        }
        if (!isLogged) {
            Logger.debug(tag, "")
        }
    }

    /**
     * 初始化控件
     */
    private fun setupViews() {
        isHost = mActivity.account.isHost()
        updateUserInfo()
        //监听用户item——我的行程
        requireView().findViewById<TextView>(R.id.myTrip).setOnClickListener {
            if (mActivity.account.isLoggedIn()) {//已登录的情况
                val intent = Intent(activity, MyOrdersActivity::class.java)
                startActivity(intent)
            } else {//未登录的情况
                val intent = Intent(activity!!, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 1)
                startActivityForResult(intent, 100)
            }
        }

        //监听用户item——我的红包
        requireView().findViewById<TextView>(R.id.myRedBag).setOnClickListener {
            if (mActivity.account.isLoggedIn()) {//已登录的情况
                // ARouter resolves the destination from the route string, so no activity class is
                // referenced here.
                ARouter.getInstance().build("/coupon/MyCouponsActivity").navigation()
            } else {//未登录的情况
                val intent = Intent(activity!!, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 2)
                startActivityForResult(intent, 100)
            }
        }
        //监听用户item——邀请好友
        requireView().findViewById<TextView>(R.id.inviteFriend).setOnClickListener {
            if (mActivity.account.isLoggedIn()) {//已登录的情况
                ARouter.getInstance().build("/invitation/InviteFriendActivity").navigation()
            } else {//未登录的情况
                val intent = Intent(activity!!, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 3)
                startActivityForResult(intent, 100)
            }
        }
        //监听用户item——设置
        requireView().findViewById<TextView>(R.id.setting).setOnClickListener {
            if (mActivity.account.isLoggedIn()) {//已登录的情况
                val intent = Intent(activity, SettingActivity::class.java)
                startActivity(intent)
            } else {//未登录的情况
                val intent = Intent(activity!!, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 4)
                startActivityForResult(intent, 100)
            }
        }

        //监听用户item——联系在线客服
        requireView().findViewById<TextView>(R.id.contactCustomService).setOnClickListener {
            val dialog = ContactServiceDialog()
            // Contact dials a fixed number through the host and then closes the dialog; cancel
            // only closes it.
            dialog.setCallback(object : ContactServiceDialog.ContactServiceCallback {
                override fun onContactClicked(dialog: ContactServiceDialog) {
                    mActivity.dial("4000000000")
                    dialog.dismiss()
                }

                override fun onCancelClicked(dialog: ContactServiceDialog) {
                    dialog.dismiss()
                }
            })
            dialog.show(activity!!.supportFragmentManager, "ContactServiceDialog")
        }
        //监听用户item——关于我们
        requireView().findViewById<TextView>(R.id.about).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        }
        // A host is sent to the separate landlord app through its package launch intent when it is
        // installed, or to checkVersion to fetch a download link when it is not; other users open
        // the form for adding a house.
        requireView().findViewById<LinearLayout>(R.id.openHostAppBtn).setOnClickListener {
            if (mActivity.account.isHost()) {
                if (AppInstallChecker.isInstalled(activity, "com.norvomex.landlord")) {
                    val intent = activity?.packageManager?.getLaunchIntentForPackage("com.norvomex.landlord")
                    startActivity(intent)
                } else {
                    checkVersion()
                }
            } else {
                val intent = Intent(activity, AddOrEditHouseActivity::class.java)
                startActivity(intent)
            }
        }
        // Visibility is set once here and is not refreshed by updateUserInfo, so it reflects the
        // account as it was at first setup.
        requireView().findViewById<TextView>(R.id.invitationCode).visibility = if (mActivity.account.hasInvitationCode()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.invitationCode).setOnClickListener {
            // 点击邀请码
            ARouter.getInstance().build("/base/InvitationCodeActivity").navigation()
        }
        isInitialized = true
    }

    /**
     * 检查APP版本，若有新版本则去下载
     */
    private fun checkVersion() {
        // The loading indicator shown here is hidden at the start of both callbacks, whichever way
        // the request ends.
        mActivity.showLoading()
        val url = "https://app.example/public/version/current"
        AndroidNetworking.get(url)
                .addQueryParameter("platform", "100")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onError(error: ANError) {
                        mActivity.hideLoading()
                        val message = mActivity.getString(R.string.server_error_hint)
                        mActivity.showToast(message)
                        Logger.error(tag, "接口错误:" + error.errorDetail)
                    }

                    override fun onResponse(response: JSONObject) {
                        mActivity.hideLoading()
                        Logger.info(tag, "接口返回:" + response.toString())
                        // optInt yields 0 when code is absent, so such a body takes the else
                        // branch and toasts its message; a 200 body lacking result or downloadURL
                        // ends silently after the loading indicator is hidden.
                        val code = response.optInt("code")
                        if (code == 200) {
                            val result = response.optJSONObject("result")
                            if (result != null) {
                                if (result.has("downloadURL")) {
                                    UpdateUtil.downloadApk(mActivity, result.optString("downloadURL"))
                                }
                            }
                        } else {
                            val message = response.optString("message")
                            mActivity.showToast(message)
                        }
                    }
                })
    }

    /**
     * 注册登录状态改变广播接收者，接收到"login_state_change_broadcast"广播时相应的状态置为true
     */
    private fun registerLoginReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        val loginFilter = IntentFilter()
        loginFilter.addAction("login_state_change_broadcast")
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(loginStateReceiver, loginFilter)
    }

    override fun onResume() {
        // Runs on every resume, so a login or logout made on another screen shows here when the
        // tab returns; needRefresh is cleared afterwards.
        updateUserInfo()
        needRefresh = false
        super.onResume()
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo() {//控制头像等信息的显示
        val userNicknameTextView = requireView().findViewById<TextView>(R.id.userNicknameTextView)
        val openHostAppBtn = requireView().findViewById<LinearLayout>(R.id.openHostAppBtn)
        // Each branch rebinds the loginButton listener so it matches the current state: a
        // logged-in user opens their guest home page with userId, a logged-out user opens
        // LoginActivity with result code 5.
        if (mActivity.account.isLoggedIn()) {//当前用户已经登录去显示用户头像和昵称
            Glide.with(this)
                    .load(mActivity.account.getAvatarUrl())
                    .placeholder(R.drawable.user_default_head)
                    ?.into(requireView().findViewById<CircleImageView>(R.id.userIconImageView))
            userNicknameTextView.text = mActivity.account.getNickname()
            requireView().findViewById<LinearLayout>(R.id.loginButton).setOnClickListener { _ ->
                val intent = Intent(activity, GuestHomePageActivity::class.java)
                intent.putExtra(IntentKey.GUEST_ID.name, mActivity.account.userId)
                startActivity(intent)
            }
            openHostAppBtn.visibility = View.VISIBLE
            // The host button's label follows the account role, matching the branch its click
            // handler takes.
            if (mActivity.account.isHost()) {
                requireView().findViewById<TextView>(R.id.toBeLandlordBtn).text = "打开房东APP"
            } else {
                requireView().findViewById<TextView>(R.id.toBeLandlordBtn).text = "成为房东"
            }
        } else {//当前用户未登陆去显示默认的头像和登录等的提示
            openHostAppBtn.visibility = View.GONE
            requireView().findViewById<CircleImageView>(R.id.userIconImageView)
                    .setImageDrawable(resources.getDrawable(R.drawable.user_default_head))
            userNicknameTextView.text = "登录/注册"
            requireView().findViewById<LinearLayout>(R.id.loginButton).setOnClickListener { _ ->
                val intent = Intent(activity!!, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 5)
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug(tag, "requestCode:" + requestCode + ",resultCode:" + resultCode)
        // Example: a logged-out user taps coupons, so 2 goes into RESULT_CODE; if the login screen
        // finishes with result code 2, the header is refreshed and the coupons route opens. Any
        // other result code, such as a cancelled login, matches no branch and nothing happens.
        if (requestCode == 100) {
            when (resultCode) {
                1 //我的行程
                -> {
                    updateUserInfo()
                    val intent = Intent(activity, MyOrdersActivity::class.java)
                    startActivity(intent)
                }
                2//我的红包
                -> {
                    updateUserInfo()
                    ARouter.getInstance().build("/coupon/MyCouponsActivity").navigation()
                }
                3//邀请好友
                -> {
                    updateUserInfo()
                    ARouter.getInstance().build("/invitation/InviteFriendActivity").navigation()
                }
                4//设置
                -> {
                    updateUserInfo()
                    val intent = Intent(activity!!, SettingActivity::class.java)
                    startActivity(intent)
                }
                5 -> updateUserInfo()
            }

        }
    }

    /**
     * Unregistered in onDestroy rather than onDestroyView because registration happens once per
     * instance while the view is reused across view teardowns; activity!! requires the fragment to
     * still be attached here.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(loginStateReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Last in the class: a companion without a body takes the next line's modifier as its name.
    companion object
}
