/*
 * Lets a guest rate and review a reservation, then submit the review to the server. The order
 * comes in one of two ways. A parcelable Orders extra is bound to the header views at once, while
 * an ID extra is first fetched over the network. Both paths copy the reservation ID into the
 * shared commentRequest before any submit. All six rating bars are kept from resting at zero
 * through RatingHandler, and the submit button checks every input in a fixed order before filling
 * commentRequest and posting it. On success a local reload broadcast is sent and the screen
 * closes.
 */
package com.norvomex.guest.ui.my.orders

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.data.network.model.ScoreDetail
import com.norvomex.guest.data.network.request.OrderCommentRequest
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.util.Logger

import java.util.ArrayList

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.json.JSONObject

@Route(path = "/guest/PubOrderCommentActivity")
class PubOrderCommentActivity : BaseActivity() {
    /**
     * Log tag used by both network callbacks.
     */
    private val tag = "PubOrderCommentActivity"

    /**
     * Filled in stages: reservationId when the order is known, then score, content and scoreDetail
     * on each submit, so a resubmit after a failed post overwrites the earlier values.
     */
    private val commentRequest = OrderCommentRequest()
    /**
     * Set either from the intent extra or in loadOrder's success callback, and bindOrderInfo reads
     * it, so binding must come after one of those assignments.
     */
    private lateinit var orders: Orders
    private val handler = RatingHandler()
    /**
     * Kept only so loadOrder and its retries can build the request path; it stays null when the
     * Orders extra was given.
     */
    private var reservationId: Int? = null
    private var titleBarFragment: TitleBarFragment? = null

