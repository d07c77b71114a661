/*
 * Week header bar for the calendar library that inflates its own layout and labels each child with
 * a day name from a string array, rotated by the week's start day. It also tracks which child is
 * highlighted, moving the highlight when a date is selected.
 */
package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    public int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b, this, true);
    }

    // 按一周的起始日偏移下标取星期名称
    public final String getWeekName(int index, int weekStartWith) {
        // Index must be 0..6: each branch reads weekNames directly, so a larger index overruns the
        // array.
        String[] weekNames = getContext().getResources().getStringArray(R.array.b);
        if (weekStartWith == 1) {
            String weekName = weekNames[index];
            return weekName;
        } else if (weekStartWith == 2) {
            // Shifts forward by one, wrapping index 6 to 0; for example index 0 reads
            // weekNames[1].
            int weekIndex = index == 6 ? 0 : index + 1;
            String weekName = weekNames[weekIndex];
            return weekName;
        } else {
            // Any start value other than 1 or 2 shifts back by one, wrapping index 0 to 6; for
            // example index 3 reads weekNames[2].
            int weekIndex = index == 0 ? 6 : index - 1;
            String weekName = weekNames[weekIndex];
            return weekName;
        }
    }

    public void selectDate(Calendar calendar, int firstDayOfWeek, boolean enableSelect) {
        // The previous highlight is cleared first, so only one child stays selected; selectedIndex
        // starts at 0.
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, firstDayOfWeek);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    public void updateWeekNames(int weekStartsWith) {
        for (int index = 0; index < getChildCount(); index++) {
            // Every child is cast to TextView, so the inflated layout must hold only TextViews.
            TextView currentText = (TextView) getChildAt(index);
            currentText.setText(getWeekName(index, weekStartsWith));
        }
    }
}
