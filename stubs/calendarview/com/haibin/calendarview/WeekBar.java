// Stand-in for com.haibin.calendarview (not served): the row of weekday names above the month.
// CalendarView calls updateWeekNames once it is set up and selectDate when a day is selected;
// a subclass fills its children.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    public abstract void selectDate(Calendar calendar, int weekStart, boolean isClick);

    public abstract void updateWeekNames(int weekStart);

    /** the column of the day for a week starting on Sunday (1), Monday (2) or Saturday (7) */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        if (weekStart == 1) {
            return week;
        }
        if (weekStart == 2) {
            return week == 0 ? 6 : week - 1;
        }
        return week == 6 ? 0 : week + 1;
    }
}
