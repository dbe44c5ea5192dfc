/*
 * Runs a full-screen dialog that stacks one month calendar per BookingCalendar passed in through
 * the arguments, for picking a check-in and check-out range. Each MonthViewHolder wraps a
 * CalendarView and sends taps back to the fragment through SelectCallback. The fragment keeps the
 * current range twice, as library Calendar objects (startCalendar/endCalendar) and as Date objects
 * (checkInDate/checkOutDate), repaints the month views and updates the header text. onCreate must
 * run first: it turns preset dates into initParams on the BookingCalendar objects, which the
 * holders built in onCreateView then apply. Save passes the range to DateRangeListener.
 */
package com.norvomex.guest.ui.calendar

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.norvomex.guest.R
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.CalendarInitParams
import com.norvomex.module.base.view.AppIconFontTextView
import java.util.Date

/**
 * 房源可预订日历DialogFragment，包含多个月历页面，用于选择入住和退房日期
 */
class MonthCalendarFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; every helper that looks up header views through it must only run
     * after that.
     */
    private lateinit var rootView: View
    private var startCalendar: Calendar? = null               // 已选开始日期
    private var endCalendar: Calendar? = null                 // 已选结束日期
    private var viewMode: Int = 0                             // 月历视图显示类型
    /**
     * Assigned only when arguments exist, so the fragment must be created through newInstance or
     * buildMonthList will hit an uninitialised lateinit property.
     */
    private lateinit var calendarList: ArrayList<BookingCalendar>     // 月历数据
    /**
     * The Date copies of startCalendar/endCalendar; the save button and the tap logic in
     * buildMonthList test these, not the Calendar fields.
     */
    protected var checkOutDate: Date? = null                  // 退房日期
    protected var checkInDate: Date? = null                   // 入住日期
        private set
    private var listener: DateRangeListener? = null
    /**
     * Filled by buildMonthList with one holder per calendarList entry in the same order, so
     * monthItems[i] shows calendarList[i]; applyCheckIn and clearDates rely on that pairing.
     */
    val monthItems = ArrayList<MonthViewHolder>()             // 月历页面集合

    companion object {
        val TAG = "MonthCalendarFragment"
        val DATE_FORMAT = "yyyy-MM-dd"
        val KEY_CALENDAR_LIST = "calendar_month_list"
        val KEY_VIEW_MODE = "calendar_month_view_mode"
        val KEY_CHECK_IN = "check_in"
        val KEY_CHECK_OUT = "check_OUT"
        // 86,400,000 ms; showDateRange divides a millisecond difference by it to get the night
        // count.
        val ONE_DAY_MILLIS = 1000 * 60 * 60 * 24
        private const val DEFAULT_FLAG = 1

        // The check-out date is stored only when a check-in date is given, and it may be stored as
        // null; onCreate handles both keys separately for that reason.
        fun newInstance(calendarList: ArrayList<BookingCalendar>,
                        viewMode: Int = 0, checkInDate: Date? = null, checkOutDate: Date? = null): MonthCalendarFragment {
            val fragment = MonthCalendarFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(MonthCalendarFragment.KEY_CALENDAR_LIST, calendarList)
            bundle.putInt(MonthCalendarFragment.KEY_VIEW_MODE, viewMode)
            if (checkInDate != null) {
                bundle.putSerializable(MonthCalendarFragment.KEY_CHECK_IN, checkInDate)
                bundle.putSerializable(MonthCalendarFragment.KEY_CHECK_OUT, checkOutDate)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

    fun setListener(listener: DateRangeListener?) { this.listener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FillScreenDialog)
        Logger.log(TAG, "onCreate")
        if (arguments != null) {
            // The library Calendar months are 1-based, so the java.util.Calendar MONTH value gets
            // +1 when start and end dates are built below.
            calendarList = arguments!!.getParcelableArrayList(KEY_CALENDAR_LIST)
            viewMode = arguments!!.getInt(KEY_VIEW_MODE)
            if (arguments!!.containsKey(KEY_CHECK_IN)) {
                checkInDate = arguments?.getSerializable(KEY_CHECK_IN) as Date
                val calendar = java.util.Calendar.getInstance()
                calendar.timeInMillis = (checkInDate as Date).time
                startCalendar = createCalendarDate(calendar.get(java.util.Calendar.YEAR),
                                                   calendar.get(java.util.Calendar.MONTH) + 1,
                                                   calendar.get(java.util.Calendar.DAY_OF_MONTH))
            }
            // The check-out value is tested for null rather than by key, because newInstance may
            // have stored the key with a null value.
            if (arguments!!.getSerializable(KEY_CHECK_OUT) != null) {
                checkOutDate = arguments?.getSerializable(KEY_CHECK_OUT) as Date
                val calendar = java.util.Calendar.getInstance()
                calendar.timeInMillis = (checkOutDate as Date).time
                endCalendar = createCalendarDate(calendar.get(java.util.Calendar.YEAR),
                                                 calendar.get(java.util.Calendar.MONTH) + 1,
                                                 calendar.get(java.util.Calendar.DAY_OF_MONTH))
            }
            // Runs before onCreateView so that the initParams it writes are already in place when
            // each MonthViewHolder is built and reads them.
            if (startCalendar != null && endCalendar != null) {
                initSelectedDates(startCalendar!!, endCalendar!!)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // buildMonthList needs rootView to be assigned, so it runs only after the inflate.
        rootView = inflater.inflate(R.layout.fragment_month_calendar, container, false)
        buildMonthList()
        rootView.findViewById<Button>(R.id.saveButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                if (checkInDate != null && checkOutDate != null) {
                    // Compares the two dates as yyyy-MM-dd strings, so different times on the same
                    // calendar day still count as the same day and are rejected.
                    if (DateUtil.formatDate(checkInDate!!, DATE_FORMAT) == DateUtil.formatDate(checkOutDate!!, DATE_FORMAT)) {
                        Toast.makeText(activity, "入住和退房不能为同一天", Toast.LENGTH_LONG).show()
                    } else {
                        // The dialog stays open after this call, and nothing happens if no
                        // listener was set.
                        listener?.onDatesChosen(checkInDate!!, checkOutDate!!)
                    }
                } else {
                    Toast.makeText(activity, "请选择入住和退房日期", Toast.LENGTH_LONG).show()
                }
            }
        })
        rootView.findViewById<TextView>(R.id.clearTextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                clearDates()
            }
        })
        rootView.findViewById<AppIconFontTextView>(R.id.closeTextView).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })
        Logger.log(TAG, "onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After 500 ms every month view is scrolled again to its own year and month. The holders
        // already did this once while they were being built.
        view.postDelayed(object: Runnable {
            override fun run() {
                for (item in monthItems) {
                    item.calendarView.scrollToCalendar(item.bookingCalendar.year, item.bookingCalendar.month, DEFAULT_FLAG)
                }
            }
        }, 500)
        // Only fills the header text and night count; the month highlights for preset dates come
        // from initParams inside each holder.
        if (startCalendar != null && endCalendar != null) {
            showDateRange(startCalendar!!, endCalendar!!)
        }
    }

    // 只选中入住日期，清空已选退房日期
    private fun setCheckInOnly(startDate: Calendar) {
        // Repaints the ghost items first, then sets the check-in state and clears the check-out
        // state, so the next tap in onCheckInSelected is read as a check-out.
        highlightCheckIn(startDate)
        checkInDate = Date(startDate.timeInMillis)
        startCalendar = startDate
        checkOutDate = null
        endCalendar = null
        rootView.findViewById<TextView>(R.id.checkInDateTextView).text = DateUtil.formatDate(checkInDate!!, "M月d日")
        rootView.findViewById<TextView>(R.id.checkOutDateTextView).text = ""
        rootView.findViewById<TextView>(R.id.selectNumberTextView).visibility = TextView.INVISIBLE
    }

    // 显示已选的入住、退房日期及入住晚数
    private fun showDateRange(startDate: Calendar, endDate: Calendar) {
        startCalendar = startDate
        endCalendar = endDate
        val checkIn = Date(startDate.timeInMillis)
        val checkOut = Date(endDate.timeInMillis)
        checkInDate = checkIn
        checkOutDate = checkOut
        rootView.findViewById<TextView>(R.id.checkInDateTextView).text = DateUtil.formatDate(checkIn, "M月d日")
        rootView.findViewById<TextView>(R.id.checkOutDateTextView).text = DateUtil.formatDate(checkOut, "M月d日")
        rootView.findViewById<TextView>(R.id.selectNumberTextView).visibility = TextView.VISIBLE
        // Integer division of the millisecond gap, so the count is whole days, e.g. Mar 1 to Mar 4
        // is 259,200,000 ms, which gives "3晚".
        rootView.findViewById<TextView>(R.id.selectNumberTextView).text = String.format("%d晚", ((checkOutDate!!.time - checkInDate!!.time) / ONE_DAY_MILLIS).toInt())
    }

    /**
     * 选中入住日期后，为入住日期之后的月份设置鬼影起始位置
     */
    fun highlightCheckIn(startDate: Calendar) {
        // The flag carries from each list entry to the next, so every month after the check-in
        // month gets ghost start 0 when the entry before it reports isLastDayChoosable, and -2
        // otherwise. Months before the check-in are left untouched.
        var makePreviousChoosable = true
        for (item in monthItems) {
            val monthDate = Calendar()
            monthDate.year = item.bookingCalendar.year
            monthDate.month = item.bookingCalendar.month
            monthDate.day = startDate.day
            // monthDate takes the check-in's day, so it equals startDate only for the month
            // holding the check-in. That month sets the starting flag but gets no ghost start
            // itself.
            if (monthDate == startDate) {
                makePreviousChoosable = item.calendarView.isLastDayChoosable()
            } else if (monthDate.differ(startDate) > 0) {
                if (makePreviousChoosable) {
                    item.calendarView.setGhostItemStart(0)
                } else {
                    item.calendarView.setGhostItemStart(-2)
                }
                makePreviousChoosable = item.calendarView.isLastDayChoosable()
            }
        }
    }

    /**
     * Puts every month view back to ghost start -1; highlightRange calls this before it paints a
     * finished range.
     */
    fun resetGhostItems() {
        for (item in monthItems) {
            item.calendarView.setGhostItemStart(-1)
        }
    }

    /**
     * 根据已选中日期，为涉及的各月历数据设置初始选中范围
     */
    private fun initSelectedDates(startDate: Calendar, endDate: Calendar) {
        // Writes initParams on the matching BookingCalendar data, not on the views, because the
        // views are not built yet when onCreate calls this. A month with no matching entry gets no
        // preselection.
        Logger.log(TAG, "initSelectDates select Date:" + startDate + " " + endDate.toString())
        val calendarStart = java.util.Calendar.getInstance()
        calendarStart.timeInMillis = startDate.timeInMillis
        val calendarEnd = java.util.Calendar.getInstance()
        calendarEnd.timeInMillis = endDate.timeInMillis
        // 判断是否为单月预选
        if (calendarStart.get(java.util.Calendar.MONTH) == calendarEnd.get(java.util.Calendar.MONTH)) {
            Logger.log(TAG, "单月选择")
            val calendar = findBookingCalendar(calendarStart)
            if (calendar != null) {
                // 单月选择时，只需要设置此月日期范围内的样式
                calendar.initParams = CalendarInitParams(startDate, true, endDate, true)
            }
        } else {
            // 预选跨月，起始月、中间月和结束月分别设置
            Logger.log(TAG, "跨月选择")
            // 起始月：开始日期至月最后一天
            val calendar = findBookingCalendar(calendarStart)
            if (calendar != null) {
                calendar.initParams = CalendarInitParams(startDate, true, toCalendarDate(calendar.monthLastDay), false)
            }
            // Example Jan 30 to Mar 2: January gets Jan 30 to Jan 31. Adding a month gives Feb 28,
            // which is a full middle month. The next step gives Mar 28, whose month equals the end
            // month, so the loop stops and March gets Mar 1 to Mar 2.
            calendarStart.add(java.util.Calendar.MONTH, 1)
            // 中间月：整月
            while (calendarStart.get(java.util.Calendar.MONTH) != calendarEnd.get(java.util.Calendar.MONTH) && calendarStart.before(calendarEnd)) {
                // The before() check also ends the loop if the start passes the end without its
                // month number ever matching.
                val calendar = findBookingCalendar(calendarStart)
                if (calendar != null) {
                    calendar.initParams = CalendarInitParams(toCalendarDate(calendar.monthFirstDay), false, toCalendarDate(calendar.monthLastDay), false)
                }
                calendarStart.add(java.util.Calendar.MONTH, 1)
            }
            // 结束月：月第一天至结束日期
            val lastCalendar = findBookingCalendar(calendarEnd)
            if (lastCalendar != null) {
                lastCalendar.initParams = CalendarInitParams(toCalendarDate(lastCalendar.monthFirstDay), false, endDate, true)
            }
        }
    }

    /**
     * 设置已选日期范围
     * 1. 单月选择：只在起始日期所在月份中设置
     * 2. 跨月选择：起始月、结束月、中间月分别设置
     */
    fun highlightRange(startDate: Calendar, endDate: Calendar) {
        // The month checks below compare month numbers only; each matching view gets a range whose
        // true/false flags mark which end is a real endpoint and which is just a month boundary.
        resetGhostItems()
        Logger.log(TAG, "select Date:" + startDate + " " + endDate.toString())
        if (startDate.month == endDate.month) {
            Logger.log(TAG, "单月选择")
            for(item in monthItems) {
                if (item.bookingCalendar.month == startDate.month) {
                    item.calendarView.setSelectCalendarRange(startDate, true, endDate, true)
                }
            }
        } else {
            // In the cross-month case each month view gets at most one of the three ranges, chosen
            // in the order first month, last month, middle month.
            for (item in monthItems) {
                val monthStart = Calendar()
                monthStart.year = item.bookingCalendar.year
                monthStart.month = item.bookingCalendar.month
                monthStart.day = 1
                val calendarView = item.calendarView
                // Middle months are found by testing the 1st of the month against both ends, e.g.
                // Feb 1 lies after Jan 30 and before Mar 2.
                if (item.bookingCalendar.month == startDate.month) {
                    Logger.log(TAG, String.format("首月：%s ~ %s", startDate.toString(), calendarView.getMonthViewEndDay().toString()))
                    calendarView.setSelectCalendarRange(startDate, true, calendarView.getMonthViewEndDay(), false)
                } else if (item.bookingCalendar.month == endDate.month) {
                    Logger.log(TAG, String.format("末月：%s ~ %s", calendarView.getMonthViewFirstDay().toString(), endDate.toString()))
                    calendarView.setSelectCalendarRange(calendarView.getMonthViewFirstDay(), false, endDate, true)
                } else if (monthStart.differ(startDate) > 0 && monthStart.differ(endDate) < 0) {
                    Logger.log(TAG, String.format("中间月：%s ~ %s", calendarView.getMonthViewFirstDay().toString(), calendarView.getMonthViewEndDay().toString()))
                    calendarView.setSelectCalendarRange(calendarView.getMonthViewFirstDay(), false, calendarView.getMonthViewEndDay(), false)
                }
            }
            Logger.log(TAG, "跨月选择")
        }
    }

    /**
     * Linear scan that returns the first entry with the same year and month (BookingCalendar.month
     * is 1-based), or null when the list has none.
     */
    private fun findBookingCalendar(calendar: java.util.Calendar): BookingCalendar? {
        for (calendarItem in calendarList) {
            if (calendarItem.year == calendar.get(java.util.Calendar.YEAR) && calendarItem.month - 1 == calendar.get(java.util.Calendar.MONTH)) {
                return calendarItem
            }
        }
        return null
    }

    /**
     * Nulling checkInDate is what makes the next tap start a new check-in; startCalendar,
     * endCalendar and the ghost starts are left as they are.
     */
    private fun clearDates() {
        checkOutDate = null
        checkInDate = null
        rootView.findViewById<TextView>(R.id.checkInDateTextView).text = ""
        rootView.findViewById<TextView>(R.id.checkOutDateTextView).text = ""
        rootView.findViewById<TextView>(R.id.selectNumberTextView).visibility = TextView.INVISIBLE
        for (i in calendarList.indices) {
            // Clearing initParams stops a rebuilt month list from applying the old preselection
            // again; the index guard covers a month list shorter than calendarList.
            calendarList[i].initParams = null
            if (i in 0 until monthItems.size) {
                monthItems[i].calendarView.clearSelectRange()
            }
        }
    }

    /**
     * Builds a library Calendar with only year, month (1-based) and day set.
     */
    private fun createCalendarDate(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * Converts a java.util.Calendar (0-based month) to a library Calendar (1-based), e.g. MONTH 0
     * becomes month 1.
     */
    private fun toCalendarDate(calendar: java.util.Calendar): Calendar {
        val calendarDate = Calendar()
        calendarDate.year = calendar.get(java.util.Calendar.YEAR)
        calendarDate.month = calendar.get(java.util.Calendar.MONTH) + 1
        calendarDate.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        return calendarDate
    }

    /**
     * Empties the container and monthItems first, so a recreated view does not end up with
     * duplicate month pages.
     */
    private fun buildMonthList() {
        rootView.findViewById<LinearLayout>(R.id.calendarListLinearLayout).removeAllViewsInLayout()
        monthItems.clear()
        for (calendar in calendarList) {
            val item = inflateMonthItem(rootView.findViewById(R.id.calendarListLinearLayout))
            rootView.findViewById<LinearLayout>(R.id.calendarListLinearLayout).addView(item)
            // Each holder gets its own callback object, but all of them read and write the
            // fragment's shared selection fields.
            monthItems.add(MonthViewHolder(item, calendar, object: SelectCallback {
                override fun onCheckInSelected(checkInDate: Calendar) {
                    Logger.log(TAG, String.format("select checkInDate: %s", checkInDate.toString()))
                    if (this@MonthCalendarFragment.checkInDate == null
                        || (this@MonthCalendarFragment.checkInDate != null && this@MonthCalendarFragment.checkOutDate != null)) {
                        // 尚未选择入住日期，或已选完整区间时，重新选择入住日期
                        if (this@MonthCalendarFragment.checkInDate != null && this@MonthCalendarFragment.checkOutDate != null) {
                            // When a full range already exists, the other months' highlights are
                            // cleared before the tapped date becomes the new check-in.
                            applyCheckIn(checkInDate)
                        }
                        setCheckInOnly(checkInDate)
                    } else if (this@MonthCalendarFragment.checkInDate != null && this@MonthCalendarFragment.checkOutDate == null) {
                        // 已选入住日期、尚未选择退房日期
                        if (checkInDate.timeInMillis > this@MonthCalendarFragment.startCalendar!!.timeInMillis) {
                            if (checkInDate.timeInMillis <= this@MonthCalendarFragment.startCalendar!!.timeInMillis) {
                                applyCheckIn(checkInDate)
                                setCheckInOnly(checkInDate)
                            } else {
                                // 晚于入住日期，作为退房日期
                                this@MonthCalendarFragment.endCalendar = checkInDate
                                this@MonthCalendarFragment.checkOutDate = Date(checkInDate.timeInMillis)
                                this@MonthCalendarFragment.highlightRange(this@MonthCalendarFragment.startCalendar!!, this@MonthCalendarFragment.endCalendar!!)
                                showDateRange(this@MonthCalendarFragment.startCalendar!!, this@MonthCalendarFragment.endCalendar!!)
                            }
                        } else {
                            // 不晚于入住日期，重新选择入住日期
                            applyCheckIn(checkInDate)
                            // A tap on or before the current check-in replaces it, and the other
                            // months' highlights are cleared.
                            setCheckInOnly(checkInDate)
                        }
                    } else {
                        clearDates()
                    }
                }

                // Called when a month view reports a multi-day selection; unless the first day is
                // strictly earlier than the last, only the first day is kept as check-in.
                override fun onRangeSelected(checkIn: Calendar, checkOut: Calendar) {
                    if (checkIn.timeInMillis < checkOut.timeInMillis) {
                        showDateRange(checkIn, checkOut)
                    } else {
                        setCheckInOnly(checkIn)
                    }
                }
            }))
        }
    }

    // 清除入住日期所在月份以外各月的选中状态
    private fun applyCheckIn(checkInDate: Calendar) {
        // Clears the selection in every month view except the one whose year and month match the
        // check-in date.
        for (i in calendarList.indices) {
            if (i in 0 until monthItems.size) {
                if (calendarList[i].year == checkInDate.year) {
                    if (calendarList[i].month != checkInDate.month) {
                        monthItems[i].calendarView.clearSelectRange()
                    }
                } else {
                    monthItems[i].calendarView.clearSelectRange()
                }
            }
        }
    }

    /**
     * Wraps one inflated month page: its title, its CalendarView and the BookingCalendar it shows.
     * It sends taps to selectCallback.
     */
    class MonthViewHolder(itemView: View, val bookingCalendar: BookingCalendar, val selectCallback: SelectCallback) {

        private val calendarLayout = itemView.findViewById<View>(R.id.calendarLayout) as CalendarLayout
        val calendarView = itemView.findViewById<View>(R.id.calendarView) as CalendarView
        private val monthTitle = itemView.findViewById<View>(R.id.yearMonthTextView) as TextView

        init {
            calendarView.setMonthView(CustomMonthView::class.java)
            calendarView.setWeekBar(CustomWeekBar::class.java)
            calendarView.setSelectRangeMode()
            calendarView.update()
            calendarView.getMaxRangeCalendar()
            // 日历日期选中事件监听
            calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {
                    return
                }

                // Only multi-day reports are passed on, as their first and last days.
                override fun onCalendarRangeSelect(selectCalendars: MutableList<Calendar>, multiple: Boolean) {
                    if (multiple) {
                        selectCallback.onRangeSelected(selectCalendars[0], selectCalendars[selectCalendars.size - 1])
                        Logger.log(TAG, Gson().toJson(selectCalendars))
                    }
                }

                // Every selected single day goes to onCheckInSelected, which decides whether it
                // becomes the check-in or the check-out.
                override fun onCalendarSelect(calendar: Calendar, selected: Boolean) {
                    if (selected) {
                        selectCallback.onCheckInSelected(calendar)
                    }
                }

            })
            // Title is year + "年" + month + "月", e.g. 2024年3月.
            monthTitle.text = bookingCalendar.year.toString() + "年" + bookingCalendar.month + "月"
            val bookingCalendarItems = bookingCalendar.days
            // One scheme date is built per day entry, with its user icon (when present), day name,
            // date type (0 when null), price label and background location.
            if (bookingCalendarItems != null && bookingCalendarItems.size > 0) {
                val map = HashMap<String, Calendar>()
                for (i in bookingCalendarItems.indices) {
                    val calendar = createSchemeDate(bookingCalendar.year,
                        bookingCalendar.month,
                        bookingCalendarItems[i].dayInMonth,
                        -1,
                        null)
                    if (!bookingCalendarItems[i].userIcon.isNullOrEmpty()) {
                        calendar.setUserIcon(bookingCalendarItems[i].userIcon)
                    }
                    calendar.setDayName(bookingCalendarItems[i].dayName)
                    calendar.setReservationType(0)
                    calendar.setDateType(bookingCalendarItems[i].dateType ?: 0)
                    if (bookingCalendarItems[i].price != null) {
                        if (bookingCalendarItems[i].price!! > 0) {
                            // Positive prices are divided by 100 before display, e.g. a stored
                            // 12800 shows as 128. Zero or negative prices are shown as stored, and
                            // a null price gets no label.
                            calendar.setPriceLabel("¥" + bookingCalendarItems[i].price!! / 100)
                        } else {
                            calendar.setPriceLabel("¥" + bookingCalendarItems[i].price!!)
                        }
                    }
                    calendar.setBgLocation(bookingCalendarItems[i].bgLocation)
                    // Days are keyed by the Calendar's toString(), which is the key setSchemeDate
                    // receives.
                    map[calendar.toString()] = calendar
                }
                calendarView.setSchemeDate(map)
            }
            // DEFAULT_FLAG is passed through as it stands; onViewCreated repeats this scroll after
            // a delay.
            calendarView.scrollToCalendar(bookingCalendar.year, bookingCalendar.month, DEFAULT_FLAG)

            // A preselection set by initSelectedDates is applied 350 ms later through the item
            // view's message queue, not during construction.
            if (bookingCalendar.initParams != null) {
                itemView.postDelayed(object: Runnable {
                    override fun run() {
                        calendarView.setSelectCalendarRange(
                            bookingCalendar.initParams!!.start,
                            bookingCalendar.initParams!!.isStart,
                            bookingCalendar.initParams!!.end,
                            bookingCalendar.initParams!!.isEnd)
                    }
                }, 350)
            }
        }

        /**
         * 给日历设置标记颜色参数
         */
        private fun createSchemeDate(year: Int, month: Int, day: Int, color: Int, text: String?): Calendar {
            // Holders call this with color -1 and a null text, so the scheme branch is skipped and
            // only year, month and day are set.
            val calendar = Calendar()
            calendar.year = year
            calendar.month = month
            calendar.day = day
            if (!text.isNullOrEmpty()) {
                calendar.schemeColor = color
                calendar.scheme = text
                calendar.addScheme(Calendar.Scheme())
            }
            return calendar
        }

    }

    /**
     * Stretches the dialog window to fill the screen; dialog!! requires the fragment to be shown
     * as a dialog by this point.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Links month views to the fragment; onCheckInSelected receives every tapped day, not only
     * check-ins.
     */
    interface SelectCallback {
        fun onRangeSelected(checkIn: Calendar, checkOut: Calendar)
        fun onCheckInSelected(checkIn: Calendar)
    }

    /**
     * Inflates with the container only for layout parameters; buildMonthList adds the view itself.
     */
    private fun inflateMonthItem(container: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.ic_calendar_month_item, container, false)
        return view
    }

    /**
     * Called by the save button only when both dates are set and fall on different calendar days.
     */
    interface DateRangeListener {
        fun onDatesChosen(start: Date, end: Date)
    }

}
