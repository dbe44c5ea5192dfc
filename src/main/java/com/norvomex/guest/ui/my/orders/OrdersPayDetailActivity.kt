/*
 * Shows the price breakdown of one order passed in through the launching intent. onCreate inflates
 * the layout, then initData reads the Orders parcel into the orders field, sets up the close
 * button on the title bar fragment and calls showPriceDetails. showPriceDetails writes the total,
 * then appends one inflated row per price component to the payListView container in a fixed order.
 * Optional rows are skipped when their amount is not positive, and the deposit text is filled
 * last.
 */
package com.norvomex.guest.ui.my.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.view.GoneWithParentTextView

class OrdersPayDetailActivity : BaseActivity()
{
    private val tag = "OrdersPayDetailActivity"

    /**
     * Set only in initData. Every view-filling step reads it, so showPriceDetails must not run
     * before the assignment.
     */
    private lateinit var orders : Orders
    private var titleBarFragment : TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_detail)

        // Must follow setContentView, because initData looks up the title bar fragment and the
        // views in the inflated layout.
        initData()
    }

    private fun initData() {
        orders = intent.getParcelableExtra(IntentKey.ORDERS.name)
        // The fragment is declared in activity_pay_detail, so the cast assumes the R.id.titleBar
        // slot holds a TitleBarFragment.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment!!.setLeftButtonIcon(R.drawable.vector_close_right_angle)
        showPriceDetails()
    }

    private fun showPriceDetails() {
        val totalPriceView = findViewById<TextView>(R.id.totalPriceTextView)
        // The total is the currency label followed by the formatted order price; it does not
        // depend on the rows added below.
        totalPriceView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.price!!)
        Logger.log(tag,"费用明细:${gson.toJson(orders.priceDetail)}")

        // 房价
        val housePriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item,findViewById(R.id.payListView),false)
        val housePriceNameView = housePriceView.findViewById<TextView>(R.id.priceNameTextView)
        housePriceNameView.text = getString(R.string.pay_detail_ui_label_house_price)
        val housePriceTextView = housePriceView.findViewById<TextView>(R.id.priceTextView)
        // Shows the average nightly rate times the night count. For example, a basePrice of 600
        // over 3 nights formats 200, followed by ×3 and the night unit.
        housePriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.basePrice!! / orders.nights!!) + "×" + orders.nights!! + "晚"
        findViewById<LinearLayout>(R.id.payListView).addView(housePriceView)

        // 加客价
        if (orders.priceDetail!!.extraCharge!! > 0) {
            val addClientPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item,findViewById(R.id.payListView),false)
            val addClientPriceNameView = addClientPriceView.findViewById<TextView>(R.id.priceNameTextView)
            addClientPriceNameView.text = getString(R.string.pay_detail_ui_label_add_client_price)
            val addClientPriceTextView = addClientPriceView.findViewById<TextView>(R.id.priceTextView)
            addClientPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.extraCharge!!)

            // The parent passed here only supplies layout params because attachToRoot is false.
            // The view is attached explicitly to addClientPriceView's sub-list two lines later.
            val subPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_sub_price,housePriceView.findViewById<LinearLayout>(R.id.subPriceItemListView),false)
            val subPriceTextView = subPriceView.findViewById<TextView>(R.id.subPriceTextView)
            subPriceTextView.text = PriceFormatter.formatPrice(orders.extraFee!!.toLong())+"元x"+orders.extraGuests+"人x"+orders.nights+'晚'
            addClientPriceView.findViewById<LinearLayout>(R.id.subPriceItemListView).addView(subPriceView)
            findViewById<LinearLayout>(R.id.payListView).addView(addClientPriceView)
        }

        // 清洁费
        if (orders.priceDetail!!.cleanupFee!! > 0) {
            val cleanPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item,findViewById(R.id.payListView),false)
            val cleanPriceNameView = cleanPriceView.findViewById<TextView>(R.id.priceNameTextView)
            cleanPriceNameView.text = getString(R.string.pay_detail_ui_label_clear_price)
            val cleanPriceTextView = cleanPriceView.findViewById<TextView>(R.id.priceTextView)
            cleanPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.cleanupFee!!)
            findViewById<LinearLayout>(R.id.payListView).addView(cleanPriceView)
        }

        // Savings rows prefix a minus sign before the currency label so they read as deductions
        // from the listed charges.
        if (orders.priceDetail!!.hostSourceSavings!! > 0) {
            val landlordSafeView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item,findViewById(R.id.payListView),false)
            val landlordSafeNameView = landlordSafeView.findViewById<TextView>(R.id.priceNameTextView)
            landlordSafeNameView.text = getString(R.string.pay_detail_ui_label_landlord_safe)
            val landlordSafeTextView = landlordSafeView.findViewById<TextView>(R.id.priceTextView)
            landlordSafeTextView.text = "-" + getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.hostSourceSavings!!)
            findViewById<LinearLayout>(R.id.payListView).addView(landlordSafeView)
        }

        // Unlike the other rows, this label is a literal string rather than a string resource.
        if (orders.priceDetail!!.couponSavings!! > 0) {
            val couponView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item,findViewById(R.id.payListView),false)
            val couponNameView = couponView.findViewById<TextView>(R.id.priceNameTextView)
            couponNameView.text = "平台优惠"
            val couponTextView = couponView.findViewById<TextView>(R.id.priceTextView)
            couponTextView.text = "-" + getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.couponSavings!!)
            findViewById<LinearLayout>(R.id.payListView).addView(couponView)
        }

        val securityDepositView = findViewById<GoneWithParentTextView>(R.id.securityDepositTextView)
        // A deposit of zero or less leaves the text empty instead of showing a zero amount.
        securityDepositView.text = if (orders.priceDetail!!.securityDeposit!! > 0) (getString(R.string.label_rmb) + PriceFormatter.formatPrice(orders.priceDetail!!.securityDeposit!!)) else ""
    }

    override fun onDestroy() {
        // Only delegates to the base class; no resources are released here.
        super.onDestroy()
    }
}
