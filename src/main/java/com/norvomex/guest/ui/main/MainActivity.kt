/*
 * Runs the guest app's main screen: a bottom bar of five tabs, each backed by a fragment that is
 * created on first use and then hidden or shown inside R.id.mainFrame rather than replaced.
 * Creation starts a one-shot AMap location fix, several AndroidNetworking GET requests whose
 * results are stored on the application object, a local broadcast receiver, a TIM message listener
 * and a version check. Push messages arrive either live by broadcast or saved on the application
 * as pending, and all go through handlePushMessage. That method opens a tab or screen directly, or
 * for a logged-out user opens LoginActivity with request code 10000 and a result code that
 * onActivityResult maps back to the intended destination, with pendingOrderId carrying the order
 * id across that round trip.
 */
package com.norvomex.guest.ui.main

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.tencent.imsdk.TIMMessageListener
import com.norvomex.guest.R
import com.norvomex.guest.ui.favorite.FavoriteFragment
import com.norvomex.guest.ui.home.HomeFragment
import com.norvomex.guest.ui.my.MyFragment
import com.norvomex.guest.ui.my.orders.OrdersDetailActivity
import com.norvomex.guest.ui.my.orders.ViewOrderCommentActivity
import com.norvomex.guest.ui.story.StoryFragment
import com.norvomex.guest.ui.story.StoryPageType
import com.norvomex.lib.getui.GetuiCallback
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.model.PushMessage
import com.norvomex.module.base.model.Version
import com.norvomex.module.chat.MessageFragment
import com.norvomex.module.login.LoginActivity
import util.AppUpdater
import java.io.File
import org.json.JSONObject

/**
 * Registered with ARouter under this path so other modules can open it by path, and passed to
 * initGetui in onCreate as the GetuiCallback.
 */
@Route(path = "/guest/MainActivity")
class MainActivity : BaseActivity(), GetuiCallback {
    /**
     * Reassigned to a fresh transaction by each showFragment call, which commits it straight away,
     * so this only ever holds the most recent one.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * The fragment now visible in mainFrame; showFragment hides it before showing a different one
     * and then replaces it.
     */
    private var currentFragment: Fragment? = null
    /**
     * Set only by highlightTab; handlePendingTab compares against it so that it does not reselect
     * the tab that is already showing.
     */
    private var currentTab: TabType? = null
    /**
     * Both location fields are lateinit and assigned in initLocation, so initLocation must run
     * before startLocation or access throws.
     */
    lateinit var locationOption: AMapLocationClientOption
    lateinit var locationClient: AMapLocationClient
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast, because the current time minus 0 is far above 2000.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Order id kept while the user logs in after an order-detail or view-comment push;
     * onActivityResult reads it for result codes 6 and 7. It stays 0 until such a push arrives.
     */
    private var pendingOrderId: Int = 0
    /**
     * File kept when installApk sends the user to the unknown-app-sources settings;
     * onActivityResult for installRequestCode passes it back to installApk.
     */
    private var pendingInstallFile: File? = null

    /**
     * Each tab fragment stays null until its tab is first selected, then the same instance is
     * reused so its state survives while it is hidden.
     */
    private var homeFragment: HomeFragment? = null
    private var messageFragment: MessageFragment? = null
    private var favoriteFragment: FavoriteFragment? = null
    private var myFragment: MyFragment? = null
    private var storyFragment: StoryFragment? = null

    private val TAG = "MainActivity"

    /**
     * 等待选择的TAB,在登录后需要显示状态时，将状态记录下来，TAB事件回调方法实际完成选择后，重置为-1
     */
    private var pendingTab = -1

    /**
     * 权限请求返回码
     */
    private var permissionRequestCode = 110

