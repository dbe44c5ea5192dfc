/*
 * Runs a two-step form that creates or edits a house listing. On start it asks the server for the
 * last unfinished booking, then either loads that house or starts a blank one, and shows the step
 * that still needs work. The step fragments live in the fragments list and are switched with
 * hide/show transactions, while currentIndex tracks the visible one. saveHouse posts the shared
 * house object and, on success, moves to the next step or, on the last step, shows a closing
 * dialog and finishes. house, editMode and currentIndex survive recreation through the saved
 * instance state.
 */
package com.norvomex.guest.ui.booking.add

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.log.error
import com.norvomex.module.base.log.info
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.view.ConfirmDialog
import org.json.JSONObject
import kotlin.math.min

class AddOrEditHouseActivity : BaseActivity() {

    /**
     * Assigned on restore, by initNewHouse or by loadHouse; reading it before any of these throws,
     * which is why onSaveInstanceState checks isInitialized first.
     */
    lateinit var house: House
    /**
     * showStep indexes this array by step number, so it needs at least as many entries as there
     * are steps.
     */
    lateinit var stepTitles: Array<String>

    companion object {
        private var logTag = "AddOrEditHouseActivity"
        private var houseKey = "house"
        private var editModeKey = "edit_mode"
        private var requestCode = 667
        // Lets the anonymous network listeners log under the same tag.
        fun getTag(): String {
            return logTag
        }
    }

    /**
     * 判断是否走下一步
     */
    interface DoCheckNextStop {
        /**
         * Called on the visible step by showFragment and by checkCurrentStep, for example after a
         * failed save.
         */
        fun checkNextStop()
    }

    /**
     * Passed whole to addQueryParameter for the unfinished-booking lookup.
     */
    class RequestParam : BaseRequest() {
        var available = 0
    }

    /**
     * 0 means a new house and 1 an existing booking. It is set from restored state, from the
     * intent extra and finally from a 200 lookup response. saveHouse reloads after the first save
     * only when it is 0.
     */
    var editMode = 0
    /**
     * Set after any successful save, so the reload-after-first-save in saveHouse happens at most
     * once per activity instance.
     */
    var saved = false

    private var titleBarFragment: TitleBarFragment? = null

    /**
     * Holds the steps in order. Each index doubles as the fragment tag, which lets initTitleBar
     * find the steps again after recreation.
     */
    private val fragments = arrayListOf<Fragment>()

    private val pendingItems = arrayListOf<Any>()
    /**
     * 当前表单序号，从0开始，-1为无有效表单
     */
    var currentIndex = -1
        private set

