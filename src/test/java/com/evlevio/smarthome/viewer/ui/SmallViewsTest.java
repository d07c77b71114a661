/*
 * Exercises three small custom views placed in a FrameLayout on a fresh activity: the magnifying
 * glass, the long-press button and the list that ignores touch. A recording Canvas subclass turns
 * draw calls into strings, so the glass's output can be compared shape by shape. Touch helpers
 * send single-pointer events at x 50. The main looper or the app launcher clock is advanced so
 * posted work runs before each assertion.
 */
package com.evlevio.smarthome.viewer.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevan.grus_home_viewer.AppLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallViewsTest {

    /** what is drawn on it, one line a shape */
    static class Drawn extends Canvas {
        /**
         * Each overridden draw call appends one line. Any other Canvas call draws into the backing
         * 400 x 400 bitmap without being recorded.
         */
        final List<String> shapes = new ArrayList<>();

        Drawn() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(@NonNull Bitmap bitmap, Rect src, @NonNull Rect dst, Paint paint) {
            // Only the src and dst rectangles are kept, so the bitmap's pixels and the paint play
            // no part in the comparison.
            shapes.add("bitmap " + src.toShortString() + " to " + dst.toShortString());
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, @NonNull Paint paint) {
            // Coordinates are truncated to int, so positions compare by whole pixels.
            shapes.add("line " + (int) startX + "," + (int) startY + " " + (int) stopX + "," + (int) stopY);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, @NonNull Paint paint) {
            shapes.add("circle " + (int) cx + "," + (int) cy + " " + (int) radius);
        }
    }

    private Activity activity;
    private FrameLayout page;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    /**
     * Adds the view at a fixed size and idles the main looper, so layout is done before the view
     * is drawn or touched.
     */
    private <T extends View> T show(T view, int width, int height) {
        page.addView(view, new FrameLayout.LayoutParams(width, height));
        shadowOf(getMainLooper()).idle();
        return view;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. Only the action and y vary, and x stays
        // at 50.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void magnifyingGlassEnlargesTheAreaAroundThePointUnderACrosshair() {
        HmMagnifyingGlassView glass = show(new HmMagnifyingGlassView(activity), 300, 200);
        // The expected source rectangle is 200 x 140 px, stretched over the whole 300 x 200 view,
        // which enlarges the area about 1.4 to 1.5 times.
        glass.invalidatePart(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888), 150, 120, true);
        Drawn canvas = new Drawn();
        glass.draw(canvas);
        // the crosshair leaves a gap of 5 dp (5 px here) around the centre, circled
        assertEquals(Arrays.asList("bitmap [50,20][250,160] to [0,0][300,200]",
                "line 0,100 145,100", "line 155,100 300,100", "line 150,0 150,95", "line 150,105 150,200",
                "circle 150,100 5"), canvas.shapes);
    }

    @Test
    public void longPressCountsSecondsAndAShortTapReportsNought() {
        LongPressImageView button = show(new LongPressImageView(activity), 100, 100);
        List<Integer> counts = new ArrayList<>();
        // Every report from the button is appended, so the list holds the counts in order.
        button.setAction(counts::add);

        touch(button, MotionEvent.ACTION_DOWN, 50);
        // The expected 1 and 2 are the two whole seconds of this 2.3 s hold. The quick tap after
        // it gives the 0.
        AppLauncher.runFor(2300);
        touch(button, MotionEvent.ACTION_UP, 50);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_UP, 50);
        button.setCanTouch(false);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_UP, 50);
        // The final 200 ms let any report posted after the disabled press run, so its absence is
        // really checked.
        AppLauncher.runFor(200);
        assertEquals(Arrays.asList(1, 2, 0), counts);
    }

    @Test
    public void noTouchListIgnoresDragsButScrollsWhenTold() {
        NoTouchRecyclerView list = new NoTouchRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 50 rows of 40 px make 2000 px, far more than the 200 px list, so there is room
                // to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        show(list, 200, 200);

        touch(list, MotionEvent.ACTION_DOWN, 180);
        // A drag of 160 px upward in 10 px steps.
        for (int y = 170; y >= 20; y -= 10) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 20);
        shadowOf(getMainLooper()).idle();
        // An offset of 0 shows the drag moved nothing.
        assertEquals(0, list.computeVerticalScrollOffset());

        // A scroll made in code, outside touch handling, must still move the list by exactly 120
        // px.
        list.scrollBy(0, 120);
        shadowOf(getMainLooper()).idle();
        assertEquals(120, list.computeVerticalScrollOffset());
    }
}
