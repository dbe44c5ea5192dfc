/*
 * Helpers the order tests build their own data with and read screens through. Stays are dated from
 * today and moved past listed holiday nights, then passed to book, which posts a reservation with
 * the caller's token. certifiedGuest makes an account through newGuest, then posts its identity
 * details with that account's token. The view helpers look up views by id on a started activity.
 * rows, texts and dragToEnd first measure and lay out a RecyclerView at a fixed size, since it
 * places children only once laid out.
 */
package com.norvomex.guest.ui.orders

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.module.base.model.LoginResult
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

// What the order tests share: accounts, stays and orders made by the tests' own calls, and reading screens.

private val holidays = setOf("01-01", "02-14", "05-01", "05-02", "05-03", "06-01", "10-01", "10-02", "10-03", "12-25")

/** The first stay of [nights] nights from [from] days on without a holiday night (those cost more). */
fun stay(from: Int, nights: Int): Pair<String, String> {
    var day = LocalDate.now().plusDays(from.toLong())
    // Only the night dates, day to day+nights-1, are checked, by their month-day part (an ISO
    // date's text from index 5). The start moves one day at a time until no night is in the set,
    // so the check-out day itself may still be one.
    while ((0 until nights).any { day.plusDays(it.toLong()).toString().substring(5) in holidays }) day = day.plusDays(1)
    return day.toString() to day.plusDays(nights.toLong()).toString()
}

/** A new account whose identity details are on the server, its login stored behind the gate. */
fun AppTest.certifiedGuest(phone: String): LoginResult = newGuest(phone).also {
    post("/account/certification", JSONObject().put("truename", "王五").put("idCardNumber", "110105199001011234"), it.token)
}

/** A test's own booking; answers the reservation id. */
fun AppTest.book(token: String, house: Int, from: Int, nights: Int = 1, guests: Int = 1, hostDiscount: Int? = null): Int {
    val (checkIn, checkOut) = stay(from, nights)
    // A null hostDiscount puts a null value, which org.json takes as removing the key, so no
    // discount field is sent; the id is read from the envelope's result object.
    return post("/guest/reservation/submit", JSONObject().put("bookingId", house).put("checkInDate", checkIn).put("checkOutDate", checkOut)
        .put("numberOfGuests", guests).put("guestName", "王五").put("idCardNumber", "110105199001011234")
        .put("discount", hostDiscount?.let { JSONObject().put("hostDiscountType", it) }), token)
        .getJSONObject("result").getInt("reservationId")
}

/** A test's own GET to the backend stand-in, answering the envelope. */
fun AppTest.get(path: String, token: String) = JSONObject((URL(AppTest.server.base() + path).openConnection() as HttpURLConnection)
    .apply { setRequestProperty("token", token) }.inputStream.reader().readText())

fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

/** Waits until the screen's loading indicator is gone, that is its request answered. */
fun AppTest.answered(screen: Activity) = waitFor("the answer") {
    // Only direct children of the content frame are checked, so a ProgressBar nested deeper does
    // not hold up the wait.
    val content = screen.findViewById<ViewGroup>(android.R.id.content)
    (0 until content.childCount).none { content.getChildAt(it) is ProgressBar }
}

/** The list's rows laid out on a tall screen (the refresh header and footer rows lack [id]). */
fun rows(list: RecyclerView, id: Int): List<View> {
    // A 1080 by 20000 exact size lets the list lay out every row at once, so rows beyond a phone's
    // height are counted too.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View?>(id) != null }
}

/** A drag up to the end of the list laid out at a phone's height (or [height] for short rows), then letting go. */
fun dragToEnd(list: RecyclerView, height: Int = 1800) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, height)
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 1500f, 0))
    // This makes 104 moves, from 1400 down to -39800 in steps of 400, each stamped 10 ms after the
    // down; the up follows at -40000, 1000 ms after the down.
    for (y in 1400 downTo -40000 step 400) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500f, y.toFloat(), 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500f, -40000f, 0))
}

fun texts(list: RecyclerView, id: Int) = rows(list, id).map { it.findViewById<TextView>(id).text.toString() }
