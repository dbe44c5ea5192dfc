/*
 * Loads the current user's real-name certification record from the server, pre-fills a name field
 * and an ID-number field with it, and posts the edited record back. onCreate wires the submit
 * button and then starts the GET. The response assigns the shared userAuthInfo, which the click
 * handler checks, fills from the inputs and passes to saveUserAuthInfo. A successful save marks
 * the app preferences as certified and, when the launching intent carried a result code, returns
 * the record to the caller before closing. Every request shows a loading indicator that each
 * callback hides, and a body code other than 200 shows the server's message.
 */
package com.norvomex.guest.ui.my.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.UserAuthInfo
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.zhima.ZhimaCertificateListener
import org.json.JSONObject
import java.util.LinkedHashMap

class EditUserAuthActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_real_name_auth)
        initViews()
        loadUserAuthInfo()
    }

    private val logTag = "EditUserAuthActivity"

    /**
     * 用于设置返回结果
     */
    private var resultCode: Int = -1

    private var titleBarFragment: TitleBarFragment? = null

    private lateinit var userAuthInfo: UserAuthInfo

    private fun initViews() {
        // -1 is the "no result wanted" marker: saveUserAuthInfo calls setResult only when this
        // differs from -1, so a caller must pass RESULT_CODE to receive the updated record.
        resultCode = intent.getIntExtra(IntentKey.RESULT_CODE.name, -1)

        //initialize controls
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.edit_auth_ui_title))
        titleBarFragment!!.showLeftButton()
        val submitButton = findViewById<Button>(R.id.submitButton)
        submitButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Does nothing until loadUserAuthInfo has assigned userAuthInfo: the lateinit
                // property throws if it is read before the first successful load.
                if (!::userAuthInfo.isInitialized) return
                // Each tap sets this to 0, but saveUserAuthInfo sets it to 1 before posting, so
                // the request always carries 1.
                userAuthInfo.idCardType = 0
                val realNameEditText = findViewById<EditText>(R.id.realNameEditText)
                val realName = realNameEditText.text.toString()
                // Validation stops at the first empty field, so a blank name shows only the name
                // hint. The name is already written into userAuthInfo when the ID-number check
                // then fails.
                if (realName.isNotEmpty()) {
                    userAuthInfo.truename = realName
                }
                else {
                    this@EditUserAuthActivity.showToast(getString(R.string.edit_auth_ui_hint_real_name))
                    return
                }
                val paperCodeEditText = findViewById<EditText>(R.id.paperCodeEditText)
                val code = paperCodeEditText.text.toString()
                if (code.isNotEmpty()) {
                    userAuthInfo.idCardNumber = code
                }
                else {
                    this@EditUserAuthActivity.showToast(getString(R.string.edit_auth_ui_hint_papers_code))
                    return
                }

                // Reached only when both fields are non-empty.
                saveUserAuthInfo()
            }
        })
    }

    /**
     * 向服务器加载当前用户实名认证数据
     */
    private fun loadUserAuthInfo() {
        // Both onResponse and onError call hideLoading, so the indicator clears whether the
        // request succeeds or fails.
        showLoading()
        AndroidNetworking.get("https://stay.example/account/certification")
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(logTag, "接口返回:${response.toString()}")
                    hideLoading()
                    // Success is judged by the body's "code" field, not the HTTP status. optInt
                    // returns 0 for a missing field, so a body without "code" takes the message
                    // branch.
                    if (response.optInt("code") == 200) {
                        val resultJson = response.optJSONObject("result")
                        // This assignment is what lets the submit handler's isInitialized check
                        // pass. After a failed or erroring load the property stays unset and taps
                        // do nothing.
                        userAuthInfo = UserAuthInfo.fromJson(resultJson)

                        // fillFields reads userAuthInfo, so it must run after the assignment
                        // above.
                        fillFields()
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

    /**
     * The submit handler reads these same two EditTexts back, so the user edits the loaded values
     * rather than starting from blank fields.
     */
    private fun fillFields() {
        val realNameEditText = findViewById<EditText>(R.id.realNameEditText)
        realNameEditText.setText(userAuthInfo.truename)

        val paperCodeEditText = findViewById<EditText>(R.id.paperCodeEditText)
        paperCodeEditText.setText(userAuthInfo.idCardNumber)
    }

    private fun saveUserAuthInfo() {
        userAuthInfo.idCardType = 1
        showLoading()
        Logger.debug(logTag, "修改用户认证信息参数:${BaseActivity.gson.toJson(userAuthInfo)}")
        // The userAuthInfo object is passed to addBodyParameter, so its fields, including the
        // idCardType set just above, go out as the POST body.
        AndroidNetworking.post("https://stay.example/account/certification")
            .addBodyParameter(userAuthInfo)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(logTag, "接口返回:${response.toString()}")
                    hideLoading()
                    if (response.optInt("code") == 200) {
                        this@EditUserAuthActivity.showToast("认证成功")

                        // The certified flag is set only when the body code is 200, before the
                        // screen closes.
                        getAppPreferences().isCertified = true
                        // Example: launched with RESULT_CODE 5, the caller receives result code 5
                        // and the record under IntentKey.OBJECT. Launched without it, the value is
                        // -1 and no result is set.
                        if (resultCode != -1) {
                            val data = Intent()
                            data.putExtra(IntentKey.OBJECT.name, userAuthInfo)
                            setResult(resultCode, data)
                        }
                        // The screen closes on success whether or not a result was set. On a
                        // non-200 code it stays open with the entered values, so the user can
                        // submit again.
                        finish()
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

    /**
     * 验证实名认证接口
     */
    private val authCallback: ZhimaCertificateListener = object: ZhimaCertificateListener {
        // isCanceled is checked before isPassed, so a cancelled flow never counts as passed. Only
        // a pass goes on to the server check, and errorCode is not read.
        override fun onFinish(isCanceled: Boolean, isPassed: Boolean, errorCode: Int) {
            if (isCanceled) {
                showToast("您取消了认证")
            }
            else if (isPassed) {
                showToast("身份认证通过")
                //通知服务器实名认证结果
                checkZhimaCertification()
            }
            else {
                showToast("身份认证未通过")
            }
        }
    }

    private lateinit var bizNo: String

    /**
     * 向服务器查询芝麻认证结果
     */
    private fun checkZhimaCertification() {
        val params = LinkedHashMap<String, String>()
        params["bizNo"] = bizNo
        Logger.debug(logTag, Gson().toJson(params))
        showLoading()
        AndroidNetworking.post("https://stay.example/account/zhima/certifyCheck")
            .addBodyParameter(params)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(logTag, "接口返回:${response.toString()}")
                    hideLoading()
                    // The activity closes after any 200 response, and the "success" flag inside
                    // "result" only decides which toast is shown. optInt returns 0 when the flag
                    // is missing, which gives the failure toast.
                    if(response.optInt("code") == 200) {
                        val resultJson = response.optJSONObject("result")
                        val success = resultJson.optInt("success")
                        if (success == 1) {
                            this@EditUserAuthActivity.showToast("更新认证状态成功")
                        } else {
                            this@EditUserAuthActivity.showToast("更新认证状态失败")
                        }
                        finish()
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
}