    /**
     * Turns a location fix into a CityCode saved on the application: the city name loses one
     * trailing suffix character and is then matched against the stored city list. For example
     * "杭州市" becomes "杭州", and the code of a listed city whose name contains "杭州" is saved.
     */
    private var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            // A null location saves nothing and only reaches the log line below.
            if (location != null) {
                Logger.debug(TAG, "定位成功")
                var cityName = location.city
                // At most one character is removed, and only when it is one of these three
                // suffixes; any other name is matched as it is.
                if (cityName.endsWith("市") || cityName.endsWith("省") || cityName.endsWith("区")) {
                    cityName = cityName.substring(0, location.city.length - 1)
                }
                var cityCode: String? = ""
                val cities = getBaseApp().getCityCodes()
                // If no city list is stored yet, no matching happens and the empty code is saved.
                if (cities != null) {
                    for (city in cities) {
                        // The loop does not break, so when several listed names contain the city
                        // name, the last one in the list wins. The isNotEmpty check stops an empty
                        // name from matching every city.
                        if (cityName.isNotEmpty() && city.name.contains(cityName)) {
                            cityCode = city.code
                        }
                    }
                }
                // A missing or empty code is saved as an empty string, so the saved CityCode never
                // holds a null code.
                getBaseApp().saveLocatedCityCode(CityCode(cityName, if (cityCode.isNullOrEmpty()) "" else cityCode!!))
            }
            // Uses safe calls, so it also runs and logs nulls when location is null.
            Logger.debug(TAG, String.format("ad code:%s, city name:%s", location?.adCode, location?.city))
        }
    }

    /**
     * 推送消息接收广播
     */
    private val myReceiver = object : BroadcastReceiver() {
        // Dispatches on the three actions registered in registerPushReceiver; any other action is
        // ignored.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "push_msg_broadcast_receiver" -> {
                    Logger.debug(TAG, "收到推送消息广播")
                    // Parcelable extras need a class loader that can see PushMessage before
                    // getParcelableExtra can unmarshal it.
                    intent.setExtrasClassLoader(javaClass.classLoader)
                    if (intent.hasExtra(IntentKey.PUSH_MESSAGE.name)) {
                        val msg = intent.getParcelableExtra<PushMessage>(IntentKey.PUSH_MESSAGE.name)
                        handlePushMessage(msg)
                    }
                }
                "get_getui_client_id_broadcast_receiver" -> {
                    // Stores the Getui client id on the application, where other code can read it.
                    getBaseApp().clientId = intent.getStringExtra(PrefKey.CLIENT_ID.name)
                    Logger.debug(TAG, "收到推送服务返回CLIENT ID广播,clientId:" + getBaseApp().clientId)
                }
                "tim_status_change_broadcast" ->
                    when (intent.getIntExtra(IntentKey.STATUS.name, 0)) {
                        -1 -> Logger.debug(TAG, "TIM帐号在其它地方登录了")
                        // A missing STATUS extra defaults to 0, so it is treated like an expired
                        // session and triggers a TIM re-login when the user is logged in. The
                        // other statuses only log.
                        0 -> {
                            Logger.debug(TAG, "TIM登录会话已过期(房客端)")
                            if (getBaseApp().isLoggedIn()) {
                                getBaseApp().loginTim()
                            }
                        }
                        1 -> Logger.debug(TAG, "聊天服务已断开,请检查手机网络")
                        2 -> Logger.debug(TAG, "聊天服务已连接,可以发送消息了")
                    }
            }
        }
    }

    /**
     * Request code for the unknown-app-sources settings screen opened by installApk and checked in
     * onActivityResult.
     */
    private var installRequestCode = 112

    /**
     * Called on incoming TIM messages. While the app is in the background with new-message
     * notifications enabled, it shows a local chat notification with fixed text. It then always
     * rebroadcasts locally under the action tim_new_message_broadcast, using the activity's intent
     * with that action set, and returns false.
     */
    private val timMessageListener = TIMMessageListener { list ->
        if (this@MainActivity.isInBackground() && getAppPreferences().isNewMessageNotifyEnabled()) {
            val msg = PushMessage()
            msg.type = PushMessage.Types.MessageType.CHAT_MESSAGE.value
            msg.msg = "您有新消息"
            getBaseApp().showPushNotification(msg)
        }
        with(intent) {
            action = "tim_new_message_broadcast"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(intent)

        false
    }

    /**
     * The order matters: setContentView must come before initTabs, which looks up the tab views,
     * and initLocation before startLocation, which uses its lateinit fields. Location starts even
     * before permission is granted; a later grant restarts it in onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runtime permission requests exist only from Android M, so older versions skip the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission()
        }
        if (getBaseApp().isLoggedIn()) {
            // The invite code is only fetched for a user who is already logged in when the
            // activity is created.
            requestInviteCode()
        }
        initGetui(this)
        setContentView(R.layout.activity_main)
        initTabs()
        registerPushReceiver()
        registerTimListener()
        initLocation()
        startLocation()
        requestHouseFields()
        requestBookingCalendar()
        requestCities()
        requestHotCities()
        // Runs after initTabs because a chat push selects the message tab, which needs the tab
        // views and fragment container.
        handlePendingPush()
        checkAppUpdate()
        (application as BaseApplication).setMainActive(true)
    }

    /**
     * Builds an AppUpdater only when the callback reports needUpdate. The version code text must
     * parse as an Int, or toInt throws.
     */
    fun checkAppUpdate() {
        checkVersion(false, object : VersionCallback {
            override fun onVersionChecked(currentVersion: Version, needUpdate: Boolean) {
                if (needUpdate) {
                    AppUpdater.with(this@MainActivity).setVersionCode(currentVersion.versionCode.toInt()).setVersionName(currentVersion.versionName).setDownloadUrl(currentVersion.downloadURL).update()
                }
            }
        })
    }

    /**
     * 初始化底部TABS
     */
    @SuppressLint("CommitTransaction")
    private fun initTabs() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        // Home is created up front as the first tab shown. Setting currentFragment to it first
        // makes f === currentFragment in showFragment, so nothing is hidden on this first call.
        homeFragment = HomeFragment()
        currentFragment = homeFragment!!
        showFragment(homeFragment!!, TabType.HOME)
        highlightTab(TabType.HOME)

        // Every tab click goes through its select method; favorite and message open login instead
        // when the user is logged out.
        findViewById<LinearLayout>(R.id.homeTabBtn).setOnClickListener { selectHomeTab() }
        findViewById<LinearLayout>(R.id.favoriteTabBtn).setOnClickListener { selectFavoriteTab() }
        findViewById<LinearLayout>(R.id.storyTabBtn).setOnClickListener { selectStoryTab() }
        findViewById<LinearLayout>(R.id.messageTabBtn).setOnClickListener { selectMessageTab() }
        findViewById<LinearLayout>(R.id.myTabBtn).setOnClickListener { selectMyTab() }
    }

    /**
     * Hides the current fragment if it differs from f, then adds f under the tag type.name if it
     * is neither added nor found by that tag, and otherwise just shows it. Each path commits its
     * own new transaction.
     */
    private fun showFragment(f: Fragment, type: TabType) {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        Logger.info(TAG, "加入或显示fragment:$type")
        // Identity check: reselecting the visible tab skips the hide and only re-shows the same
        // fragment.
        if (f !== currentFragment && currentFragment != null) {
            fragmentTransaction!!.hide(currentFragment!!)
        }
        if (!f.isAdded && supportFragmentManager.findFragmentByTag(type.name) == null) {
            // Flushes transactions committed earlier so they are applied before this add is
            // queued.
            supportFragmentManager.executePendingTransactions()
            fragmentTransaction!!.add(R.id.mainFrame, f, type.name)
            fragmentTransaction!!.commit()
        } else {
            fragmentTransaction!!.show(f)
            fragmentTransaction!!.commit()
        }
        // Updated as soon as the commit is queued; commit is asynchronous, so the screen changes
        // slightly later.
        currentFragment = f

    }

    /**
     * Records the tab, resets all five tabs to gray, then tints only the chosen icon and label
     * main_red. Because of the reset, exactly one tab stays red.
     */
    private fun highlightTab(tab: TabType) {
        currentTab = tab
        resetTabColors()
        when (tab) {
            TabType.HOME -> {
                findViewById<ImageView>(R.id.homeTabIcon).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red)))
                findViewById<TextView>(R.id.homeTabLabel).setTextColor(ContextCompat.getColor(this, R.color.main_red))
            }
            TabType.FAVORITE -> {
                findViewById<ImageView>(R.id.favoriteTabIcon).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red)))
                findViewById<TextView>(R.id.favoriteTabLabel).setTextColor(ContextCompat.getColor(this, R.color.main_red))
            }
            TabType.STORY -> {
                findViewById<ImageView>(R.id.storyTabIcon).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red)))
                findViewById<TextView>(R.id.storyTabLabel).setTextColor(ContextCompat.getColor(this, R.color.main_red))
            }
            TabType.MESSAGE -> {
                findViewById<ImageView>(R.id.messageTabIcon).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red)))
                findViewById<TextView>(R.id.messageTabLabel).setTextColor(ContextCompat.getColor(this, R.color.main_red))
            }
            TabType.MY -> {
                findViewById<ImageView>(R.id.myTabIcon).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red)))
                findViewById<TextView>(R.id.myTabLabel).setTextColor(ContextCompat.getColor(this, R.color.main_red))
            }
        }
    }

    private fun resetTabColors() {
        findViewById<ImageView>(R.id.homeTabIcon).setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.gray_x45)))
        findViewById<TextView>(R.id.homeTabLabel).setTextColor(resources.getColor(R.color.gray_x45))

        findViewById<ImageView>(R.id.favoriteTabIcon).setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.gray_x45)))
        findViewById<TextView>(R.id.favoriteTabLabel).setTextColor(resources.getColor(R.color.gray_x45))

        findViewById<ImageView>(R.id.storyTabIcon).setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.gray_x45)))
        findViewById<TextView>(R.id.storyTabLabel).setTextColor(resources.getColor(R.color.gray_x45))

        findViewById<ImageView>(R.id.messageTabIcon).setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.gray_x45)))
        findViewById<TextView>(R.id.messageTabLabel).setTextColor(resources.getColor(R.color.gray_x45))

        findViewById<ImageView>(R.id.myTabIcon).setImageTintList(ColorStateList.valueOf(resources.getColor(R.color.gray_x45)))
        findViewById<TextView>(R.id.myTabLabel).setTextColor(resources.getColor(R.color.gray_x45))
    }

    /**
     * A second press within 2000 ms exits through the application after clearing its main-active
     * flag. For example, presses at 10000 and 11500 ms (gap 1500) exit; a press at 12500 after one
     * at 10000 (gap 2500) only shows the toast again.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            getBaseApp().setMainActive(false)
            getBaseApp().exitApp()
        }
    }

    /**
     * Applies the same double-press rule to the back key. repeatCount 0 ignores auto-repeat while
     * the key is held, and returning true consumes the event. Other keys return false without
     * calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.repeatCount == 0) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    lastBackPressTime = System.currentTimeMillis()
                } else {
                    getBaseApp().setMainActive(false)
                    getBaseApp().exitApp()
                }
                return true
            }
        }
        return false
    }

    /**
     * Request code 10000 is the login round trip. Result codes match the RESULT_CODE extras given
     * to LoginActivity: 2 from selectFavoriteTab, 4 from selectMessageTab, and 6, 7 and 8 from
     * handlePushMessage. Any other result code, such as a cancel, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug(TAG, "requestCode:$requestCode resultCode:$resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            when (resultCode) {
            //收藏列表
                2 -> selectFavoriteTab()
            //消息列表
                4 -> selectMessageTab()
            //订单详情
                6 -> {
                    // pendingOrderId was set by handlePushMessage just before login was launched.
                    val intent = Intent(this, OrdersDetailActivity::class.java)
                    intent.putExtra(IntentKey.ID.name, pendingOrderId)
                    startActivity(intent)
                }
            //查看订单评论
                7 -> {
                    val intent = Intent(this, ViewOrderCommentActivity::class.java)
                    intent.putExtra(IntentKey.ID.name, pendingOrderId)
                    startActivity(intent)
                }
            //我的优惠券
                8 ->
                    ARouter.getInstance()
                            .build("/coupon/MyCouponsActivity")
                            .navigation()
                else -> {
                }
            }
        } else if (requestCode == installRequestCode) {
            // Retries installApk with the remembered file after the user returns from the settings
            // screen.
            if (pendingInstallFile != null) {
                installApk(pendingInstallFile!!)
            }
        }
    }

    /**
     * Sets up a single fix in battery-saving mode with a 20000 ms HTTP timeout, and caching
     * disabled so a cached fix is not reused.
     */
    fun initLocation() {
        locationClient = AMapLocationClient(applicationContext)
        locationClient.setLocationListener(locationListener)
        locationOption = AMapLocationClientOption()
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        locationOption.isOnceLocation = true
        locationOption.httpTimeOut = 20000
        locationOption.isLocationCacheEnable = false
    }

    /**
     * Stops before starting so that a second call, such as the one after a permission grant,
     * restarts the one-shot request.
     */
    fun startLocation() {
        Logger.debug(TAG, "start location")
        if (locationOption != null) {
            locationClient.setLocationOption(locationOption)
            locationClient.stopLocation()
            locationClient.startLocation()
        }
    }

    /**
     * Flattens the children arrays of every propertyType entry into one string list and saves it
     * as JSON text. For example [{children:["A","B"]},{children:["C"]}] is saved as ["A","B","C"].
     * A code other than 200 shows the server message as a toast.
     */
    private fun requestHouseFields() {
        AndroidNetworking.get("https://service.example/house_fields.json")
                .build().getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.debug(TAG, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val data = response.getJSONObject("result")
                            if (data != null) {
                                val propertyTypes = data.optJSONArray("propertyType")
                                val propertyTypeList = ArrayList<String>()
                                // The range 0..length-1 is empty when the array has length 0, so
                                // an empty array saves [].
                                for (i in 0..propertyTypes.length() - 1) {
                                    val item = propertyTypes.getJSONObject(i)
                                    for (j in 0..item.optJSONArray("children").length() - 1) {
                                        propertyTypeList.add(item.optJSONArray("children").getString(j))
                                    }
                                }
                                getBaseApp().saveHouseTypes(Gson().toJson(propertyTypeList).toString())
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(TAG, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    }

                })
    }

    /**
     * Parses result into a BookingCalendar and hands it to handleBookingCalendar. Unlike the other
     * startup requests, a network error here also shows a toast.
     */
    private fun requestBookingCalendar() {
        AndroidNetworking.get("https://service.example/guest/bookingCalendarNoPirce")
                .build().getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.debug(TAG, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val data = response.getJSONObject("result")
                            if (data != null) {
                                val bookCalendar = Gson().fromJson(data.toString(), BookingCalendar::class.java)
                                handleBookingCalendar(bookCalendar)
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(TAG, "https://service.example/guest/bookingCalendarNoPirce 接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    /**
     * 获取所有城市
     */
    private fun requestCities() {
        // Stores result.list as raw JSON text on the application; a non-200 code shows the server
        // message as a toast.
        AndroidNetworking.get("https://service.example/public/citys")
                .build().getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.debug(TAG, "https://service.example/public/citys:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val data = response.getJSONObject("result")
                            if (data != null) {
                                val cityList = data.optJSONArray("list").toString()
                                getBaseApp().saveCities(cityList)
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(TAG, "https://service.example/guest/bookingCalendarNoPirce 接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    }

                })
    }

    /**
     * 获取所有热门城市
     */
    private fun requestHotCities() {
        // Same as requestCities, except that a non-200 code is only logged, with no toast.
        AndroidNetworking.get("https://service.example/public/hotCitys")
                .build().getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.debug(TAG, "https://service.example/public/hotCitys:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val data = response.getJSONObject("result")
                            if (data != null) {
                                val hotCitys = data.optJSONArray("list").toString()
                                getBaseApp().saveHotCities(hotCitys)
                            }
                        } else {
                            Logger.error(TAG, "https://service.example/public/hotCitys 接口错误:" + response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(TAG, "https://service.example/guest/bookingCalendarNoPirce 接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    }

                })
    }

    /**
     * Splits one flat list of days into one BookingCalendar per month, keeping order and copying
     * name and today. A new group starts whenever a day's month differs from the previous day's,
     * so 30 Jan, 31 Jan, 1 Feb gives Jan with 2 days and Feb with 1. Only adjacent days are
     * compared, so Jan, Feb, Jan gives three groups.
     */
    fun handleBookingCalendar(bookCalendar: BookingCalendar) {
        val bookCalendars = ArrayList<BookingCalendar>()
        var currentCalendar: BookingCalendar? = null
        val days = bookCalendar.days
        if (days != null && days.size > 0) {
            for (index in 0..days.size - 1) {
                val day = days[index]
                // Each day gets bgLocation -1, and initYearMonth must run before day.month and
                // day.year are read just below.
                day.bgLocation = -1
                day.initYearMonth()
                if (currentCalendar == null || currentCalendar.month != day.month) {
                    currentCalendar = BookingCalendar(name = bookCalendar.name, today = bookCalendar.today, year = day.year, month = day.month)
                    bookCalendars.add(currentCalendar)
                    // A calendar built with these constructor arguments may have null days, so a
                    // list is created before the first add.
                    if (currentCalendar.days == null) {
                        currentCalendar.days = ArrayList()
                    }
                }
                currentCalendar.days!!.add(day)
            }

        }
        // With no days nothing is saved, and whatever calendars were stored before are left
        // untouched by this method.
        if (bookCalendars.size > 0) {
            getBaseApp().saveBookingCalendars(Gson().toJson(bookCalendars).toString())
        }
        Logger.debug(TAG, Gson().toJson(bookCalendars).toString())
    }


    /**
     * Saves invitationCode only on code 200; optString gives an empty string if the field is
     * missing. Other codes are ignored silently.
     */
    private fun requestInviteCode() {
        AndroidNetworking.get("https://service.example/guest/inviteCode")
                .build().getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.debug(TAG, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val inviteCode = result.optString("invitationCode")
                            getBaseApp().saveInviteCode(inviteCode)
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(TAG, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    }

                })
    }

    /**
     * Asks for coarse location, phone state and storage read/write in a single dialog when coarse
     * location is not granted. The answer comes back in onRequestPermissionsResult under
     * permissionRequestCode.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(
                    permission.ACCESS_COARSE_LOCATION,
                    permission.READ_PHONE_STATE,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE
            ), permissionRequestCode)

        }
    }

    /**
     * Only grantResults[0] is checked, which is coarse location as the first entry requested. On a
     * grant it restarts location and rechecks for updates. An empty result array, as when the
     * request is interrupted, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation()
                checkAppUpdate()
            } else {
                Logger.debug(TAG, "授权被拒绝,将无法定位")
            }
        }
    }

    /**
     * A push saved on the application before this screen existed is handled once, then cleared so
     * it is not replayed on a later onCreate.
     */
    private fun handlePendingPush() {
        if (getBaseApp().getPendingPush().length > 0) {
            Logger.debug(TAG, "有未处理的推送消息:" + getBaseApp().getPendingPush())
            handlePushMessage(PushMessage.parse(getBaseApp().getPendingPush()))
            getBaseApp().setPendingPush("")
        }
    }

    /**
     * Chat pushes select the message tab through pendingTab 3, which opens login with code 4 if
     * the user is logged out. Normal pushes show a toast. Order-detail and view-comment pushes
     * open their screen, or log in first with code 6 or 7 after keeping the id. Red-packet pushes
     * open coupons or log in with code 8, and other types are ignored.
     */
    private fun handlePushMessage(msg: PushMessage) {
        if (msg.type == PushMessage.Types.MessageType.CHAT_MESSAGE.value) {
            pendingTab = 3
            handlePendingTab()
        } else if (msg.type == PushMessage.Types.MessageType.NORMAL.value) {
            showToast(msg.msg)
        } else if (msg.type == PushMessage.Types.MessageType.ORDERS_DETAIL.value) {
            if (getBaseApp().isLoggedIn()) {
                val intent = Intent(this, OrdersDetailActivity::class.java)
                // targetId must be present and numeric: !! throws on null and toInt throws on
                // other text.
                intent.putExtra(IntentKey.ID.name, msg.targetId!!.toInt())
                startActivity(intent)
            } else {
                pendingOrderId = msg.targetId!!.toInt()
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 6)
                startActivityForResult(intent, 10000)
            }
        } else if (msg.type == PushMessage.Types.MessageType.VIEW_COMMENT.value) {
            if (getBaseApp().isLoggedIn()) {
                val intent = Intent(this, ViewOrderCommentActivity::class.java)
                intent.putExtra(IntentKey.ID.name, msg.targetId!!.toInt())
                startActivity(intent)
            } else {
                pendingOrderId = msg.targetId!!.toInt()
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 7)
                startActivityForResult(intent, 10000)
            }
        } else if (msg.type == PushMessage.Types.MessageType.RED_PACKET.value) {
            if (getBaseApp().isLoggedIn()) {
                ARouter.getInstance()
                        .build("/coupon/MyCouponsActivity")
                        .navigation()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra(IntentKey.RESULT_CODE.name, 8)
                startActivityForResult(intent, 10000)
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only in-process broadcasts arrive; onDestroy
     * unregisters the receiver.
     */
    private fun registerPushReceiver() {
        val filter = IntentFilter()
        filter.addAction("push_msg_broadcast_receiver")
        filter.addAction("get_getui_client_id_broadcast_receiver")
        filter.addAction("tim_status_change_broadcast")
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(myReceiver, filter)
    }

    /**
     * From Android O, if canRequestPackageInstalls is true but the install permission check fails,
     * it keeps the file and opens the unknown-app-sources settings for a result; both rationale
     * branches do the same. Every other branch runs checkAppUpdate again.
     */
    private fun installApk(file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                if (ContextCompat.checkSelfPermission(this, permission.REQUEST_INSTALL_PACKAGES)
                        == PackageManager.PERMISSION_GRANTED) {
                    checkAppUpdate()
                } else {
                    if (shouldShowRequestPermissionRationale(permission.REQUEST_INSTALL_PACKAGES)) {
                        pendingInstallFile = file
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installRequestCode)
                    } else {
                        pendingInstallFile = file
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installRequestCode)
                    }
                }
            } else {
                checkAppUpdate()
            }
        } else {
            checkAppUpdate()
        }
    }

    /**
     * Runs on every resume, including the first after onCreate. For a logged-in user it clears the
     * TIM logged-in flag before calling loginTim.
     */
    override fun onResume() {
        if (getBaseApp().isLoggedIn()) {
            getBaseApp().setTimLoggedIn(false)
            getBaseApp().loginTim()
        }
        super.onResume()
    }

    /**
     * Unregisters the local receiver and passes nulls to the application's setListeners before the
     * activity is destroyed.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver)
        getBaseApp().setListeners(null, null)
        super.onDestroy()
    }

    /**
     * 切换到等待选择的TAB，处理后重置为-1
     */
    private fun handlePendingTab() {
        // Enum constants are singletons, so the !== checks below behave like !=. A pending value
        // equal to the tab already shown is still cleared without reselecting it.
        Logger.debug(TAG, "当前TAB:" + currentTab)
        if (pendingTab != -1) {
            when (pendingTab) {
                0 -> if (currentTab !== TabType.HOME) {
                    selectHomeTab()
                }
                1 -> if (currentTab !== TabType.FAVORITE) {
                    selectFavoriteTab()
                }
                2 -> if (currentTab !== TabType.STORY) {
                    selectStoryTab()
                }
                3 -> if (currentTab !== TabType.MESSAGE) {
                    selectMessageTab()
                }
                4 -> if (currentTab !== TabType.MY) {
                    selectMyTab()
                }
            }
            pendingTab = -1
        }
    }

    /**
     * The home tab needs no login. The fragment is recreated only if it is null, which cannot
     * happen after initTabs.
     */
    private fun selectHomeTab() {
        highlightTab(TabType.HOME)
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        showFragment(homeFragment!!, TabType.HOME)
    }

    /**
     * Login-gated: a logged-out user keeps the current tab highlight, and LoginActivity is opened
     * with result code 2 so onActivityResult calls this method again.
     */
    private fun selectFavoriteTab() {
        if (getBaseApp().isLoggedIn()) {
            highlightTab(TabType.FAVORITE)
            if (favoriteFragment == null) {
                favoriteFragment = FavoriteFragment()
            }
            showFragment(favoriteFragment!!, TabType.FAVORITE)
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra(IntentKey.RESULT_CODE.name, 2)
            startActivityForResult(intent, 10000)
        }
    }

    /**
     * Arguments are set only when the fragment is first created, so the guest id is captured then.
     * Logging in later does not add it to the existing fragment.
     */
    private fun selectStoryTab() {
        highlightTab(TabType.STORY)
        if (storyFragment == null) {
            storyFragment = StoryFragment()
            val args = Bundle()
            if (getBaseApp().isLoggedIn()) {
                args.putInt(IntentKey.GUEST_ID.name, getBaseApp().getGuestId())
            }
            args.putString(IntentKey.STORY_PAGE_TYPE.name, StoryPageType.HOT_STORIES.name)
            storyFragment!!.arguments = args
        }
        showFragment(storyFragment!!, TabType.STORY)
    }

    /**
     * Login-gated like the favorite tab, with result code 4 for the return through
     * onActivityResult.
     */
    private fun selectMessageTab() {
        if (getBaseApp().isLoggedIn()) {
            highlightTab(TabType.MESSAGE)
            if (messageFragment == null) {
                messageFragment = MessageFragment()
            }
            showFragment(messageFragment!!, TabType.MESSAGE)
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra(IntentKey.RESULT_CODE.name, 4)
            startActivityForResult(intent, 10000)
        }
    }

    /**
     * No login check here, unlike the favorite and message tabs.
     */
    private fun selectMyTab() {
        highlightTab(TabType.MY)
        if (myFragment == null) {
            myFragment = MyFragment()
        }
        showFragment(myFragment!!, TabType.MY)
    }

    /**
     * Adds the listener to the application's TIM manager, so incoming messages reach
     * timMessageListener while it stays registered.
     */
    private fun registerTimListener() {
        getBaseApp().getTimManager().addMessageListener(timMessageListener)
    }

    /**
     * Names are used as fragment tags in showFragment. The declaration order differs from
     * pendingTab's numbering (0 home, 1 favorite, 2 story, 3 message, 4 my), which
     * handlePendingTab maps explicitly rather than by ordinal.
     */
    private enum class TabType {
        HOME,
        MESSAGE,
        FAVORITE,
        STORY,
        MY
    }

    companion object
}
