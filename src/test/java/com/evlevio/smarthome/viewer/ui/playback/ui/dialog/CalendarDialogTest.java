/*
 * Opens the playback calendar dialog with a list of recorded days and a day to show. It checks the
 * month title, the marks drawn on the month view, paging between months, and the day reported on a
 * tap. Both listeners append to one list, so month changes and the picked day are checked in
 * order. An After step restores the default locale, which the second test switches to Persian.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.internal.view.SimpleMonthView;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

    /** the circles drawn on it, as "x y radius colour" */
    static class Circles extends Canvas {
        final List<String> drawn = new ArrayList<>();

        Circles() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // The colour is logged in hex so the dot can be compared with a resource colour.
            drawn.add((int) cx + " " + (int) cy + " " + (int) radius + " " + Integer.toHexString(paint.getColor()));
        }
    }

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();
    private final List<String> reported = new ArrayList<>();
    private CalendarDialog dialog;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Each call builds its own activity and keeps the dialog in a field for the helpers below. The
     * looper is idled so the month view is laid out before it is drawn or tapped.
     */
    private CalendarDialog open(List<String> days, String shown) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CalendarDialog(activity);
        dialog.setDateChangedListener(date -> reported.add("day " + date));
        dialog.setMonthChangedListener((year, month) -> reported.add("month " + year + "-" + month));
        dialog.setTimeLineCalendar(days, shown);
        dialog.show();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    private SimpleMonthView monthView() {
        CalendarView calendar = dialog.findViewById(R.id.calendar_view);
        // Returns the first SimpleMonthView child of the calendar, and fails if there is none.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof SimpleMonthView) {
                return (SimpleMonthView) calendar.getChildAt(i);
            }
        }
        throw new AssertionError("no month view");
    }

    private String monthTitle() {
        return ((TextView) dialog.findViewById(R.id.calendar_month_tv)).getText().toString();
    }

    /** the centre of a day's cell in a month that starts on week day lead (0 Sunday) */
    private static int[] cell(View month, int lead, int rows, int day) {
        // For a month whose first day is a Wednesday (lead 3), day 10 has index 12: column 12 % 7
        // = 5, row 12 / 7 = 1. The third value, the cell height, is used to place the dot.
        int index = lead + day - 1;
        int width = month.getWidth() / 7;
        int height = month.getHeight() / rows;
        return new int[]{(index % 7) * width + width / 2, (index / 7) * height + height / 2, height};
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recordedDaysAreMarkedMonthsPageAndAPickedDayIsReported() {
        // Uses the first day of last month, so the following month, the current one, is still
        // within range.
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        last.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int year = last.get(java.util.Calendar.YEAR);
        int month = last.get(java.util.Calendar.MONTH) + 1;
        int lead = last.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Rows round up. A lead of 3 with 31 days gives (3 + 31 + 6) / 7 = 5.
        int rows = (lead + last.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        String prefix = String.format(Locale.US, "%04d-%02d-", year, month);
        // Day 10 is listed twice and day 20 is also the shown day. Exactly two circles are
        // expected, so neither the duplicate nor the shown day adds a dot.
        open(Arrays.asList(prefix + "10", prefix + "20", prefix + "10"), prefix + "20");
        assertEquals(year + "-" + month, monthTitle());

        // day 10 has a dot at the bottom of its cell; day 20, the shown day, the selection circle
        SimpleMonthView view = monthView();
        Circles canvas = new Circles();
        view.draw(canvas);
        int[] ten = cell(view, lead, rows, 10);
        int[] twenty = cell(view, lead, rows, 20);
        // The top of the cell is its centre minus half its height. The dot sits 6 dp above the
        // cell's bottom edge.
        int dotY = ten[1] - ten[2] / 2 + ten[2] - SimpleMonthView.dp2px(view.getContext(), 6);
        int blue = view.getContext().getResources().getColor(R.color.d);
        assertEquals(2, canvas.drawn.size());
        assertEquals(ten[0] + " " + dotY + " " + (int) view.dotRadius + " " + Integer.toHexString(blue), canvas.drawn.get(0));
        // A circle of radius 50 centred on day 20. Its colour is not checked.
        assertTrue(canvas.drawn.get(1).startsWith(twenty[0] + " " + twenty[1] + " 50 "));

        // the next month is this one, the last in range: one more page stays there
        dialog.findViewById(R.id.calendar_next_month).performClick();
        dialog.findViewById(R.id.calendar_next_month).performClick();
        dialog.findViewById(R.id.calendar_pre_month).performClick();
        assertEquals(year + "-" + month, monthTitle());

        tap(view, ten[0], ten[1]);
        int next = month % 12 + 1;
        int nextYear = month == 12 ? year + 1 : year;
        // The first month entry comes from opening the dialog. The second click past the range
        // adds none. The tapped day is reported with a midnight time, and the dialog then closes.
        assertEquals(Arrays.asList("month " + year + "-" + month, "month " + nextYear + "-" + next, "month " + year + "-" + month,
                "day " + prefix + "10 00:00:00"), reported);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void persianUsersSeeThePersianMonthOfTheDayBeforeTheFirst() {
        // Set before open, so the dialog is built under the Persian locale.
        Locale.setDefault(new Locale("fa"));
        // 2024-03-00 is read as 2024-02-29: day 10 of the 12th Persian month of 1402
        open(Arrays.asList("2024-03-25"), "2024-03-25");
        assertEquals("1402-12", monthTitle());
    }
}
