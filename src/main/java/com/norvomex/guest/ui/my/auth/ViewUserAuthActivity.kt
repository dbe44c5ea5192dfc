/*
 * Fetches the user's certification record and shows the name, a label for the ID type and the ID
 * number as read-only text. The title bar's right button is given its edit label in initViews, but
 * it gets a click listener and is shown only after the loaded record allows re-verification. The
 * record is requested once from onCreate, so the displayed values are not reloaded while the
 * activity stays alive.
 */
package com.norvomex.guest.ui.my.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.UserAuthInfo
import com.norvomex.module.base.constant.IdCardTypes
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import org.json.JSONObject

class ViewUserAuthActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_real_name_auth)
        initViews()
        loadUserAuthInfo()
    }

    private val logTag = "ViewUserAuthActivity"

    private var titleBarFragment: TitleBarFragment? = null

    private lateinit var userAuthInfo: UserAuthInfo

    private fun initViews() {
        //initialize controls
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.view_auth_ui_title))
        titleBarFragment!!.showLeftButton()
        // The null listener leaves the button unwired until fillViews attaches one, so a failed
        // load never lets it open the edit screen.
        titleBarFragment!!.setRightButtonForText(getString(R.string.btn_text_edit), R.color.colorPrimary, null)
    }

    private fun loadUserAuthInfo() {
        showLoading()
        AndroidNetworking.get("https://stay.example/account/certification")
            .build()
            .getAsJSONObject(object: JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(logTag, "接口返回:${response.toString()}")
                    hideLoading()
                    if (response.optInt("code") == 200) {
                        val resultJson = response.optJSONObject("result")
                        // A non-200 code or a network error leaves userAuthInfo unassigned and the
                        // views unfilled, apart from a toast.
                        userAuthInfo = UserAuthInfo.fromJson(resultJson)

                        fillViews()
                    } else {
                        val message = response.optString("message")
                        showToast(message)
                    }
                }

                override fun onError(anError: ANError) {
                    hideLoading()
                    Logger.error(logTag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                    showToast(getString(R.string.network_error_hint))
                }
            })
    }

    private fun fillViews() {
        val ableToReVerify = userAuthInfo.ableToReVerify
        // ableToReVerify is nullable, so null, 0 or any value other than 1 leaves the edit button
        // without a listener and not shown.
        if (ableToReVerify != null && ableToReVerify == 1) {
            titleBarFragment!!.getRightButton().setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // RESULT_CODE is not passed, so EditUserAuthActivity keeps its -1 default and
                    // sets no result. This screen does not reload the record after an edit.
                    startActivity(Intent(this@ViewUserAuthActivity, EditUserAuthActivity::class.java))
                }
            })
            titleBarFragment!!.showRightButton()

        }

        val realNameTextView = findViewById<TextView>(R.id.realNameTextView)
        realNameTextView.text = userAuthInfo.truename

        val papersTypeTextView= findViewById<TextView>(R.id.papersTypeTextView)
        // idCardType must be non-null in the loaded record, because the !! throws otherwise. The
        // label text comes from IdCardTypes.labelFor.
        papersTypeTextView.text = IdCardTypes.labelFor(userAuthInfo.idCardType!!)

        val papersCodeTextView = findViewById<TextView>(R.id.papersCodeTextView)
        papersCodeTextView.text = userAuthInfo.idCardNumber
    }
}