    /**
     * Restores state, builds the title bar and steps, then starts the unfinished-house lookup. On
     * M and above it also asks for runtime permissions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is read before super.onCreate, whose restored steps read house in their
        // own onCreate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("save_house")) {
                house = savedInstanceState.getParcelable<House>("save_house")
            }
            // A bundle without save_house leaves house unset, so the log line is guarded.
            if (::house.isInitialized) {
                logTag.info("恢复house:${house.toJSONString()}")
            }
            if (savedInstanceState.containsKey("save_edit_mode")) {
                editMode = savedInstanceState.getInt("save_edit_mode")
            }
            logTag.info("恢复editMode:$editMode")

            if (savedInstanceState.containsKey("save_current_index")) {
                currentIndex = savedInstanceState.getInt("save_current_index")
            }
            logTag.info("恢复currentFragmentIndex:$currentIndex")
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_or_edit_house)
        stepTitles = resources.getStringArray(R.array.add_house_titles)

        // When present, the intent extra overrides the restored editMode.
        if (intent.hasExtra(editModeKey)) {
            editMode = intent.getIntExtra(editModeKey, 0)
        }

        initTitleBar()

        // The lookup runs on every create, restores included, so a 200 response replaces a
        // restored house either way.
        loadLastUnfinishedHouse()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermissions()
        }
        // mergeHouseFields also falls back to loadBaseConfig when the local fields are missing.
        if(getBaseApp().getBaseConfig().isNullOrEmpty()){
            getBaseApp().loadBaseConfig()
        }
        // Only whether a token exists is logged, never its value.
        logTag.info("token:${if (getBaseApp().getToken() != null) "******" else "null"}")
    }

    private fun initTitleBar(){
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        var titleBar = titleBarFragment!!

        titleBar.showLeftButton()
        titleBar.showRightButton()
        titleBar.setRightButtonForText(getString(R.string.house_add_quit),R.color.colorPrimary,13.0f)

        // Two steps exist; createFragment throws for any other position.
        // After a restore the steps the fragment manager brought back are used again.
        for (index in 0 until 2) {
            val fragment = supportFragmentManager.findFragmentByTag(index.toString()) ?: createFragment(index)
            fragments.add(fragment)
        }

        // 左按钮为返回到上一步
        titleBar.getLeftButton()?.setOnClickListener {
            goToPreviousStep()
        }

        // 退出按钮弹窗
        titleBar.getRightButton()?.setOnClickListener {
            showExitConfirmDialog()
        }
    }

    fun setLoading(loading: Boolean) {
    }

    /**
     * 查询最后一次未完成的房源
     */
    private fun loadLastUnfinishedHouse(){
        requestParam.available = 0
        showLoading()
        AndroidNetworking.get("https://booking-api.example/host/bookings")
                .addQueryParameter(requestParam)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        getTag().info("getLastUnfinishHouse接口返回:" + response.toString())
                        hideLoading()
                        val respCode = response.optInt("code")
                        // Only code 200 in the JSON body counts as success. Any other code shows
                        // the server message and, on a fresh start, leaves no step shown
                        // (currentIndex stays -1).
                        if (respCode == 200) {

                            val houseList = response.optJSONObject("result").optJSONArray("list")
                            if (houseList != null && houseList.length() > 0) {
                                editMode = 1
                                // Only the first list entry is used, and its bookingId string is
                                // parsed to Int. A non-numeric value throws NumberFormatException.
                                val bookingId = houseList.optJSONObject(0).optString("bookingId")
                                loadHouse(Integer.parseInt(bookingId))
                            } else {
                                editMode = 0;
                                initNewHouse()
                            }

                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        getTag().error("接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * 从头开始填写房源
     */
    private fun initNewHouse(){
        house = House()
        // Stages and rules are filled from the app's local fields before step 0 is shown.
        mergeHouseFields()
        showStep(0)
    }

    /**
     * Although declared after the methods, it is initialised during construction, before onCreate
     * calls loadLastUnfinishedHouse.
     */
    private var requestParam = RequestParam()

    /**
     * Picks the last stage whose value is 2. Example: [1, 2] gives 1; [2, 2] also gives 1 because
     * the last match wins; no 2 at all gives 0. The min keeps the result inside the fragments
     * list, so a 2 at index 5 gives 1.
     */
    fun goToIncompleteStep() {
        // 跳转到状态值为2的表单（取最后一个），序号不超过最后一个表单
        var next = 0
        if (house.completeStages != null) {
            for ((i, item) in house.completeStages!!.withIndex()) {
                if (item.value == 2) {
                    next = min(i, fragments.size - 1)
                }
            }
        }
        showStep(next)
    }

    /**
     * Only valid from a step that has a successor, because showStep indexes stepTitles and
     * fragments with the new value.
     */
    fun goToNextStep() {
        showStep(currentIndex + 1)
    }

    /**
     * Does nothing on the first step or when no step is shown.
     */
    fun goToPreviousStep() {
        if (currentIndex >= 1)
            showStep(currentIndex - 1)
    }

    /**
     * @param next [Int] 指定显示第几个Fragment(0开始)
     */
    fun showStep(next: Int) {
        if (next == currentIndex) {
            return
        }

        val progressBar = findViewById<ProgressBar>(R.id.addHouseProgressBar)
        progressBar.progress = (next + 1) * 10

        if (next == 0) {
            titleBarFragment!!.getLeftButton().visibility = View.INVISIBLE
        } else {
            titleBarFragment!!.getLeftButton().visibility = View.VISIBLE
        }
        // 隐藏提交按钮
        val submitBottomLinearLayout = findViewById<LinearLayout>(R.id.submitLinearLayout)
        submitBottomLinearLayout.visibility = View.GONE
        // The title is the same on every step; stepTitles only feeds the log line below.
        titleBarFragment?.setTitleLabel("发布房源")
        logTag.info("添加房源，标题：${stepTitles[next]}")
        showFragment(next)
    }

    /**
     * 隐藏当前表单，显示指定表单
     * @param index 要显示的表单索引，从0开始，添加到fragmentContainer层
     */
    private fun showFragment(index: Int) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        val newFragment = fragments[index]
        if (!newFragment.isAdded) {
            logTag.info("add fragment：${index.toString()}")
            if ((currentIndex >= 0) && (currentIndex != index)) {
                ft.hide(fragments[currentIndex])
            }
            ft.add(R.id.fragmentContainer, fragments[index], index.toString()).commit()
        } else {
            logTag.info("show fragment：${index.toString()}")
            ft.hide(fragments[currentIndex]).show(fragments[index]).commit()
        }
        currentIndex = index

        // 如果目标fragment有检测下一步按钮的能力，就进行检测
        if (fragments[index].isAdded && fragments[index] is DoCheckNextStop) {
            val nextCheck = fragments[index] as DoCheckNextStop
            nextCheck.checkNextStop()
        }

    }

    // 创建表单实例
    private fun createFragment(position: Int): Fragment {
        // The two positions match the loop in initTitleBar; any other value throws.
        return when (position) {
            0 -> {
                AddHouseStep1Fragment.newInstance()
            }
            1 -> {
                AddHouseLocationFragment.newInstance()
            }
            else -> {
                throw RuntimeException("参数错误")
            }
        }
    }

    /**
     * Rebuilds house from the result, normalises it, then jumps to the first incomplete step.
     * Unlike the lookup, it does not touch the loading indicator.
     */
    private fun loadHouse(bookingId: Int) {
        AndroidNetworking.get("https://booking-api.example/host/booking/${bookingId}")
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    getTag().info("getHouse接口返回:" + response.toString())
                    val respCode = response.optInt("code")
                    if (respCode == 200) {
                        house = House.fromJson(response.getJSONObject("result"))
                        // 显示已添加预设
                        house.bedType?.let {
                            if (it.size > 0) {
                                it.forEach { item ->
                                    item.isShow = true
                                }
                            }
                        }
                        house.initBookTimeHour()
                        // Runs after parsing so that empty stages and rules get filled. Because
                        // the loaded house normally carries a bookingId, empty stages become step
                        // 0 done (1) and step 1 pending (2).
                        mergeHouseFields()
                        // Zero or negative coordinates are treated as unset.
                        if(house.latitude!=null&&house.latitude!! <= 0) house.latitude = null
                        if(house.longitude!=null&&house.longitude!! <= 0) house.longitude = null
                        goToIncompleteStep()
                    } else {
                        showToast(response.optString("message"))
                    }
                }

                override fun onError(anError: ANError) {
                    getTag().error("接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                    showToast(getString(R.string.network_error_hint))
                }
            })
    }

