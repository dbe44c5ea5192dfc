/*
 * Shows a guest the review of one booking. It reads a reservation id from the launching intent,
 * fetches the review from the server and fills the screen with the booking details, the guest's
 * scores and the host's reply. onCreate sets up the title bar before loading, because
 * setupTitleBar is where reservationId is read and loadReview sends it as a query parameter. A
 * successful response is parsed into bookingReview, which bindViews then reads. Any other response
 * code, or a network error, shows an error view whose retry button calls loadReview again.
 */
package com.norvomex.guest.ui.my.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.BookingReview
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.format.DateUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.json.JSONObject

class ViewOrderCommentActivity : BaseActivity() {

    private val TAG = "ViewOrderCommentActivity"
    private lateinit var titleBarFragment: TitleBarFragment
    /**
     * Set in setupTitleBar from the intent extra. When the extra is missing it falls back to 0,
     * and the request is still sent with reservationId=0.
     */
    private var reservationId: Int? = null
    /**
     * Assigned only on a code-200 response, and bindViews runs only right after that assignment.
     * Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var bookingReview: BookingReview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_comment)

        // Must run before loadReview, since it sets the reservationId that the request uses.
        setupTitleBar()

        loadReview()
    }

    private fun setupTitleBar() {
        reservationId = intent.getIntExtra(IntentKey.ID.name, 0)
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.view_comment_ui_title))
        titleBarFragment.showLeftButton()
    }

    private fun loadReview() {
        // Clears any earlier error view so that a retry starts again from the loading state.
        hideErrorView()
        showLoading()
        AndroidNetworking.get("https://booking.example/guest/review")
                .addQueryParameter("reservationId", reservationId.toString())
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.debug(TAG, "接口返回:" + response.toString())
                        // Success is judged by the body's code field, not the HTTP status. If code
                        // is absent, optInt gives 0, which falls to the error branch.
                        if (response.optInt("code") == 200){
                            val result = response.optJSONObject("result")
                            bookingReview = BookingReview.fromJson(result)
                            bindViews()
                        } else {
                            // Shows the server's message. showErrorView returns a view whose retry
                            // button is wired to rerun the whole request.
                            showErrorView(response.optString("message"))
                                    .findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object: View.OnClickListener{
                                        override fun onClick(v: View) {
                                            loadReview()
                                        }
                                    })
                        }
                    }



                    override fun onError(error: ANError) {
                        hideLoading()
                        // Network or parsing failure: shows a generic error with a retry hint,
                        // logs the error code and body, and also shows a toast.
                        showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry))
                                .findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object: View.OnClickListener{
                                    override fun onClick(v: View) {
                                        loadReview()
                                    }
                                })
                        Logger.error(TAG, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    private fun bindViews() {
        // Glide loads the cover asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(bookingReview.bookingCoverPhoto).into(findViewById<ImageView>(R.id.houseCoverImageView))
        findViewById<TextView>(R.id.houseNameTextView).setText(bookingReview.bookingName)
        findViewById<TextView>(R.id.checkInInfoTextView).setText("入住时间: " + "${bookingReview.checkInDate}-${bookingReview.checkOutDate}")
        // Requires price to be present. The formatted amount is prefixed with the currency label
        // string.
        findViewById<TextView>(R.id.priceTextView).setText(getString(R.string.label_rmb) + "${PriceFormatter.formatPrice(bookingReview.price!!)}")

        findViewById<MaterialRatingBar>(R.id.sumRatingBar).setRating(bookingReview.review!!.rating!!.toFloat())
        // Converts the stored "yyyy-MM-dd HH:mm:ss" timestamp into the shorter "yyyy.MM.dd" form.
        findViewById<TextView>(R.id.guestReviewDateTextView).setText(DateUtil.formatDate(DateUtil.parseDate(bookingReview.review!!.reviewDate, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd"))
        // Inflates one score row per scoreDetails entry and appends the rows in list order. map is
        // used only for its side effects, and its result is discarded. Inflating with attachToRoot
        // false gives the row the parent's layout params, and addView then attaches it.
        bookingReview.review!!.scoreDetails!!.map {
            val ratingItem = LayoutInflater.from(this).inflate(R.layout.ic_score_item, findViewById<LinearLayout>(R.id.scoreListView),false)
            ratingItem.findViewById<TextView>(R.id.scoreLabelTextView).setText(it.show)
            ratingItem.findViewById<MaterialRatingBar>(R.id.scoreRatingBar).setRating(it.score!!)
            findViewById<LinearLayout>(R.id.scoreListView).addView(ratingItem)
        }
        findViewById<TextView>(R.id.guestCommentContentTextView).setText(bookingReview.review!!.reviewerName)


        Glide.with(this).load(bookingReview.review!!.reviewerLocation).into(findViewById<CircleImageView>(R.id.hostHeadImageView))
        findViewById<TextView>(R.id.hostNickNameTextView).setText(bookingReview.review!!.reviewerAvatar)
        // The host's reply is shown only when hostReviewed equals 1. A null or any other value
        // shows a fixed placeholder text instead and hides the date with INVISIBLE, so its space
        // stays in the layout.
        if (bookingReview.hostReviewed != null && bookingReview.hostReviewed == 1){
            findViewById<TextView>(R.id.hostCommentDateTextView).setText(DateUtil.formatDate(DateUtil.parseDate(bookingReview.review!!.language, "yyyy-MM-dd HH:mm:ss"),"yyyy.MM.dd"))
            findViewById<TextView>(R.id.hostCommentContentTextView).setText(bookingReview.review!!.responseText)
        } else {
            findViewById<TextView>(R.id.hostCommentDateTextView).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.hostCommentContentTextView).setText("该房东还没有对您进行评价")
        }


        // The listener reads bookingReview at tap time and passes review.value as the host id
        // extra. value must be Serializable, or the cast throws.
        findViewById<CircleImageView>(R.id.hostHeadImageView).setOnClickListener {
            val hostHomepageIntent = Intent(this, HostHomePageActivity::class.java)
            hostHomepageIntent.putExtra(IntentKey.HOST_ID.name, bookingReview.review!!.value as Serializable)
            startActivity(hostHomepageIntent)
        }

    }

}
