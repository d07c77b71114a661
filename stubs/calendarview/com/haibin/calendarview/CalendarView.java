// Stand-in for com.haibin.calendarview (not served): a calendar that shows one month at a time,
// marks the scheme dates it is given, selects one day and pages months within a range. Its layout
// attributes name the views it builds: month_view (a MonthView), week_view (a WeekView showing the
// selected day's week under the month) and week_bar_view (a WeekBar above it).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Weeks always start on Sunday in this stub, whereas the library lets layout or code choose
     * Sunday, Monday or Saturday.
     */
    private static final int WEEK_START = 1; // Sunday

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final List<BaseView> dayViews = new ArrayList<>();
    private WeekBar weekBar;
    private int year = today.get(java.util.Calendar.YEAR);
    private int month = today.get(java.util.Calendar.MONTH) + 1;
    private int minDay = 19000101;
    private int maxDay = 20991231;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    Calendar selected;
    boolean onlyCurrentMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBar = (WeekBar) create(context, attribute(attrs, "week_bar_view"));
        if (weekBar != null) {
            addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            weekBar.updateWeekNames(WEEK_START);
        }
        for (String name : new String[]{"month_view", "week_view"}) {
            BaseView view = (BaseView) create(context, attribute(attrs, name));
            if (view != null) {
                view.calendarView = this;
                dayViews.add(view);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        showMonth(year, month, false);
    }

    private static String attribute(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static Object create(Context context, String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("calendar view " + className, e);
        }
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** days of other months are neither drawn nor selectable */
    public void setOnlyCurrentMode() {
        onlyCurrentMonth = true;
        invalidateDays();
    }

    /** one day at a time is selected (the only mode this stand-in has) */
    public void setSelectSingleMode() {
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.minDay = minYear * 10000 + minMonth * 100 + minDay;
        this.maxDay = maxYear * 10000 + maxMonth * 100 + maxDay;
        invalidateDays();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        addSchemeDate(map);
    }

    public void addSchemeDate(Map<String, Calendar> map) {
        schemes.putAll(map);
        invalidateDays();
    }

    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored here and in scrollToNext, so the month changes at once, while
        // the library animates the page change when it is true.
        int pre = year * 12 + month - 2;
        if (pre / 12 * 100 + pre % 12 + 1 >= minDay / 100) {
            showMonth(pre / 12, pre % 12 + 1, true);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        int next = year * 12 + month;
        if (next / 12 * 100 + next % 12 + 1 <= maxDay / 100) {
            showMonth(next / 12, next % 12 + 1, true);
        }
    }

    /** shows the day's month and selects the day (reported as not clicked) */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.of(year, month, day, month, today);
        if (!isInRange(calendar)) {
            return;
        }
        showMonth(year, month, year != this.year || month != this.month);
        select(calendar, false);
    }

    boolean isInRange(Calendar calendar) {
        int key = Integer.parseInt(calendar.toString());
        return key >= minDay && key <= maxDay;
    }

    boolean hasScheme(Calendar calendar) {
        return schemes.containsKey(calendar.toString());
    }

    void onDayClicked(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (calendar.getMonth() != month || calendar.getYear() != year) {
            showMonth(calendar.getYear(), calendar.getMonth(), true);
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = Calendar.of(calendar.getYear(), calendar.getMonth(), calendar.getDay(), calendar.getMonth(), today);
        if (weekBar != null) {
            weekBar.selectDate(selected, WEEK_START, isClick);
        }
        layDays();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private void showMonth(int year, int month, boolean notify) {
        this.year = year;
        this.month = month;
        layDays();
        if (notify && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    /** fills the month view with the weeks of the shown month and the week view with the selected day's week */
    private void layDays() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = (first.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
        int cells = (lead + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        first.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        java.util.Calendar weekStart = java.util.Calendar.getInstance();
        weekStart.clear();
        Calendar anchor = selected != null ? selected : Calendar.of(year, month, 1, month, today);
        weekStart.set(anchor.getYear(), anchor.getMonth() - 1, anchor.getDay());
        weekStart.add(java.util.Calendar.DAY_OF_MONTH, -((anchor.getWeek() - WEEK_START + 1 + 7) % 7));
        for (BaseView view : dayViews) {
            boolean monthView = view instanceof MonthView;
            view.items = days(monthView ? first : weekStart, monthView ? cells : 7);
            view.requestLayout();
            view.invalidate();
        }
    }

    private List<Calendar> days(java.util.Calendar start, int count) {
        java.util.Calendar day = (java.util.Calendar) start.clone();
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(Calendar.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH), month, today));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private void invalidateDays() {
        for (BaseView view : dayViews) {
            view.invalidate();
        }
    }
}
