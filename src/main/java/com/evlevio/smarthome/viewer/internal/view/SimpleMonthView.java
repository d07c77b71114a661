/*
 * Month grid for the calendar library: it draws each day's number, a small dot at the bottom of
 * days that have events, and a circle behind the selected day. Radii are converted from dp with
 * dp2px in the constructor, and initSizes derives the scheme radius from the item size the library
 * supplies. drawDayText picks a text paint by selection, event and month state, then redraws days
 * outside the allowed range in the other-month style.
 */
package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evlevio.smarthome.viewer.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class SimpleMonthView extends MonthView {
    public Paint dotPaint = new Paint();

    public SimpleMonthView(Context context) {
        super(context);
        // Kept so drawSchemeDot can reload the dot colour after the dot has been turned white for
        // a selected day.
        this.context = context;
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(context.getResources().getColor(R.color.d));
        selectedRadius = dp2px(getContext(), 7);
        markRadius = dp2px(getContext(), 3);
        dotRadius = dp2px(context,3);
    }

    public Context context;
    public int schemeRadius;
    public float selectedRadius;
    public int markRadius;
    public float dotRadius;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 3, 7dp gives 21 +
     * 0.5 = 21.5, then 21.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void initSizes() {
        // Divides before multiplying, so the remainder is lost: a smaller side of 52 gives 52/5 =
        // 10, times 2 = 20.
        schemeRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    public void drawSchemeDot(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot goes white on the selected day, presumably to contrast with the selection
        // circle, and back to the base colour otherwise.
        if(isSelected(calendar)){
            dotPaint.setColor(Color.WHITE);
        }else{
            dotPaint.setColor(context.getResources().getColor(R.color.d));
        }
        //事件点的位置在方块的底部，且居中
        canvas.drawCircle(  x + mItemWidth / 2,  y + mItemHeight - dp2px(getContext(),6), dotRadius, dotPaint);
    }

    public boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // The radius is a fixed 50 raw pixels, not dp, so its visual size changes with screen
        // density.
        canvas.drawCircle(x + mItemWidth / 2,  y + mItemHeight / 2, 50   , mSelectedPaint);
        return false;
    }

    public void drawDayText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // mTextBaseLine is relative to the cell, so the cell's top y is added.
        float cy = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;

        if (isSelected) {
            //选中日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            //有事件的日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            //没选中且没有事件的日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        //不在可选范围内的日期再用非当月样式绘制一次
        if(!isInRange(calendar )) {
            // This is drawn over the text already painted above, so an out-of-range day ends up in
            // the other-month paint unless it is today.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    mOtherMonthTextPaint);
        }
    }

    public void onSizeUpdated(int itemWidth, int itemHeight) {

    }
}
