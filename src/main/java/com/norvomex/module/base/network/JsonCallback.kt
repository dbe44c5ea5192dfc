/*
 * Narrows the networking library's error callback to a code and a message, using the error detail
 * first and falling back to the response body.
 */
package com.norvomex.module.base.network

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener

/** A JSON listener that reports a failed request as its error code and detail. */
abstract class JsonCallback : JSONObjectRequestListener {

    abstract fun onError(code: Int, message: String?)

    override fun onError(anError: ANError) = onError(anError.errorCode, anError.errorDetail ?: anError.errorBody)
}
