/*
 * Builds a price table for one order without a layout file. A vertical LinearLayout gets one
 * inflated fee row per entry: first the nightly prices, then the charges and savings of
 * priceDetail when present, then the order's total.
 */
package com.norvomex.guest.ui.orders

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.config.IntentKey

/**
 * The price breakdown of the order passed in the argument ORDERS: one row per night price, then
 * each nonzero charge, saving and the deposit.
 */
@Route(path = "/guest/OrderPriceDetailFragment")
class OrderPriceDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val listView = LinearLayout(context)
        listView.orientation = LinearLayout.VERTICAL
        // The fragment needs the ORDERS argument; without arguments or without that parcel, !!
        // throws.
        val orders = arguments!!.getParcelable<Orders>(IntentKey.ORDERS.name)!!
        fun addRow(name: String, price: String) {
            // Inflating with attachToRoot false gives the row the parent's layout params, and
            // addView then attaches it.
            val row = inflater.inflate(R.layout.ic_fee_item, listView, false)
            row.findViewById<TextView>(R.id.feeDescTextView).text = name
            row.findViewById<TextView>(R.id.feeTextView).text = price
            listView.addView(row)
        }
        val rmb = getString(R.string.label_rmb)
        orders.basePriceDetail?.forEach {
            // The amount column is price times nights, so 200 a night for 3 nights shows 600 after
            // formatting.
            addRow(PriceFormatter.formatPrice(it.price) + "元x${it.nights}晚", rmb + PriceFormatter.formatPrice(it.price!! * it.nights!!))
        }
        // With no priceDetail the table ends after the nightly rows and has no total row.
        val detail = orders.priceDetail ?: return listView
        // Once priceDetail exists, each of its five fields must be set, because !! throws on null.
        // Only values above zero get a row, and the savings rows carry a leading minus.
        if (detail.extraCharge!! > 0) addRow(getString(R.string.pay_detail_ui_label_add_client_price), rmb + PriceFormatter.formatPrice(detail.extraCharge))
        if (detail.cleanupFee!! > 0) addRow(getString(R.string.pay_detail_ui_label_clear_price), rmb + PriceFormatter.formatPrice(detail.cleanupFee))
        if (detail.hostSourceSavings!! > 0) addRow("房东优惠", "-" + rmb + PriceFormatter.formatPrice(detail.hostSourceSavings))
        if (detail.couponSavings!! > 0) addRow("平台优惠", "-" + rmb + PriceFormatter.formatPrice(detail.couponSavings))
        if (detail.securityDeposit!! > 0) addRow("押金", rmb + PriceFormatter.formatPrice(detail.securityDeposit))
        // The total shows orders.price as given, not a sum of the rows above.
        addRow("总价", rmb + PriceFormatter.formatPrice(orders.price))
        return listView
    }
}
