/*
 * A bottom-anchored calendar dialog for picking one day between the start of 2000 and today; it
 * marks given dates as scheme dates and shows the year-month of the visible page. A clicked day
 * that differs from currCalendar is sent to dateChangedListener as a "yyyy-MM-dd 00:00:00" string,
 * and the dialog then closes. setTimeLineCalendar may run before or after onCreate: it always
 * stores the day and marks in currCalendar and calendarMap, but only touches the views once
 * isCreated is true, and initView otherwise applies them. Month page changes go to
 * monthChangedListener and refresh the header.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.persiancalendar.bean.DateConverter
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarDateChangedListener
import com.evlevio.smarthome.viewer.ui.playback.data.OnCalendarMonthChangedListener
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hm.utils.HmLogUtils

class CalendarDialog(context: Context) : Dialog(context, R.style.calendar_dialog_style) {

    /**
     * The day the view scrolls to. The select listener compares against it so that re-clicking the
     * same day does nothing.
     */
    private var currCalendar: Calendar? = null  // 当前选中的时间
    /**
     * Keyed by Calendar.toString(), so repeated date strings collapse to one mark.
     */
    private val calendarMap = mutableMapOf<String, Calendar>() // 当前UI显示的时间
    /**
     * calendarView and calendarMonthTv are lateinit and assigned in initView, so code outside
     * onCreate reads this flag before touching them.
     */
    private var isCreated = false
    private lateinit var calendarView:CalendarView
    private lateinit var calendarMonthTv:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_calendar)

        // set dialog layout and animation.
        window?.apply {
            this.setWindowAnimations(android.R.style.Animation_Dialog)
            this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.setGravity(Gravity.BOTTOM)
        }
        initView()
        // Set only after initView, so the views are ready before setTimeLineCalendar relies on
        // this flag.
        isCreated = true
    }

    private fun initView() {
        val back = findViewById<ImageView>(R.id.calendar_back)!!
        calendarMonthTv = findViewById(R.id.calendar_month_tv)!!
        val preMonth = findViewById<ImageView>(R.id.calendar_pre_month)!!
        val nextMonth = findViewById<ImageView>(R.id.calendar_next_month)!!
        calendarView = findViewById(R.id.calendar_view)!!

        back.setOnClickListener { dismiss() }
        preMonth.setOnClickListener { calendarView.scrollToPre(true) }
        nextMonth.setOnClickListener { calendarView.scrollToNext(true) }

        calendarView.apply {
            setOnlyCurrentMode()
            // Days after today fall outside the range and go to onCalendarOutOfRange, which only
            // logs them.
            setRange(2000, 1, 1, curYear, curMonth, curDay)
            // 单选模式
            setSelectSingleMode()
            setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    if (null != calendar && calendar != currCalendar){
                        // Only user clicks count. Selections made in code, such as
                        // scrollToCalendar, arrive with isClick false and neither notify nor
                        // dismiss.
                        if (isClick) {  // 切换日期
                            currCalendar = calendar
                            // Calendar's string form is parsed with the "yyyyMMdd" pattern and
                            // rewritten as "yyyy-MM-dd" before the midnight time is appended.
                            dateChangedListener?.onCurrDateChanged(ZJUtil.dateString2dateStringGMT("$calendar","yyyyMMdd", "yyyy-MM-dd") + " 00:00:00")
                            dismiss()
                        }
                    }
                }

                override fun onCalendarOutOfRange(calendar: Calendar?) {
                    HmLogUtils.d("CalendarOutOfRange", "year:${calendar?.year},month:${calendar?.month}")
                }
            })
            setOnMonthChangeListener { year, month ->
                monthChangedListener?.onCurMonthChanged(year,month)
                calendarMonthTv.text = getMultiDateMonth(year, month)
            }
        }
        // 默认选中当天
        if(null == currCalendar){
            currCalendar = Calendar().apply {
                year = calendarView.curYear
                month = calendarView.curMonth
                day = calendarView.curDay
            }
        }
        currCalendar?.also {
            calendarView.scrollToCalendar(it.year, it.month, it.day)
            calendarMonthTv.text = getMultiDateMonth(it.year, it.month)
        }
        // Applies marks that setTimeLineCalendar collected before the dialog was created.
        calendarView.setSchemeDate(calendarMap)
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.apply {
            this.year = year
            this.month = month
            this.day = day
        }
        return calendar
    }

    // 处理时间
    private fun handleDateStrToCalendar(dateStr: String): Calendar? {
        // Expects "yyyy-MM-dd" input. In RTL the fields are cut at fixed positions 0–4, 5–7 and
        // 8–10, and a failure there leaves the remaining fields at 0 but still returns a Calendar.
        // In the other branch a failure reaches the outer catch and gives null.
        try {
            var year = 0
            var month = 0
            var day = 0
            if (ZJUtil.isRtl()) {
                try {
                    year = dateStr.substring(0, 4).toInt()
                    month = dateStr.substring(5, 7).toInt()
                    day = dateStr.substring(8, 10).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                year = ZJUtil.dateString2dateString(dateStr, "yyyy-MM-dd", "yyyy").toInt()
                month = ZJUtil.dateString2dateString(dateStr, "yyyy-MM-dd", "MM").toInt()
                day = ZJUtil.dateString2dateString(dateStr, "yyyy-MM-dd", "dd").toInt()
            }
            return getSchemeCalendar(year, month, day)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getMultiDateMonth(year: Int, month: Int) :String{
        var resultYear = year
        var resultMonth = month
        // For language code 15, the Gregorian year and month are converted with
        // DateConverter.getPersianDate before display.
        if(ZJUtil.getCurLanguage() == 15){
            val multiDate = DateConverter.getPersianDate("$year-$month-0", "yyyy-MM-dd")
            resultYear = multiDate.year
            resultMonth = multiDate.month
        }
        // The output has no zero padding: year 2000 and month 3 give "2000-3".
        return String.format("%s-%s",resultYear.toString(),resultMonth.toString())
    }

    /**
     * An empty list returns early and leaves both the selected day and the marks unchanged.
     * Otherwise this replaces all marks, unlike addTimeLineCalendar.
     */
    fun setTimeLineCalendar(calendarList: List<String>, currRequestDay: String) {
        if (calendarList.isEmpty()) return
        // Set even when parsing fails, and a null here makes the header fall back to the view's
        // current year and month.
        this.currCalendar = handleDateStrToCalendar(currRequestDay)

        val newCalendarMap = mutableMapOf<String, Calendar>()
        calendarList.forEach {
            val calendar = handleDateStrToCalendar(it)
            calendar?.run {
                newCalendarMap[calendar.toString()] = calendar
            }
        }

        calendarMap.clear()
        calendarMap.putAll(newCalendarMap)
        if (isCreated) {
            currCalendar?.also {
                calendarView.scrollToCalendar(it.year, it.month, it.day)
            }
            calendarView.setSchemeDate(newCalendarMap)
            calendarMonthTv.text =
                getMultiDateMonth(currCalendar?.year ?: calendarView.curYear, currCalendar?.month ?: calendarView.curMonth)
        }
    }

    /**
     * Adds marks on top of those already shown, writing straight to calendarView. It therefore
     * must only be called after onCreate, or the lateinit access throws. These marks are not
     * stored in calendarMap, so they are not reapplied by initView.
     */
    fun addTimeLineCalendar(calendarList: List<String>) {
        if (calendarList.isEmpty()) return
        val newCalendarMap = mutableMapOf<String, Calendar>()
        calendarList.forEach {
            val calendar = handleDateStrToCalendar(it)
            calendar?.run {
                newCalendarMap[calendar.toString()] = calendar
            }
        }
        calendarView.addSchemeDate(newCalendarMap)

    }

    /**
     * Both listeners are read when each event fires, so they can be assigned before or after the
     * dialog is shown.
     */
    var dateChangedListener: OnCalendarDateChangedListener? = null
    var monthChangedListener: OnCalendarMonthChangedListener? = null
}
