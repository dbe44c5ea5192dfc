/*
 * Formats an amount in cents as a decimal string that follows the default locale.
 */
package com.norvomex.guest.convert

import java.text.NumberFormat

class PriceFormatter {
    companion object {
        fun formatPrice(cent: Long?): String {
            // Null, zero and negative amounts give "0"; 150 cents gives "1.5" in a US-style
            // locale.
            return if (cent != null && cent > 0L) {
                val format = NumberFormat.getNumberInstance()
                format.maximumFractionDigits = 2
                format.minimumIntegerDigits = 1
                format.format((cent / 100.0f).toDouble())
            } else {
                "0"
            }
        }
    }
}
