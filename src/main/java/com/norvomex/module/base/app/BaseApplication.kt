/*
 * Holds the app-wide state behind every screen. onCreate sets up the router, an HTTP client that
 * stamps each request with the saved token, and the Weixin API. The rest stores and reads the
 * login session, city choices, search dates, calendars and house fields through PreferenceHelper,
 * mostly as the server's JSON parsed with BaseActivity's shared Gson. The class also drives IM
 * login and turns connection events into local broadcasts, builds the OSS client lazily, closes
 * every screen and numbers push notifications. saveLoginResult fills the session that getToken,
 * getGuestId and loginTim later read.
 */
package com.norvomex.module.base.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.reflect.TypeToken
import com.norvomex.module.base.app.BaseActivity.Companion.gson
import com.norvomex.module.base.config.AppConfig
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.model.HouseFields
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.model.PushMessage
import com.norvomex.module.base.R
import com.norvomex.module.base.prefs.PreferenceHelper
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.Date

/**
 * The application: the stored login session, cities, search dates and calendars, house fields,
 * push and IM state. Values live in the "norvomexPrefs" SharedPreferences under PrefKey names.
 */
open class BaseApplication : Application() {

    companion object {
        private const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"
        /**
         * wxApi is lateinit, so reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var wxApi: IWXAPI
    }

    private val tag = "BaseApplication"
    /**
     * prefs is lazy because applicationContext is not ready while the Application is being
     * constructed; its first use comes after attachment.
     */
    private val prefs by lazy { PreferenceHelper.getInstance(applicationContext) }
    private var mainActive = false
    private var timLoggedIn = false
    private var notificationId = 0
    private var ossClient: OSS? = null

    override fun onCreate() {
        super.onCreate()
        // The router is set up first, before any screen can navigate.
        ARouter.init(this)
        // Each request carries the stored login token in the header "token".
        AndroidNetworking.initialize(applicationContext, OkHttpClient.Builder().addInterceptor { chain ->
            val token = getToken()
            // The token is read per request, so a login or logout affects the next call without
            // rebuilding the client; a null or empty token leaves the request untouched.
            chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("token", token).build())
        }.build())
        wxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true)
        wxApi.registerApp(WEIXIN_APP_ID)
    }

    /** This build is the guest app; a host build answers false. */
    open fun isGuest() = true

    /** The Getui client id, sent with each login. */
    var clientId: String?
        get() = prefs.getString(PrefKey.CLIENT_ID)
        set(value) = prefs.put(PrefKey.CLIENT_ID, value)

    var betaTester: Boolean
        get() = prefs.getBoolean(PrefKey.IS_TEST_USER)
        set(value) = prefs.put(PrefKey.IS_TEST_USER, value)

    fun saveLoginResult(result: LoginResult) {
        prefs.put(PrefKey.TOKEN, result.token)
        // A missing userId is stored as 0.
        prefs.put(PrefKey.USER_ID, result.userId ?: 0)
        prefs.put(PrefKey.USER_TIM_SIGN, result.timSig)
        prefs.put(PrefKey.USER_NICKNAME, result.nickname)
        prefs.put(PrefKey.USER_ICON, result.profilePhotoUrl)
        // The welcome screen lets only validated (beta) users past; the others go to validation.
        prefs.put(PrefKey.USER_IS_AUTHED, result.isBetaTester == 1)
        // Each integer flag becomes true only for 1; 0, null or any other value saves false.
        prefs.put(PrefKey.USER_IS_CERTIFIED, result.isVerified == 1)
        prefs.put(PrefKey.IS_WEIXIN_BOUND, result.weixinBound == 1)
        prefs.put(PrefKey.IS_HOST, result.isHost == 1)
        prefs.put(PrefKey.INVITE_CODE, result.invitationCode)
        // IS_LOGIN is put last, after the fields it vouches for, and the broadcast follows;
        // BaseActivity.clearLoginInfo sends the same broadcast on logout.
        prefs.put(PrefKey.IS_LOGIN, true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("login_state_change_broadcast"))
    }

    fun isLoggedIn() = prefs.isLogin()

    /**
     * This id, as text, is also the IM user name in loginTim.
     */
    fun getGuestId() = prefs.getInt(PrefKey.USER_ID)

    fun getToken() = prefs.getString(PrefKey.TOKEN)

    fun updateNickname(nickname: String) = prefs.put(PrefKey.USER_NICKNAME, nickname)

    fun updateProfilePhotoUrl(url: String) = prefs.put(PrefKey.USER_ICON, url)

    // IM: the app's own listeners report state changes as "tim_status_change_broadcast" with a STATUS
    // of -1 (logged in elsewhere), 0 (session expired), 1 (disconnected) or 2 (connected).
    private val timUserStatusListener = object : TIMUserStatusListener {
        override fun onForceOffline() = sendTimStatus(-1)
        override fun onUserSigExpired() = sendTimStatus(0)
    }

    private val timConnListener = object : TIMConnListener {
        override fun onConnected() = sendTimStatus(2)
        override fun onDisconnected(code: Int, desc: String?) = sendTimStatus(1)
        override fun onWifiNeedAuth(name: String?) {}
    }

    private fun sendTimStatus(status: Int) {
        // LocalBroadcastManager keeps these broadcasts inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("tim_status_change_broadcast").putExtra(IntentKey.STATUS.name, status))
    }

    fun getTimManager(): TIMManager = TIMManager.getInstance()

    fun setListeners(userStatusListener: TIMUserStatusListener?, connListener: TIMConnListener?) {
        getTimManager().setUserStatusListener(userStatusListener)
        getTimManager().setConnectionListener(connListener)
    }

    fun setTimLoggedIn(loggedIn: Boolean) {
        timLoggedIn = loggedIn
    }

    /** Logs the stored user into IM with the login's TIM signature, once per session. */
    fun loginTim() {
        // timLoggedIn turns true only in the login's onSuccess and false through closeConnections,
        // so a failed login lets the next call try again.
        if (timLoggedIn) return
        setListeners(timUserStatusListener, timConnListener)
        // USER_TIM_SIGN is the signature saveLoginResult stored; failures are only logged.
        getTimManager().login(getGuestId().toString(), prefs.getString(PrefKey.USER_TIM_SIGN), object : TIMCallBack {
            override fun onError(code: Int, desc: String?) = Logger.error(tag, "TIM登录失败:$code $desc")
            override fun onSuccess() = setTimLoggedIn(true)
        })
    }

    // Cities: the lists are saved as the JSON arrays the server sends.
    private fun cities(key: PrefKey): List<CityCode> =
            prefs.getString(key)?.let { gson.fromJson<List<CityCode>>(it, object : TypeToken<List<CityCode>>() {}.type) } ?: ArrayList()

    fun saveCities(json: String) = prefs.put(PrefKey.ALL_CITYS, json)

    fun saveHotCities(json: String) = prefs.put(PrefKey.HOT_CITYS, json)

    /**
     * Reads through cities(), whose anonymous TypeToken keeps the List<CityCode> element type for
     * Gson despite erasure; a missing value gives an empty list.
     */
    fun getCityCodes() = cities(PrefKey.ALL_CITYS)

    fun getHotCities() = cities(PrefKey.HOT_CITYS)

    fun saveLocatedCityCode(cityCode: CityCode) = prefs.put(PrefKey.LOCATION_CITY, gson.toJson(cityCode))

    /**
     * The located city is stored as one CityCode serialised to JSON and read back the same way;
     * the result is null when none is saved.
     */
    fun getLocationCity(): CityCode? = prefs.getString(PrefKey.LOCATION_CITY)?.let { gson.fromJson(it, CityCode::class.java) }

    fun saveCityCode(code: String) = prefs.put(PrefKey.CITY_CODE, code)

    fun saveCityName(name: String) = prefs.put(PrefKey.CITY_NAME, name)

    /** The city chosen for searching, or the default city while none is saved. */
    fun getSavedCityCode(): CityCode {
        val name = prefs.getString(PrefKey.CITY_NAME)
        // The saved name decides. An empty or missing CITY_NAME gives the default city, while a
        // name with no saved code pairs with an empty code.
        return if (name.isNullOrEmpty()) AppConfig.getDefaultCity() else CityCode(name, prefs.getString(PrefKey.CITY_CODE) ?: "")
    }

    // The date picker's calendars, one per month, and the search dates (0 while none is saved).
    fun saveBookingCalendars(json: String) = prefs.put(PrefKey.BOOKING_CARLENDAR_NO_PRICE, json)

    /**
     * Missing data gives an empty list, parsed the same way as the cities.
     */
    fun getCalendarData(): ArrayList<BookingCalendar> = prefs.getString(PrefKey.BOOKING_CARLENDAR_NO_PRICE)
            ?.let { gson.fromJson<ArrayList<BookingCalendar>>(it, object : TypeToken<ArrayList<BookingCalendar>>() {}.type) } ?: ArrayList()

    fun saveBookingDates(checkIn: Date, checkOut: Date) {
        // Dates are stored as epoch milliseconds from Date.time, and the getters return those
        // longs.
        prefs.put(PrefKey.SEARCH_CHECK_IN, checkIn.time)
        prefs.put(PrefKey.SEARCH_CHECK_OUT, checkOut.time)
    }

    fun getCheckInTime() = prefs.getLong(PrefKey.SEARCH_CHECK_IN)

    fun getCheckOutTime() = prefs.getLong(PrefKey.SEARCH_CHECK_OUT)

    /** A JSON array of the "key|name" property types the search filter offers. */
    fun saveHouseTypes(json: String) = prefs.put(PrefKey.BOOKING_PROPERTY_TYPE, json)

    /**
     * Returns an empty JSON array when nothing is saved, so callers can always parse the result.
     */
    fun propertyTypesJson() = prefs.getString(PrefKey.BOOKING_PROPERTY_TYPE) ?: "[]"

    /**
     * saveLoginResult also writes INVITE_CODE, so the later of the two calls wins.
     */
    fun saveInviteCode(inviteCode: String) = prefs.put(PrefKey.INVITE_CODE, inviteCode)

    // House fields: the dictionary the add-house screens offer, saved as the server's JSON.
    fun getBaseConfig() = prefs.getString(PrefKey.HOUSE_FILED)

    /**
     * Null when no house-field JSON is saved.
     */
    fun getHouseFields(): HouseFields? = getBaseConfig()?.let { gson.fromJson(it, HouseFields::class.java) }

    fun loadBaseConfig() {
        AndroidNetworking.get("https://service.example/house_fields.json").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                // Only code 200 with a result replaces the saved copy; any other answer or a
                // network error keeps the previous one.
                if (response.optInt("code") == 200) response.optJSONObject("result")?.let { prefs.put(PrefKey.HOUSE_FILED, it.toString()) }
            }

            override fun onError(anError: ANError) = Logger.error(tag, "house_fields.json 接口错误:${anError.errorCode}")
        })
    }

    /**
     * The client is built on the first call and kept in ossClient, so later calls return the same
     * client.
     */
    fun getOssClient(): OSS = ossClient ?: OSSClient(applicationContext, "https://oss.example",
            OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET")).also { ossClient = it }

    // Main window flag: a tapped notification goes to the running main window, or else starts the app.
    fun setMainActive(active: Boolean) {
        // isMainWindowStarted returns whatever value was last passed here, and false until then.
        mainActive = active
    }

    fun isMainWindowStarted() = mainActive

    /** Closes every open screen. */
    fun exitApp() {
        // Iterates a copy because each finished screen's onDestroy removes it from activities.
        BaseActivity.activities.toList().forEach { it.finish() }
    }

    // Push: a pushed message is shown as a notification; a tap opens it, or saves it as pending
    // until the main window starts.
    fun handlePushMessage(pushMessage: PushMessage) = showPushNotification(pushMessage)

    /** Gives each shown message its own notification id; subclasses post the notification on the app name's channel. */
    open fun showPushNotification(pushMessage: PushMessage) {
        // The counter rises on every call, so the first message gets 1 and three messages get 1, 2
        // and 3, while notificationId() reads the latest. The channel's id and name are both the
        // app name, and creating it again with the same id adds no second channel.
        notificationId++
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= 26) (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
    }

    fun notificationId() = notificationId

    /**
     * When no message is saved this returns an empty string rather than null.
     */
    fun getPendingPush() = prefs.getString(PrefKey.PENDING_PUSH_MESSAGE) ?: ""

    fun setPendingPush(json: String) = prefs.put(PrefKey.PENDING_PUSH_MESSAGE, json)
}
