/*
 * Single-row week strip for the calendar library, drawing day numbers, an outline circle for days
 * with events and a filled circle for the selected day. Because there is one row, every y position
 * comes from the item height alone. The callSuper methods expose the parent's lifecycle and draw
 * methods to callers outside the class.
 */
package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {

    /**
     * Updated on each drawDayText call, so after a draw pass it holds the last day drawn.
     */
    public Calendar lastCalendar ;

    public SimpleWeekView(Context context) {
        super(context);
    }

    public void callSuperAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void callSuperDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void callSuperDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public int schemeRadius;

    public void initSizes() {
        // Same integer formula as the month view: a smaller side of 52 gives 20.
        schemeRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }


    public void drawSchemeDot(Canvas canvas, Calendar calendar, int x) {
        // The y value is always half the item height, since the strip has no rows to offset.
        canvas.drawCircle(x + mItemWidth / 2,  mItemHeight / 2, schemeRadius, mSchemePaint);
    }


    public boolean drawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2,  mItemHeight / 2, schemeRadius, mSelectedPaint);
        return false;
    }

    public void drawDayText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // Recorded before any drawing, so it updates even for selected days.
        lastCalendar = calendar;

        // The baseline is used unchanged because all days share one row.
        float cy =  mTextBaseLine;
        int cx = x + mItemWidth / 2;

        if (isSelected) {
            //选中日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            //有事件的日期
            Paint textPaint;
            // Today uses mCurDayTextPaint; every other day with events uses mSchemeTextPaint,
            // whatever its month.
            if (calendar.isCurrentDay()) {
                textPaint = mCurDayTextPaint;
            } else {
                calendar.isCurrentMonth();
                textPaint = mSchemeTextPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, textPaint);
        } else {
            //没选中且没有事件的日期
            Paint textPaint;
            // Today uses mCurDayTextPaint; every other plain day uses mCurMonthTextPaint, whatever
            // its month.
            if (calendar.isCurrentDay()) {
                textPaint = mCurDayTextPaint;
            } else {
                calendar.isCurrentMonth();
                textPaint = mCurMonthTextPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, textPaint);
        }
    }
}
