/*
 * Gives every screen shared plumbing. Each instance stays in the static activities list from
 * onCreate until onDestroy, so the application can close them all. Loading and error overlays are
 * laid over android.R.id.content and tracked in two fields, so each show is undone by the matching
 * hide. The other members wrap the application, its preferences, the version endpoint, push
 * start-up and IM logout for subclasses.
 */
package com.norvomex.module.base.app

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.norvomex.lib.getui.GetuiCallback
import com.norvomex.lib.getui.PushIntentService
import com.norvomex.module.base.R
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.Version
import com.norvomex.module.base.prefs.Account
import com.norvomex.module.base.prefs.PreferenceHelper
import org.json.JSONObject

/** Base of every screen: the application and its stored state, toasts, loading and error views. */
open class BaseActivity : AppCompatActivity() {

    companion object {
        /** The one Gson the app serialises with. */
        val gson = Gson()

        /** Open screens, for BaseApplication.exitApp. */
        internal val activities = ArrayList<Activity>()
    }

    private var loadingView: View? = null
    private var errorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is registered after super.onCreate and removed before super.onDestroy, so
        // BaseApplication.exitApp finishes only screens still alive.
        activities.add(this)
    }

    override fun onDestroy() {
        activities.remove(this)
        super.onDestroy()
    }

    /**
     * Throws ClassCastException unless the app's Application class extends BaseApplication.
     */
    fun getBaseApp() = application as BaseApplication

    /** A view of the content by id; subclasses may keep found views. */
    open fun findCachedView(id: Int): View = findViewById(id)

    fun getAppPreferences(): PreferenceHelper = PreferenceHelper.getInstance(applicationContext)

    /** The signed-in user. */
    val account: Account
        get() = Account(getAppPreferences())

    fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** A spinner over the screen until hideLoading; calling it twice shows one. */
    open fun showLoading() {
        if (loadingView != null) return
        loadingView = ProgressBar(this)
        // The content frame is a FrameLayout, so Gravity.CENTER in these params centres the
        // spinner on the screen.
        findViewById<ViewGroup>(android.R.id.content).addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    open fun hideLoading() {
        // Detaching the spinner and nulling the field lets the next showLoading add a fresh one;
        // when no spinner is shown this does nothing.
        loadingView?.let { (it.parent as ViewGroup).removeView(it) }
        loadingView = null
    }

    /** Covers the screen with the message; the returned view is the R.id.retryButton to click. */
    fun showErrorView(message: String): View {
        // Removing any earlier panel first keeps at most one error view on screen.
        hideErrorView()
        val view = LinearLayout(this)
        // The whole panel carries the retry id, so a tap anywhere on it reaches a click listener
        // set on the returned view.
        view.id = R.id.retryButton
        view.gravity = Gravity.CENTER
        view.setBackgroundColor(Color.WHITE)
        view.addView(TextView(this).apply { text = message })
        // Added as the last child, the white full-size panel draws over the content and over any
        // spinner added before it.
        findViewById<ViewGroup>(android.R.id.content).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        errorView = view
        return view
    }

    fun hideErrorView() {
        errorView?.let { (it.parent as ViewGroup).removeView(it) }
        errorView = null
    }

    fun screenWidth() = resources.displayMetrics.widthPixels

    fun hideKeyboard(view: View? = currentFocus) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the decor view's token is used, so the call still works when
        // nothing has focus.
        imm.hideSoftInputFromWindow((view ?: window.decorView).windowToken, 0)
    }

    fun dial(phone: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun isInBackground(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the process named like the package counts. If the list is null or holds no such
        // process, null differs from IMPORTANCE_FOREGROUND and the answer is true.
        return manager.runningAppProcesses?.firstOrNull { it.processName == packageName }?.importance !=
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /** Fetches the current version; it is new when its versionCode is above this install's. */
    fun checkVersion(toastErrors: Boolean, callback: VersionCallback) {
        // The answer arrives asynchronously. The callback runs only for code 200 with a result;
        // every other outcome at most shows a toast, and only when toastErrors is set.
        AndroidNetworking.get("https://app.example/public/version/current").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                val result = response.optJSONObject("result")
                if (response.optInt("code") == 200 && result != null) {
                    val version = gson.fromJson(result.toString(), Version::class.java)
                    val installed = packageManager.getPackageInfo(packageName, 0).versionCode
                    // A server code of 12 against an installed 11 gives true; equal codes give
                    // false.
                    callback.onVersionChecked(version, version.versionCode.toInt() > installed)
                } else if (toastErrors) {
                    showToast(response.optString("message"))
                }
            }

            override fun onError(anError: ANError) {
                // Network failures are always logged, whatever toastErrors says.
                Logger.error("BaseActivity", "version/current 接口错误:${anError.errorCode}")
                if (toastErrors) showToast(getString(R.string.network_error_hint))
            }
        })
    }

    /** Starts Getui push; the client id comes back by the "get_getui_client_id_broadcast_receiver" broadcast. */
    fun initGetui(callback: GetuiCallback) {
        PushManager.getInstance().initialize(applicationContext)
        PushManager.getInstance().registerPushIntentService(applicationContext, PushIntentService::class.java)
    }

    /** Ends the stored login session. */
    fun clearLoginInfo() {
        getAppPreferences().put(PrefKey.IS_LOGIN, false)
        // With TOKEN cleared, BaseApplication's interceptor sends requests without the token
        // header; the user id and the other saved fields stay.
        getAppPreferences().put(PrefKey.TOKEN, null)
        // This is the same broadcast BaseApplication.saveLoginResult sends, so one receiver hears
        // both login and logout.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("login_state_change_broadcast"))
    }

    /** Logs out of IM. */
    fun closeConnections() {
        getBaseApp().getTimManager().logout(null)
        // The flag drops at once, since logout gets no callback, so the next loginTim passes its
        // guard.
        getBaseApp().setTimLoggedIn(false)
    }
}
