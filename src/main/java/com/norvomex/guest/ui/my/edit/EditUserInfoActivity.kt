/*
 * Lets the signed-in user view and edit their profile, sending each change back to the server.
 * onCreate wires up the rows first, then loadUserInfo fetches the profile; when that succeeds it
 * fills userInfo, and bindUserInfo draws the progress bar, avatar and row labels from it. Tapping
 * a row opens a dialog that is created once and reused. Its confirm callback writes into userInfo
 * and calls postUserInfo, which sends the whole object, copies back only completeRatio, redraws
 * the rows and closes the dialog. A new avatar is first uploaded to object storage by uploadPhoto,
 * then a Handler message starts the same update request.
 */
package com.norvomex.guest.ui.my.edit

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.View
import android.widget.EditText

import com.bumptech.glide.Glide
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.City
import com.norvomex.guest.data.network.model.UserInfo
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.dialog.CityChooseDialog
import com.norvomex.guest.ui.dialog.DatePickerDialog
import com.norvomex.guest.ui.dialog.GenderChooseDialog
import com.norvomex.guest.ui.dialog.PhotoChooseDialog
import com.norvomex.guest.ui.dialog.SimpleInputDialog
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment

import kotlinx.android.synthetic.main.activity_edit_user_info.completePercentageTextView
import kotlinx.android.synthetic.main.activity_edit_user_info.completeProgressBar
import kotlinx.android.synthetic.main.activity_edit_user_info.editHeadIconBtn
import kotlinx.android.synthetic.main.activity_edit_user_info.userIconImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

import org.json.JSONObject

class EditUserInfoActivity : BaseActivity() {

    private lateinit var titleBar: TitleBarFragment
    /**
     * This is assigned only when the profile load succeeds. The row click handlers read it, so
     * they do nothing until that load has completed.
     */
    private lateinit var userInfo: UserInfo
    /**
     * The row fields are filled in initViews by casting findFragmentById results to
     * ListItemFragment. The casts fail there if activity_edit_user_info lacks a matching fragment
     * id.
     */
    private lateinit var nicknameMenuItem: ListItemFragment
    private lateinit var introductionMenuItem: ListItemFragment
    private lateinit var genderMenuItem: ListItemFragment
    private lateinit var birthdayMenuItem: ListItemFragment
    private lateinit var schoolMenuItem: ListItemFragment
    private lateinit var occupationMenuItem: ListItemFragment
    private lateinit var cityMenuItem: ListItemFragment
    private lateinit var authenticationMenuItem: ListItemFragment

    /**
     * Each dialog field starts null and is built the first time its row is tapped. After that the
     * same instance is reconfigured with a new callback every time it opens, so a callback always
     * writes into the current userInfo.
     */
    private var nicknameDialog: SimpleInputDialog? = null
    private var introductionDialog: SimpleInputDialog? = null
    private var schoolDialog: SimpleInputDialog? = null
    private var occupationDialog: SimpleInputDialog? = null
    private var genderDialog: GenderChooseDialog? = null
    private var birthdayDialog: DatePickerDialog? = null
    private var cityDialog: CityChooseDialog? = null

    private var headIconDialog: PhotoChooseDialog? = null

    /**
     * Used only as the log tag for Logger calls in this activity.
     */
    private var tag = "EditUserInfoActivity"

