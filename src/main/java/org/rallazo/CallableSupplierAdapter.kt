package org.rallazo

import base.util.function.Supplier
import java.util.concurrent.Callable

/**
 * 实现Callable接口，用于适配Supplier
 */
internal class CallableSupplierAdapter(private val supplier: Supplier) : Callable<Any?> {
    /**
     * Returns the supplier's value as is; its exceptions reach the caller.
     */
    override fun call(): Any? {
        return supplier.get()
    }
}
