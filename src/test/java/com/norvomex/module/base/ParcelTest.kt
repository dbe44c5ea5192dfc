/*
 * Checks that Booking, House and Orders come back equal after being written to and read from a
 * Parcel. filled() gives each model distinct field values, roundTrip() writes it with
 * writeParcelable and reads it back, and Gson serialises both sides so every field is compared in
 * a single JSON string comparison.
 */
package com.norvomex.module.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.model.House
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The largest models survive the Parcel their PaperParcel file writes, as screens pass them in intents. */
@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    /** Gives every plain field its own value, so an adapter read out of order shows in a later field. */
    private fun <T : Any> filled(type: Class<T>): T {
        // newInstance needs a no-argument constructor on each model; without one the test fails
        // here.
        val value = type.newInstance()
        var n = 1
        // Walks the class and every superclass, so inherited fields are filled too; static fields
        // are skipped.
        generateSequence<Class<*>>(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }.forEach { field ->
                    field.isAccessible = true
                    // n rises for every field, even one whose type is left unset, so no two set
                    // values are equal: the first field gets 2, a String third field gets "v4".
                    n++
                    when (field.type) {
                        String::class.java -> field.set(value, "v$n")
                        Integer::class.java, Int::class.java -> field.set(value, n)
                        java.lang.Long::class.java, Long::class.java -> field.set(value, n * 1000L)
                        java.lang.Double::class.java, Double::class.java -> field.set(value, n + 0.5)
                        java.lang.Float::class.java, Float::class.java -> field.set(value, n + 0.25f)
                        // Booleans alternate with n, true at even n; fields of other types, such
                        // as lists or nested models, keep their defaults.
                        java.lang.Boolean::class.java, Boolean::class.java -> field.set(value, n % 2 == 0)
                    }
                }
        return value
    }

    private fun roundTrip(model: Parcelable): Any? {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(model, 0)
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0)
        return parcel.readParcelable<Parcelable>(model.javaClass.classLoader)
    }

    @Test
    fun `Booking, House and Orders keep every field through a Parcel`() {
        for (type in listOf(Booking::class.java, House::class.java, Orders::class.java)) {
            val model = filled(type)
            // The simple name labels which model failed.
            assertEquals(type.simpleName, Gson().toJson(model), Gson().toJson(roundTrip(model)))
        }
    }
}
