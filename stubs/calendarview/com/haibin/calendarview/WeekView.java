// Stand-in for com.haibin.calendarview (not served): the week of the selected day in one row,
// drawn through the hooks a subclass implements (drawSelected, drawSchemeDot, drawDayText).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** draws the selection mark; true lets the scheme mark be drawn over it as well */
    public abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    public abstract void drawSchemeDot(Canvas canvas, Calendar calendar, int x);

    public abstract void drawDayText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean schemeToo = isSelected && drawSelected(canvas, calendar, x, hasScheme);
        if (hasScheme && (schemeToo || !isSelected)) {
            drawSchemeDot(canvas, calendar, x);
        }
        drawDayText(canvas, calendar, x, hasScheme, isSelected);
    }
}