    /**
     * Fills an empty completeStages and houseRules from the app's local house fields. If those
     * fields are not available, it calls loadBaseConfig and leaves house unchanged.
     */
    private fun mergeHouseFields() {
        val localHouse = getBaseApp().getHouseFields()
        localHouse?.let {
            if (house.completeStages == null || house.completeStages!!.isEmpty()) {
                house.completeStages = localHouse.completeStages
                if (house.bookingId != null) {
                    // Needs the local stage list to have at least two entries.
                    house.completeStages!![0].value =1
                    house.completeStages!![1].value =2
                }
            }
            if (house.houseRules == null || house.houseRules!!.isEmpty())
                house.houseRules = localHouse.houseRules
        } ?: getBaseApp().loadBaseConfig()
    }

    /**
     * 保存房源
     */
    fun saveHouse() {
        // 过滤掉未显示的床型
        house.bedType?.let { bedTypeList ->
            if (bedTypeList.size > 0) {
                // An empty list is left as is; otherwise only shown bed types are sent.
                house.bedType = bedTypeList.filter { it.isShow }.toMutableList()
            }
        }
        // Lets the failure paths roll back only what this call changed.
        var needReset = false
        house.completeStages?.let {
            // Needs currentIndex to be a valid stage index, so a step must be visible.
            if (it[currentIndex].value == 2) {
                needReset = true
                // 临时改为1，保存失败时恢复
                it[currentIndex].value = 1
                if (currentIndex + 1 < it.size)
                    it[currentIndex + 1].value = 2
            }
        }

        setLoading(false)

        showLoading()
        logTag.info("save house:" + house.toJSONString())
        val request = AndroidNetworking.post("https://booking-api.example/host/booking/save")
        request.addJSONObjectBody(JSONObject(house.toJSONString()))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    hideLoading()
                    getTag().info("saveHouse接口返回:" + response.toString())
                    val respCode = response.optInt("code")
                    if (respCode == 200) {
                        // 新增模式下首次保存后，按返回的bookingId重新加载房源
                        if (editMode == 0 && currentIndex == 0 && !saved) {
                            // The reload is asynchronous, so goToNextStep below runs first. When
                            // the reload returns, house is replaced and goToIncompleteStep runs,
                            // which returns early if it picks the step already shown.
                            loadHouse(response.getJSONObject("result").optInt("bookingId"))
                        }
                        saved = true
                        if (currentIndex == 1) {
                            val dialog = ConfirmDialog()
                            dialog.show("请下载房东端APP，继续发布房源", false, object : ConfirmDialog.ConfirmCallback {
                                override fun onConfirm() {
                                    dialog.dismiss()
                                    finish()
                                }

                                override fun onCancel() {
                                    dialog.dismiss()
                                    finish()//取消也是退出编辑
                                }

                            }, "下载APP", "暂不发布")
                            dialog.show(supportFragmentManager, "MyConfirmDialog")
                        } else if (currentIndex < 9)
                            goToNextStep()
                        else
                            checkCurrentStep()
                        // Set on every successful save, so the caller sees RESULT_OK even if the
                        // user leaves later without saving again.
                        setResult(Activity.RESULT_OK)
                    } else {
                        house.completeStages?.let {
                            if (needReset) {
                                it[currentIndex].value = 2
                                if (currentIndex + 1 < it.size)
                                    it[currentIndex + 1].value = 0
                            }
                        }
                        showToast(response.optString("message"))
                    }
                }

