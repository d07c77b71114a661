// Stand-in for com.haibin.calendarview (not served): what a month and a week view share. It lays
// its days out in rows of seven cells, keeps the paints the subclasses draw with, draws each day
// through drawDay and hands a tapped day to its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    /**
     * Colors and the 14sp text size are fixed in this stub, whereas the library takes them from
     * the CalendarView's attributes and setters.
     */
    protected Paint mCurMonthTextPaint = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected Paint mOtherMonthTextPaint = textPaint(Color.rgb(0xb0, 0xb0, 0xb0));
    protected Paint mCurDayTextPaint = textPaint(Color.rgb(0xe5, 0x39, 0x35));
    protected Paint mSchemeTextPaint = textPaint(Color.rgb(0x1e, 0x88, 0xe5));
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSchemePaint = fillPaint(Color.rgb(0x1e, 0x88, 0xe5));
    protected Paint mSelectedPaint = fillPaint(Color.rgb(0x0d, 0x47, 0xa1));

    CalendarView calendarView;
    List<Calendar> items = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint,
                mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextSize(textSize);
        }
        mItemHeight = (int) (46 * context.getResources().getDisplayMetrics().density);
    }

    private static Paint textPaint(int color) {
        Paint paint = fillPaint(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /** the subclass's size hook, called once the cells have their size */
    public abstract void initSizes();

    /** draws one day through the subclass's hooks */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected boolean isSelected(Calendar calendar) {
        return calendar.equals(calendarView.selected);
    }

    protected boolean isInRange(Calendar calendar) {
        return calendarView.isInRange(calendar);
    }

    private boolean shown(Calendar calendar) {
        return calendar.isCurrentMonth() || !calendarView.onlyCurrentMonth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = Math.max(1, (items.size() + 6) / 7);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.descent - metrics.ascent) / 2;
        initSizes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            if (shown(calendar)) {
                drawDay(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight,
                        calendarView.hasScheme(calendar), isSelected(calendar));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < items.size() && shown(items.get(index))) {
                calendarView.onDayClicked(items.get(index));
            }
        }
        return true;
    }
}
