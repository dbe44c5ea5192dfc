/*
 * Shows a bottom-anchored dialog with wheel pickers for year, month, day and, optionally, hour,
 * and reports the chosen values to a listener. configure must run before the view is created,
 * because onCreateView reads the init fields and the done button calls the lateinit callback. Each
 * wheel's listener writes its value as a string into a selected field. Changing the year or the
 * month rebuilds the day wheel through updateDays. The done button turns those strings into a
 * Calendar timestamp and passes it, with the separate numbers, to DatePickListener. It does not
 * dismiss the dialog itself.
 */
package com.norvomex.guest.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.guest.R
import java.util.Calendar

class DatePickerDialog : DialogFragment() {

    /**
     * Initial wheel values, where 0 means unset and makes that wheel start at its middle entry.
     */
    private var initYear = 0
    private var initMonth = 0
    private var initDay = 0
    private var initHour = 0
    private var showHour = false
    private lateinit var callback: DatePickListener
    /**
     * The current wheel choices are kept as strings and converted with toInt when days are rebuilt
     * or the date is confirmed. The hour stays "0" when the hour wheel is hidden.
     */
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""
    private var selectedHour = "0"
    private var title = ""

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstance: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.dialog_date_picker, viewGroup, false)

        // set dialog title
        if (title.isNotEmpty()) {
            (view.findViewById<TextView>(R.id.titleTextView)).text = title
        }

        // initialize year picker
        val yearList = (1970..Calendar.getInstance().get(Calendar.YEAR) + 5).toList()
        // Years run from 1970 to five years past the current year. A positive initYear selects its
        // matching index; if it lies outside that range, the position is not set here.
        view.findViewById<WheelPicker>(R.id.yearWheelView).apply {
            data = yearList
            if (initYear > 0) {
                yearList.forEachIndexed { i, year ->
                    if (year == initYear) {
                        selectedItemPosition = i
                    }
                }
            } else {
                selectedItemPosition = yearList.size / 2
            }
            selectedYear = yearList[this.selectedItemPosition].toString()
            setOnItemSelectedListener { _, data, _ ->
                selectedYear = data.toString()
                // refresh the day list once a month is set
                if (selectedMonth.isNotEmpty()) {
                    // Rebuilding the days keeps the day wheel matched to the month's real length
                    // when the year changes, such as February in leap and non-leap years.
                    updateDays(selectedYear.toInt(), selectedMonth.toInt())
                }
            }
        }

        // initialize month picker
        val monthList = (1..12).toList()
        view.findViewById<WheelPicker>(R.id.monthWheelView).apply {
            data = monthList
            if (initMonth > 0) {
                monthList.forEachIndexed { i, month ->
                    if (month == initMonth) {
                        selectedItemPosition = i
                    }
                }
            } else {
                // With no init month, index 12/2 = 6 is chosen, which is month 7.
                selectedItemPosition = monthList.size / 2
            }
            selectedMonth = monthList[this.selectedItemPosition].toString()
            setOnItemSelectedListener { _, data, _ ->
                selectedMonth = data.toString()
                // Rebuilds the day wheel for the new month, which also resets the day choice.
                updateDays(selectedYear.toInt(), selectedMonth.toInt())
            }
        }

        // initialize days picker
        val dayList = (1..31).toList()
        view.findViewById<WheelPicker>(R.id.dayWheelView).apply {
            data = dayList
            if (initDay > 0) {
                dayList.forEachIndexed { i, day ->
                    if (day == initDay) {
                        selectedItemPosition = i
                    }
                }
            } else {
                // With no init day, index 31/2 = 15 is chosen, which is day 16.
                selectedItemPosition = dayList.size / 2
            }
            selectedDay = dayList[this.selectedItemPosition].toString()
            setOnItemSelectedListener { _, data, _ ->
                selectedDay = data.toString()
            }
        }

        // initialize hour picker if we need to show it
        if (showHour) {
            view.findViewById<WheelPicker>(R.id.hourWheelView).apply {
                visibility = View.VISIBLE
                val hours = (0 until 24).map {
                    "${it}时"
                }
                data = hours
                // The list starts at hour 0, so the position equals the hour. An initHour of 0
                // falls to the middle index 12, which is hour 12.
                if (initHour > 0) {
                    selectedItemPosition = initHour
                } else {
                    selectedItemPosition = hours.size / 2
                }
                // the position is the hour of day
                selectedHour = this.selectedItemPosition.toString()
                setOnItemSelectedListener { _, _, position ->
                    selectedHour = position.toString()
                }
            }
        } else {
            view.findViewById<WheelPicker>(R.id.hourWheelView).apply {
                visibility = View.GONE
            }
        }

        // date done selected
        view.findViewById<Button>(R.id.completedDateSelectedButton).apply {
            setOnClickListener {
                if (selectedYear.isNotEmpty() && selectedMonth.isNotEmpty() && selectedDay.isNotEmpty()) {
                    // Calendar months are zero-based, hence the minus one. Hour, minute and second
                    // keep the current time's values from getInstance, so the chosen hour is
                    // passed separately and is not part of the timestamp.
                    val selectedCal = Calendar.getInstance().apply { set(selectedYear.toInt(), selectedMonth.toInt() - 1, selectedDay.toInt()) }
                    // The listener gets this dialog so that it can dismiss it.
                    callback.onDatePicked(this@DatePickerDialog, selectedCal.timeInMillis, selectedYear.toInt(), selectedMonth.toInt(), selectedDay.toInt(), selectedHour.toInt())
                } else {
                    Toast.makeText(activity, "请选择一个日期", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // cancel date picker
        view.findViewById<Button>(R.id.closeDatePickerButton).apply {
            setOnClickListener { dismiss() }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature must come before super, because DialogFragment's onActivityCreated sets
        // the dialog's content view, and window features cannot be requested after that. The
        // window is then made transparent, full width and pinned to the bottom.
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        window.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            attributes.gravity = Gravity.BOTTOM
        }
    }

    /**
     * Only positive values overwrite the init fields, so 0 or less keeps the middle-entry default.
     */
    fun configure(title: String, initYear: Int, initMonth: Int, initDay: Int, initHour: Int, showHour: Boolean, listener: DatePickListener) {
        this.title = title
        if (initYear > 0) {
            this.initYear = initYear
        }
        if (initMonth > 0) {
            this.initMonth = initMonth
        }
        if (initDay > 0) {
            this.initDay = initDay
        }
        if (initHour > 0) {
            this.initHour = initHour
        }
        callback = listener
        this.showHour = showHour
    }

    /**
     * Replaces the day wheel's data with 1..days for the given month and resets the selection to
     * the middle, dropping any earlier day choice. For example, 30 days gives index 15, which is
     * day 16. It uses view!!, so it only works while the view exists.
     */
    private fun updateDays(year: Int, month: Int) {
        // day 0 of the following month is the last day of the given month
        val cal = Calendar.getInstance().apply {
            set(year, month, 0)
        }
        // Month 2 is passed as Calendar's March, and day 0 rolls back to February's last day,
        // giving 28 or 29.
        val days = cal.get(Calendar.DAY_OF_MONTH)
        val dayList = (1..days).toList()
        view!!.findViewById<WheelPicker>(R.id.dayWheelView).apply {
            data = dayList
            selectedItemPosition = dayList.size / 2
            selectedDay = dayList[this.selectedItemPosition].toString()
            setOnItemSelectedListener({ picker, data, position ->
                selectedDay = data.toString()
            })
        }
    }

    /**
     * Receives the timestamp in milliseconds plus the year, the month (1 to 12), the day and the
     * hour, which is 0 when the hour wheel is hidden.
     */
    interface DatePickListener {
        fun onDatePicked(dialog: DatePickerDialog, ts: Long, year: Int, month: Int, day: Int, hourOfDay: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