                override fun onError(anError: ANError) {
                    hideLoading()
                    // 手动再校验当前表单
                    checkCurrentStep()
                    house.completeStages?.let {
                        if (needReset) {
                            it[currentIndex].value = 2
                            if (currentIndex + 1 < it.size)
                                it[currentIndex + 1].value = 0
                        }
                    }
                    getTag().error("接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                    showToast(getString(R.string.network_error_hint))
                }
            })
    }

    /**
     * Needs currentIndex >= 0.
     */
    private fun checkCurrentStep() {
        if (fragments[currentIndex] is DoCheckNextStop) {
            val nextCheck = fragments[currentIndex] as DoCheckNextStop
            nextCheck.checkNextStop()
        }
    }

    /**
     * 显示退出确认对话框
     */
    private fun showExitConfirmDialog() {
        val dialog = ConfirmDialog()
        // Confirm finishes without calling saveHouse; cancel only closes the dialog and stays.
        dialog.show("确认保存并退出房源编辑？", true, object : ConfirmDialog.ConfirmCallback {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onConfirm() {
                finish()
                dialog.dismiss()
            }

        })
        dialog.show(supportFragmentManager, "MyConfirmDialog")
    }

    // 返回键弹出退出确认框
    override fun onBackPressed() {
        showExitConfirmDialog()
    }

    /**
     * @param view 当前焦点控件，判断是否为输入框
     * @param event 点击事件
     */
    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.height
            val right = left + view.width
            return (event.x <= left || event.x >= right
                    || event.y <= top || event.y >= bottom)
        }
        return false
    }

    /**
     * 点击输入框外部时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, ev)) {
                this.hideKeyboard(v)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev))
            true
        else onTouchEvent(ev)
    }

    /**
     * Nothing is stored until house exists, so a recreation before the first response starts
     * fresh. editMode and currentIndex are stored only together with house.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (::house.isInitialized) {
            outState?.putParcelable("save_house", house)
            outState?.putInt("save_edit_mode", editMode)
            outState?.putInt("save_current_index", currentIndex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected fun askPermissions() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
        val requestCode = 200
        requestPermissions(permissions, requestCode)
    }

}
