/*
 * Lets a Supplier run wherever a Callable is expected, returning its value.
 */
package org.rallazo

import java.util.concurrent.Callable
import java.util.function.Supplier

/**
 * 实现Callable接口，用于适配Supplier
 */
internal class CallableSupplierAdapter(private val supplier: Supplier<*>) : Callable<Any?> {
    /**
     * Calls get() afresh each time; its exceptions pass through.
     */
    override fun call(): Any? {
        return supplier.get()
    }
}
