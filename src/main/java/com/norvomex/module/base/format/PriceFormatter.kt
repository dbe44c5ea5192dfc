/*
 * Turns an amount in cents into a locale-formatted price string.
 */
package com.norvomex.module.base.format

import java.text.NumberFormat

class PriceFormatter
{

    companion object
    {

        fun formatPrice(cent: Long?): String
        {
            // Null, zero and negative amounts all give "0".
            return if (cent != null && cent > 0)
            {
                val numberFormat = NumberFormat.getNumberInstance()
                numberFormat.maximumFractionDigits = 2
                numberFormat.minimumIntegerDigits = 1
                // The value is divided by 100, e.g. 12345 gives "123.45", while 1000 gives "10"
                // because no fraction digits are forced.
                numberFormat.format((cent / 100.0f).toDouble())
            }
            else
            {
                "0"
            }
        }
    }
}
