// Stand-in for com.haibin.calendarview (not served): the days of one month in weeks, drawn through
// the hooks a subclass implements (drawSelected, drawSchemeDot, drawDayText).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** draws the selection mark; true lets the scheme mark be drawn over it as well */
    public abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    public abstract void drawSchemeDot(Canvas canvas, Calendar calendar, int x, int y);

    public abstract void drawDayText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean schemeToo = isSelected && drawSelected(canvas, calendar, x, y, hasScheme);
        if (hasScheme && (schemeToo || !isSelected)) {
            drawSchemeDot(canvas, calendar, x, y);
        }
        drawDayText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