    /**
     * Built during construction on the main thread, so messages run on the UI thread after the
     * current rating-change callback has returned.
     */
    private class RatingHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // handleEmptyRating is the only sender, and it always puts the rating bar in obj.
            val ratingBar = msg!!.obj as MaterialRatingBar
            // This fires the change listener again, but the rating is no longer 0, so
            // handleEmptyRating sends nothing and the cycle ends.
            ratingBar.rating = 1f
            super.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_comment)
        initViews()
    }

    private fun initViews() {
        // The ORDERS extra wins when both extras are present; with neither, no order is loaded or
        // bound.
        if (intent.hasExtra(BundleKey.ORDERS.name)) {
            orders = intent.getParcelableExtra<Orders>(BundleKey.ORDERS.name)
            bindOrderInfo()
            commentRequest.reservationId = orders.reservationId
        } else if (intent.hasExtra(BundleKey.ID.name)) {
            // The default of 0 is only used if the extra has another type, because hasExtra was
            // checked first.
            reservationId = intent.getIntExtra(BundleKey.ID.name, 0)
            loadOrder()
        }

        // Looked up after setContentView, so the fragment declared in the layout already exists.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.pub_comment_ui_title))
        titleBarFragment!!.showLeftButton()

        // The overall rating, which must be above zero on submit.
        findViewById<MaterialRatingBar>(R.id.sumRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        // Every category row is the same included layout with the same inner IDs, so the row's own
        // ID is resolved first to reach the right label and bar.
        findViewById<View>(R.id.descScoreView).findViewById<TextView>(R.id.scoreLabelTextView).text = "描述准确"
        findViewById<View>(R.id.descScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        findViewById<View>(R.id.communicationScoreView).findViewById<TextView>(R.id.scoreLabelTextView).text = "沟通交流"
        findViewById<View>(R.id.communicationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        findViewById<View>(R.id.sanitationScoreView).findViewById<TextView>(R.id.scoreLabelTextView).text = "卫生状态"
        findViewById<View>(R.id.sanitationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        findViewById<View>(R.id.localScoreView).findViewById<TextView>(R.id.scoreLabelTextView).text = "地理位置"
        findViewById<View>(R.id.localScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        findViewById<View>(R.id.performanceScoreView).findViewById<TextView>(R.id.scoreLabelTextView).text = "性价比"
        findViewById<View>(R.id.performanceScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setOnRatingChangeListener { ratingBar, _ ->
            handleEmptyRating(ratingBar)
        }

        findViewById<EditText>(R.id.commentContentEditText).addTextChangedListener(object : TextWatcher {
            // Holds the text as it was before the latest edit and is refreshed by
            // beforeTextChanged.
            private var lastText: CharSequence = ""

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                lastText = text!!
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                findViewById<TextView>(R.id.wordTotalTextView).text = "${lastText.length}/500"
            }

        })

        // Checks run in this order: overall score, text, then the five categories. The first
        // failure shows a toast and returns, so nothing is posted.
        findViewById<Button>(R.id.submitButton).setOnClickListener {
            val sumRating = findViewById<MaterialRatingBar>(R.id.sumRatingBar).rating
            if (sumRating > 0) {
                // The float rating is truncated, so a half-star overall rating of 3.5 is sent as
                // 3.
                commentRequest.score = sumRating.toInt()
            } else {
                showToast("请给房源评分")
                return@setOnClickListener
            }

            val commentText = findViewById<EditText>(R.id.commentContentEditText).text.toString()
            // Whitespace-only text is rejected, but the untrimmed text is what gets stored and
            // sent.
            if (commentText.trim().length > 0) {
                commentRequest.content = commentText
            } else {
                showToast("请输入评价内容")
                return@setOnClickListener
            }

            // Categories are added in screen order: description, communication, sanitation,
            // location, value.
            val scoreDetails = ArrayList<ScoreDetail>()

            val scoreDesc = ScoreDetail()
            scoreDesc.show = "描述准确"
            if (findViewById<View>(R.id.descScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating > 0) {
                // Category scores keep the bar's float value, so half stars survive here, unlike
                // the overall score.
                scoreDesc.score = findViewById<View>(R.id.descScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating
                scoreDetails.add(scoreDesc)
            } else {
                showToast("请给房源信息描述是否准确打分")
                return@setOnClickListener
            }

            val scoreCommunication = ScoreDetail()
            scoreCommunication.show = "沟通交流"
            if (findViewById<View>(R.id.communicationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating > 0) {
                scoreCommunication.score = findViewById<View>(R.id.communicationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating
                scoreDetails.add(scoreCommunication)
            } else {
                showToast("请给与房东沟通交流打分")
                return@setOnClickListener
            }

            val scoreClean = ScoreDetail()
            scoreClean.show = "卫生状况"
            if (findViewById<View>(R.id.sanitationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating > 0) {
                scoreClean.score = findViewById<View>(R.id.sanitationScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating
                scoreDetails.add(scoreClean)
            } else {
                showToast("请给房间卫生状况打分")
                return@setOnClickListener
            }

            val scoreLocation = ScoreDetail()
            scoreLocation.show = "地理位置"
            if (findViewById<View>(R.id.localScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating > 0) {
                scoreLocation.score = findViewById<View>(R.id.localScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating
                scoreDetails.add(scoreLocation)
            } else {
                showToast("请给房源地理位置打分")
                return@setOnClickListener
            }

            val scoreCost = ScoreDetail()
            scoreCost.show = "性价比"
            if (findViewById<View>(R.id.performanceScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating > 0) {
                scoreCost.score = findViewById<View>(R.id.performanceScoreView).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating
                scoreDetails.add(scoreCost)
            } else {
                showToast("请给房源性价比打分")
                return@setOnClickListener
            }

            // Reached only when all five category checks have passed, so the list always has five
            // entries.
            commentRequest.scoreDetail = scoreDetails
            postReview()
        }
    }


    /**
     * Fills the header with cover image, name, stay dates and price from orders, which must
     * already be assigned.
     */
    private fun bindOrderInfo() {
        val requestManager = Glide.with(this)
        requestManager.load(orders.bookingCoverPhoto).into(findViewById<ImageView>(R.id.houseCoverImageView))
        findViewById<TextView>(R.id.houseNameTextView).text = orders.name
        findViewById<TextView>(R.id.checkInInfoTextView).text = "入住时间: ${orders.checkInDate}-${orders.checkOutDate}"
        // The price is shown as the currency label followed by PriceFormatter's output.
        findViewById<TextView>(R.id.priceTextView).text = "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(orders.price!!)}"

    }

    /**
     * Fetches the reservation by ID. Success depends on the "code" field in the JSON body being
     * 200, not on the HTTP status alone.
     */
    private fun loadOrder() {
        showLoading()
        hideLoading()
        AndroidNetworking.get("https://lodging.example/guest/reservation/$reservationId").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()
                Logger.info(tag, "接口返回:${response.toString()}")
                val code = response.optInt("code")
                if (code == 200) {
                    // The order object sits under "result"; Orders.fromJson builds the model from
                    // it.
                    val data = response.optJSONObject("result")
                    orders = Orders.fromJson(data)
                    // Without this, a later submit would carry no reservation ID when the screen
                    // was opened by ID.
                    commentRequest.reservationId = orders.reservationId
                    bindOrderInfo()
                } else {
                    val msg = response.optString("message")
                    // The retry button re-runs loadOrder with the same reservationId.
                    showErrorView(msg).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                        loadOrder()
                    }
                }
            }

            override fun onError(anError: ANError) {
                hideLoading()
                // A transport failure shows the same retry view as a server error and also logs
                // the error code and body.
                showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                    loadOrder()
                }
                Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }

        })
    }


    // A rating bar that drops to zero is set back to one star through the handler.
    private fun handleEmptyRating(ratingBar: MaterialRatingBar) {
        // Only an exact zero triggers the reset, which happens when the user clears the bar.
        if (ratingBar.rating == 0f) {
            val msg = Message()
            msg.obj = ratingBar
            // Posted rather than set in place, so the bar is changed outside its own listener
            // call.
            handler.sendMessage(msg)
        }
    }

    /**
     * Posts the filled commentRequest. Loading stays shown until one of the callbacks hides it.
     */
    private fun postReview() {
        showLoading()
        // The request object's fields are sent as body parameters of the POST.
        AndroidNetworking.post("https://lodging.example/guest/review").addBodyParameter(commentRequest).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()
                Logger.info(tag, "接口返回:${response.toString()}")
                val code = response.optInt("code")
                // As with loading, success is decided by the body's "code" field.
                if (code == 200) {
                    showToast("感谢您的评价")
                    val broadcastIntent = Intent()
                    broadcastIntent.action = "RELOAD_ORDERS_BROADCAST"
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // app's process get the reload action.
                    LocalBroadcastManager.getInstance(this@PubOrderCommentActivity).sendBroadcast(broadcastIntent)
                    // Closes only after the broadcast is sent, so listeners are told before the
                    // screen goes away.
                    finish()
                } else {
                    val msg = response.optString("message")
                    // Server-side rejection shows the server's message and keeps the form, so the
                    // user can change it and resubmit.
                    showToast(msg)
                }
            }

            override fun onError(anError: ANError) {
                // On network failure the form is also kept and no retry view is shown, so the user
                // resubmits by pressing the button again.
                hideLoading()
                Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }

        })
    }
}