    /**
     * initViews must run before loadUserInfo, because the network response calls bindUserInfo,
     * which writes into the lateinit row fields that initViews assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_user_info)

        initViews()

        loadUserInfo()
    }

    /**
     * Finds each row fragment, sets its label and attaches a click listener. Every listener first
     * checks whether userInfo has been loaded and does nothing until it has.
     */
    private fun initViews() {
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel(getString(R.string.edit_user_info_ui_title))
        titleBar.showLeftButton()

        editHeadIconBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showPhotoChooser()
            }
        })

        nicknameMenuItem = supportFragmentManager.findFragmentById(R.id.nicknameMenuItem) as ListItemFragment
        nicknameMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_nickname))
        nicknameMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showNicknameDialog(userInfo.nickname)
            }
        })

        introductionMenuItem = supportFragmentManager.findFragmentById(R.id.introductionMenuItem) as ListItemFragment
        introductionMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_introduction))
        introductionMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showIntroductionDialog(userInfo.selfIntroduction)
            }
        })

        genderMenuItem = supportFragmentManager.findFragmentById(R.id.genderMenuItem) as ListItemFragment
        genderMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_gender))
        // Once the identity is verified, gender and birthday can no longer be edited
        if (!getAppPreferences().isCertified) {
            genderMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (::userInfo.isInitialized) showGenderDialog()
                }
            })
        } else {
            // When certified, the row gets no listener, its detail icon is hidden and its button
            // is made non-clickable, so the value can be seen but not changed.
            genderMenuItem.hideDetailIcon()
            genderMenuItem.getItemButton().setClickable(false)
        }

        birthdayMenuItem = supportFragmentManager.findFragmentById(R.id.birthdayMenuItem) as ListItemFragment
        birthdayMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_birthday))
        if (!getAppPreferences().isCertified) {
            birthdayMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (::userInfo.isInitialized) showBirthdayDialog()
                }
            })
        } else {
            birthdayMenuItem.hideDetailIcon()
            birthdayMenuItem.getItemButton().setClickable(false)
        }

        schoolMenuItem = supportFragmentManager.findFragmentById(R.id.schoolMenuItem) as ListItemFragment
        schoolMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_school))
        schoolMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showSchoolDialog(userInfo.school)
            }
        })

        occupationMenuItem = supportFragmentManager.findFragmentById(R.id.occupationMenuItem) as ListItemFragment
        occupationMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_occupation))
        occupationMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showOccupationDialog(userInfo.profession)
            }
        })

        cityMenuItem = supportFragmentManager.findFragmentById(R.id.cityMenuItem) as ListItemFragment
        cityMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_permanent_city))
        cityMenuItem.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (::userInfo.isInitialized) showCityDialog()
            }
        })

        authenticationMenuItem = supportFragmentManager.findFragmentById(R.id.authenticationMenuItem) as ListItemFragment
        authenticationMenuItem.setItemText(getString(R.string.edit_user_info_ui_label_authentication_info))
        // The authentication row shows information only: it gets no click listener, and
        // bindUserInfo sets its text from userInfo.isVerified.
        authenticationMenuItem.hideDetailIcon()
    }

    /**
     * Fetches the current profile with a GET request while the loading indicator is shown. Both
     * the success and the error callback hide the indicator before doing anything else.
     */
    private fun loadUserInfo() {
        showLoading()
        AndroidNetworking.get("https://api.example/account/selfInfo")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(tag, "接口返回:" + response.toString())
                        hideLoading()
                        // Only a body code of 200 counts as success. Any other code shows the
                        // server's message as a toast and leaves userInfo unassigned, so every row
                        // stays inactive.
                        if (response.optInt("code") == 200) {
                            val resultJSON = response.optJSONObject("result")
                            // userInfo must be assigned before bindUserInfo runs, because
                            // bindUserInfo reads it directly.
                            userInfo = UserInfo.parse(resultJSON)
                            bindUserInfo()
                        } else {
                            val msg = response.optString("message")
                            showToast(msg)
                        }
                    }

                    // On a transport failure a generic network toast is shown and userInfo stays
                    // unassigned, so the screen stays inert until it is opened again.
                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(tag, "接口错误:\n" + "error code:" + anError.errorCode + "\n" +
                                "error body:\n" + anError.errorBody)
                        val msg = getString(R.string.network_error_hint)
                        showToast(msg)
                    }

                })
    }

    /**
     * Redraws every visible value from userInfo. It is called after the first load and again after
     * each successful update, so it must not assume any field is set.
     */
    private fun bindUserInfo() {
        // completeRatio is a percentage. For example, 65 sets the bar to 65, and the label becomes
        // the prefix string followed by "65%".
        completeProgressBar.setProgress(userInfo.completeRatio)

        val percentageText = getString(R.string.edit_user_info_ui_label_complete_progress) +
                userInfo.completeRatio.toString() + "%"
        completePercentageTextView.text = percentageText

        val profileUrl = userInfo.profilePhotoUrl
        // The avatar is only requested when a URL exists; otherwise the image view keeps its
        // existing drawable. The placeholder shows while Glide loads.
        if (!profileUrl.isNullOrEmpty()) {
            Glide.with(this).load(profileUrl)
                    .placeholder(R.drawable.user_default_head)
                    .into(userIconImageView)
        }

        // Each text row follows the same rule: a null or empty value shows the "please enter"
        // prompt in gray_50, and anything else shows the value itself with color 0.
        if (userInfo.nickname.isNullOrEmpty()) {
            nicknameMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            nicknameMenuItem.setAttachLabel(userInfo.nickname!!, 0, 0.0f, null)
        }

        if (userInfo.selfIntroduction.isNullOrEmpty()) {
            introductionMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            introductionMenuItem.setAttachLabel(userInfo.selfIntroduction!!, 0, 0.0f, null)
        }

        if (userInfo.gender == null) {
            genderMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            // A gender of 0 shows the first label, and any other non-null value shows the second.
            // This matches showGenderDialog, which stores 0 for male and 1 for female.
            val genderStr = if (userInfo.gender?.equals(0) ?: false) "男" else "女"
            genderMenuItem.setAttachLabel(genderStr, 0, 0.0f, null)
        }

        if (userInfo.birthdate.isNullOrEmpty()) {
            birthdayMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            birthdayMenuItem.setAttachLabel(userInfo.birthdate!!, 0, 0.0f, null)
        }

        if (userInfo.school.isNullOrEmpty()) {
            schoolMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            schoolMenuItem.setAttachLabel(userInfo.school!!, 0, 0.0f, null)
        }

        if (userInfo.profession.isNullOrEmpty()) {
            occupationMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0.0f, null)
        } else {
            occupationMenuItem.setAttachLabel(userInfo.profession!!, 0, 0.0f, null)
        }

        // When the province is empty the row shows the "please select" prompt; otherwise it shows
        // province and city separated by a space.
        if (userInfo.residentCity!!.province.isNullOrEmpty()) {
            cityMenuItem.setAttachLabel(getString(R.string.label_please_select), R.color.gray_50, 0.0f, null)
        } else {
            // Shown text is the part after the first "|" of the stored value
            val province = if (userInfo.residentCity!!.province!!.isNotEmpty()) {
                // Each stored value is split on "|" and the second piece is displayed. For
                // example, "a|b" displays as "b", and an empty city gives "" so only the province
                // and a space appear.
                userInfo.residentCity!!.province!!.split("|")[1]
            } else {
                ""
            }
            val city = if (userInfo.residentCity!!.city!!.isNotEmpty()) {
                userInfo.residentCity!!.city!!.split("|")[1]
            } else {
                ""
            }
            cityMenuItem.setAttachLabel("$province $city", 0, 0.0f, null)
        }

        val isVerified = userInfo.isVerified
        // A value of exactly 0 shows the "no authentication" label, and any other number shows the
        // "has authentication" label.
        if (isVerified == 0) {
            authenticationMenuItem.setAttachLabel(getString(R.string.edit_user_info_ui_label_no_authentication), 0, 0.0f, null)
        } else {
            authenticationMenuItem.setAttachLabel(getString(R.string.edit_user_info_ui_label_has_authentication), 0, 0.0f, null)
        }
    }

    /**
     * Opens the nickname input with the current value filled in. A confirmed, non-empty entry is
     * stored and then sent to the server.
     */
    private fun showNicknameDialog(nickname: String?) {
        if (nicknameDialog == null) {
            nicknameDialog = SimpleInputDialog()
        }
        val nicknameDialog = this.nicknameDialog!!
        nicknameDialog.configure("请输入昵称", nickname, null, object : SimpleInputDialog.InputCallback {
            override fun onConfirm(dialog: SimpleInputDialog, editText: EditText) {
                val content = editText.text.toString()
                // An empty entry is rejected with a toast and the dialog stays open, because
                // dismissal happens only after a successful update.
                if (content.isEmpty()) {
                    showToast("昵称不能为空")
                    return
                }
                // userInfo and the app-level nickname are both changed before the request is sent.
                // If the request then fails, both keep the new value and the dialog stays open.
                userInfo.nickname = content
                getBaseApp().updateNickname(content)
                postUserInfo(dialog)
            }

            override fun onCancel() {
            }

        }, 20)
        nicknameDialog.show(supportFragmentManager, "NicknameEditDialog")
    }

    /**
     * Works like the nickname dialog but writes selfIntroduction, and it does not update any
     * app-level copy.
     */
    private fun showIntroductionDialog(introduction: String?) {
        if (introductionDialog == null) {
            introductionDialog = SimpleInputDialog()
        }
        val introductionDialog = this.introductionDialog!!
        introductionDialog.configure("请输入个人介绍", introduction, null, object : SimpleInputDialog.InputCallback {
            override fun onConfirm(dialog: SimpleInputDialog, editText: EditText) {
                val content = editText.text.toString()
                if (content.isEmpty()) {
                    showToast("介绍不能为空")
                    return
                }
                userInfo.selfIntroduction = content
                postUserInfo(dialog)
            }

            override fun onCancel() {
            }

        }, 150)
        introductionDialog.show(supportFragmentManager, "IntroductionEditDialog")
    }

    /**
     * Same flow as the introduction dialog, writing userInfo.school.
     */
    private fun showSchoolDialog(school: String?) {
        if (schoolDialog == null) {
            schoolDialog = SimpleInputDialog()
        }
        val schoolDialog = this.schoolDialog!!
        schoolDialog.configure("请输入学校", school, null, object : SimpleInputDialog.InputCallback {
            override fun onConfirm(dialog: SimpleInputDialog, editText: EditText) {
                val content = editText.text.toString()
                if (content.isEmpty()) {
                    showToast("学校不能空")
                    return
                }
                userInfo.school = content
                postUserInfo(dialog)
            }

            override fun onCancel() {
            }

        }, 15)
        schoolDialog.show(supportFragmentManager, "SchoolEditDialog")
    }

    /**
     * Same flow as the school dialog, writing userInfo.profession.
     */
    private fun showOccupationDialog(profession: String?) {
        if (occupationDialog == null) {
            occupationDialog = SimpleInputDialog()
        }
        val occupationDialog = this.occupationDialog!!
        occupationDialog.configure("请输入职业", profession, null, object : SimpleInputDialog.InputCallback {
            override fun onConfirm(dialog: SimpleInputDialog, editText: EditText) {
                val content = editText.text.toString()
                if (content.isEmpty()) {
                    showToast("职业不能空")
                    return
                }
                userInfo.profession = content
                postUserInfo(dialog)
            }

            override fun onCancel() {
            }

        }, 15)
        occupationDialog.show(supportFragmentManager, "OccupationEditDialog")
    }

    /**
     * Choosing male stores 0 and choosing female stores 1, and each choice is sent at once. Cancel
     * closes the dialog without changing anything.
     */
    private fun showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = GenderChooseDialog()
        }
        genderDialog!!.setCallback(object : GenderChooseDialog.GenderChooseListener {
            override fun onMaleSelected(dialog: GenderChooseDialog) {
                userInfo.gender = 0
                postUserInfo(dialog)
            }

            override fun onFemaleSelected(dialog: GenderChooseDialog) {
                userInfo.gender = 1
                postUserInfo(dialog)
            }

            // Cancel is the only path here that closes the dialog directly; the select paths leave
            // that to a successful postUserInfo.
            override fun onCancel(dialog: GenderChooseDialog) {
                dialog.dismiss()
            }

        })
        genderDialog!!.show(supportFragmentManager, "GenderDialog")
    }

    /**
     * Fills the date picker from the stored yyyy-MM-dd birthdate, or with zeros when none is
     * stored. It writes the picked date back in the same format.
     */
    private fun showBirthdayDialog() {
        if (birthdayDialog == null) {
            birthdayDialog = DatePickerDialog()
        }
        val birthdayDialog = this.birthdayDialog!!
        val format = SimpleDateFormat("yyyy-MM-dd")
        var year = 0
        var month = 0
        var date = 0
        // For example, "1990-03-07" gives year 1990, month 3 and date 7. With no stored birthdate,
        // all three stay 0.
        if (!userInfo.birthdate.isNullOrEmpty()) {
            val parse = format.parse(userInfo.birthdate)
            val calendar = Calendar.getInstance()
            calendar.setTime(parse)
            year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added to give the 1-based month the picker
            // expects and returns.
            month = calendar.get(Calendar.MONTH) + 1
            date = calendar.get(Calendar.DAY_OF_MONTH)
        }
        birthdayDialog.configure(getString(R.string.edit_user_info_ui_label_please_choose_birthday),
                year, month, date, 0, false, object : DatePickerDialog.DatePickListener {
            override fun onDatePicked(dialog: DatePickerDialog, timestamp: Long,
                                      year: Int, month: Int, day: Int, hour: Int) {
                // Single-digit month and day get a leading zero. For example, a pick of 1990, 3, 7
                // is stored as "1990-03-07", and 12 stays "12".
                val pickedMonth = if (month.toString().length == 1) "0$month" else month.toString()
                val pickedDay = if (day.toString().length == 1) "0$day" else day.toString()
                userInfo.birthdate = "$year-$pickedMonth-$pickedDay"
                postUserInfo(dialog)
            }
        })
        birthdayDialog.show(supportFragmentManager, "BirthdayChooseDialog")
    }

    /**
     * Opens the city chooser on the stored province and city, with null values passed as empty
     * strings. The chosen pair is then sent to the server.
     */
    private fun showCityDialog() {
        if (cityDialog == null) {
            cityDialog = CityChooseDialog()
        }
        val cityDialog = this.cityDialog!!
        val province = userInfo.residentCity!!.province ?: ""
        val city = userInfo.residentCity!!.city ?: ""
        cityDialog.configure(this, getString(R.string.edit_user_info_ui_label_please_choose_city),
                province, city, "", true, false, object : CityChooseDialog.CityChooseCallback {
            override fun onCitySelected(dialog: CityChooseDialog, province: String,
                                        city: String, district: String) {
                if (userInfo.residentCity == null) {
                    userInfo.residentCity = City()
                }
                // The selection is written both into the nested residentCity and into the flat
                // province and city fields, so both copies in the request body carry the new
                // choice.
                userInfo.residentCity!!.province = province
                userInfo.residentCity!!.city = city
                userInfo.province = province
                userInfo.city = city
                postUserInfo(dialog)
            }
        })
        cityDialog.show(supportFragmentManager, "CityChooseDialog")
    }

    /**
     * Opens the photo chooser. A selected file goes to uploadPhoto, and the chooser closes
     * straight away without waiting for the upload.
     */
    private fun showPhotoChooser() {
        if (headIconDialog == null) {
            headIconDialog = PhotoChooseDialog()
        }
        val headIconDialog = this.headIconDialog!!
        headIconDialog.setup(object : PhotoChooseDialog.PhotoCallback {
            override fun onPhotoSelected(dialog: PhotoChooseDialog, photo: PhotoChooseDialog.PhotoResult) {
                uploadPhoto(photo.path!!)
                dialog.dismiss()
            }

            override fun onPhotoCancelled(dialog: PhotoChooseDialog) {
                dialog.dismiss()
            }

        }, this)
        headIconDialog.show(supportFragmentManager, "HeadIconPhotoChooseDialog")
    }

    /**
     * Sends the whole userInfo with a PUT request, so every field is sent again on each edit.
     * dialog is closed only when the server answers with code 200; it is null when the call comes
     * from the avatar upload.
     */
    private fun postUserInfo(dialog: DialogFragment?) {
        showLoading()
        Logger.debug(tag, "修改用户信息参数:"
                + BaseActivity.gson.toJson(userInfo))
        val request = AndroidNetworking.put("https://api.example/account/selfInfo")
        request.addBodyParameter(userInfo)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(tag, "接口返回:" + response.toString())
                        hideLoading()
                        if (response.optInt("code") == 200) {
                            showToast("修改成功")
                            val resultJSON = response.optJSONObject("result")
                            // Only completeRatio is taken from the response, and every other field
                            // keeps the local value. bindUserInfo then redraws the rows with that
                            // value.
                            userInfo.completeRatio = resultJSON.optInt("completeRatio")
                            bindUserInfo()
                            dialog?.dismiss()
                        } else {
                            val msg = response.optString("message")
                            showToast(msg)
                        }
                    }

                    // On a network failure the dialog stays open and userInfo keeps the edited
                    // value, so confirming again sends the same data once more.
                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(tag, "接口错误:\n" + "error code:" + anError.errorCode + "\n" +
                                "error body:\n" + anError.errorBody)
                        val msg = getString(R.string.network_error_hint)
                        showToast(msg)
                    }

                })
    }

    // Posts the profile from the UI thread once the photo upload has finished
    private val refreshHandler = object : Handler() {
        // Every message, whatever its contents, leads to an update request with no dialog to
        // close. The no-argument Handler is tied to the Looper of the thread that builds the
        // activity.
        override fun handleMessage(msg: Message?) {
            postUserInfo(null)
        }
    }

    /**
     * Uploads the picked file under a random object key. On success it stores the public URL in
     * userInfo and in the app, then asks refreshHandler to send the profile.
     */
    private fun uploadPhoto(filePath: String) {
        // The key is a UUID with its dashes removed, followed by the path from its first '.'
        // onward. For example, "/sdcard/a.jpg" becomes 32 hex characters followed by ".jpg".
        val objectKey = UUID.randomUUID().toString()
                .replace("-", "")
                .plus(filePath.substring(filePath.indexOf('.')))
        val request = PutObjectRequest("photo-bucket",
                objectKey, filePath)
        request.setProgressCallback(UploadProgressListener)
        Logger.debug(tag, "正在上传照片")
        getBaseApp().getOssClient().asyncPutObject(request,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                showToast("头像上传成功")
                // The stored URL is built from the same objectKey used for the upload, so the
                // profile points to the file that was just written.
                userInfo.profilePhotoUrl = "https://photo-bucket.oss.example//" + objectKey
                getBaseApp().updateProfilePhotoUrl(userInfo.profilePhotoUrl!!)
                // The update request is not sent from inside this callback; it is sent from the
                // handler message instead.
                refreshHandler.sendEmptyMessage(0)
            }

            // A failed upload is only logged: userInfo and the avatar stay unchanged and the user
            // gets no toast.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?,
                                    serviceException: ServiceException?) {
                clientException?.printStackTrace()
                Logger.debug(tag, "errro:" + clientException?.toString() + serviceException?.toString())
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.errorCode)
                    Log.e("RequestId", serviceException.requestId)
                    Log.e("HostId", serviceException.hostId)
                    Log.e("RawMessage", serviceException.rawMessage)
                }
            }
        })
    }

    /**
     * A single shared object is used for every upload. It only logs how many bytes have been sent
     * out of the total.
     */
    private object UploadProgressListener : OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            Log.i("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
        }
    }

    companion object
}
