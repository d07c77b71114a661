/*
 * Robolectric tests that host HMTimeLineView in a plain Activity for a camera that is subscribed
 * as online, start it on a recorded day at 12:35, and drive it with clicks, touch drags and
 * frame-by-frame scrolling. Each step waits through AppLauncher.runFor or runUntil so that looper
 * work and the stream can move on. The test then reads the shown time text, the inner
 * TimeLineView's lists and the GL renderer's frame counters. Ranges are saved through the
 * DownloadVideoHelper in the download callback, which fills saved; leave destroys the screen after
 * every test.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static com.ixvevan.grus_home_viewer.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.MediaRenderViewImpl;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.internal.view.SimpleMonthView;
import com.haibin.calendarview.CalendarView;
import com.hm.HmSdk;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.pass.utils.DownloadTimeLineVideoCallback;
import com.hm.pass.utils.DownloadVideoHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The timeline screen of a card camera, hosted in an Activity as a caller hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HMTimeLineViewTest {
    /**
     * CAMERA is the same id for the subscription, the screen and the download helper. DAY is the
     * date prefix of every "yyyy-MM-dd HH:mm:ss" time built here.
     */
    private static final String CAMERA = "tl-cam";
    private static final String DAY = "2026-01-05";

    private Activity activity;
    private HMTimeLineView screen;
    private TimeLineView timeLine;
    /**
     * Only the download helper's success callback fills this list, and the range test reads it
     * once runUntil sees it is no longer empty.
     */
    private final List<File> saved = new ArrayList<>();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the caller's camera is subscribed (and so online) before its screen opens
        HmSdk.Companion.getSdkInstance().addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), CAMERA, "token"));
        // Gives the subscription 50 ms on the looper before the screen that depends on it is
        // built.
        runFor(50);
        screen = new HMTimeLineView(activity, CAMERA, 0);
        activity.setContentView(screen);
        // the caller saves a chosen range with the SDK's download helper
        screen.setDownloadVideoCallback(new HMTimeLineView.DownloadVideoCallback() {
            @Override
            public void onDownloadByTime(List<EventBean> eventBeans) {
            }

            @Override
            public void onDownloadByRange(String startTime, String endTime) {
                DownloadVideoHelper helper = new DownloadVideoHelper(activity.getApplication(), CAMERA, new DownloadTimeLineVideoCallback() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onDownloadSuccess(String savePath, File[] files) {
                        saved.addAll(Arrays.asList(files));
                    }

                    @Override
                    public void onDownloadFail(int code, String errMsg) {
                    }
                });
                // Uses the same record mode as startTimeLine below, and the range test expects the
                // saved file to be a local record.
                helper.setTimeLineMode(HMTimeLineView.TIME_LINE_MODE_RECORD);
                helper.downloadVideo(startTime, endTime);
            }

            @Override
            public void onPurchaseCloud(String deviceId) {
            }
        });
        screen.startTimeLine(CAMERA, DAY + " 12:35:00", HMTimeLineView.TIME_LINE_MODE_RECORD);
        // Looked up only after startTimeLine; drag, drawFrames and the assertions all go through
        // this field.
        timeLine = screen.findViewById(R.id.G3);
    }

    @After
    public void leave() {
        screen.destroy();
    }

    private String shownTime() {
        // The shown time is compared as text. Zero-padded "HH:mm:ss" strings sort in time order,
        // so "12:35:02" >= "12:35:01" holds as a string comparison too.
        return ((TextView) screen.findViewById(R.id.Q)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // 50 ms lets the work a click posts run before the caller asserts on it.
        runFor(50);
    }

    /** a finger on the time line for a moment, which moves it to the position, and lifts */
    private void drag(int position) {
        // The down and up events share one downTime. The up event's time, now + 300, matches the
        // 200 + 100 ms run between them. The move is made with scrollTo, not by moving the
        // pointer, so both events stay at (100, 100).
        long now = SystemClock.uptimeMillis();
        timeLine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        runFor(200);
        timeLine.scrollTo(0, position);
        runFor(100);
        timeLine.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** lets time pass frame by frame, the time line's smooth scroll going on as each frame is drawn */
    private void drawFrames(int ms) {
        // Steps in 16 ms frames, so ms = 500 makes 32 calls (done = 0, 16, ... 496). Each
        // computeScroll advances the scroller by hand, the way a draw would.
        for (int done = 0; done < ms; done += 16) {
            runFor(16);
            timeLine.computeScroll();
        }
    }

    /** the texts of the first text view of each row a list shows */
    private List<String> rows(int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Counts only the children the RecyclerView has laid out, not every item in its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private GLRenderer renderer() throws ReflectiveOperationException {
        // Reads the private field "impl" by reflection. Renaming that field or changing its type
        // breaks every test that calls renderer().
        Field impl = HMMediaRenderView.class.getDeclaredField("impl");
        impl.setAccessible(true);
        return ((MediaRenderViewImpl) impl.get(screen.findViewById(R.id.o1))).glRenderer;
    }

    @Test
    public void theDayIsDrawnAndPlaysFromTheGivenTimeFromADraggedTimeAndAtTheSpeedPicked() throws Exception {
        // the stream's pictures move the time on from the given one
        assertTrue(shownTime(), runUntil(() -> shownTime().compareTo("12:35:02") >= 0 && shownTime().startsWith("12:35:"), 10000));
        assertEquals(3, timeLine.timeLineVideoList.size());
        assertEquals(3, timeLine.timeLineEventList.size());
        assertEquals(3, timeLine.container.getChildCount());

        // getPositionByTime turns a time into the scroll Y that drag moves the line to.
        drag((int) timeLine.getPositionByTime(DAY + " 08:05:00"));
        assertTrue(shownTime(), runUntil(() -> shownTime().compareTo("08:05:02") >= 0 && shownTime().startsWith("08:05:"), 10000));

        // 2x: each picture is 2/15 s of the recording further on
        click(R.id.M3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l3).getVisibility());
        click(R.id.f3);
        assertEquals(View.GONE, screen.findViewById(R.id.l3).getVisibility());
        GLRenderer renderer = renderer();
        // The 500 ms lets the new speed settle before the baseline frame count and timestamp are
        // taken.
        runFor(500);
        int frames = renderer.frameCount;
        long stamp = renderer.lastFrameTimestamp;
        assertTrue(runUntil(() -> renderer.frameCount >= frames + 15, 10000));
        // The timestamps step 2/15 s, about 133 ms, per picture, so the average over 15 or more
        // frames must fall between 110 and 160 ms.
        long perFrame = (renderer.lastFrameTimestamp - stamp) / (renderer.frameCount - frames);
        assertTrue("ms a picture: " + perFrame, perFrame > 110 && perFrame < 160);
    }

    @Test
    public void eventsAreListedAndFilteredAndADraggedRangeIsSaved() throws Exception {
        // Waits until all three events are loaded and playback has moved, so the event list has
        // something to show.
        assertTrue(runUntil(() -> timeLine.timeLineEventList.size() == 3 && shownTime().compareTo("12:35:01") >= 0, 10000));

        click(R.id.K3);
        assertEquals(Arrays.asList("Event 108300", "Event 200002", "Face detected"), rows(R.id.M0, R.id.O0));
        click(R.id.I0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.J0).getVisibility());
        RecyclerView filters = screen.findViewById(R.id.H0);
        runFor(50);
        // Finds the filter row by its label rather than by position, so the test does not depend
        // on the order of the rows.
        for (int i = 0; i < filters.getChildCount(); i++) {
            TextView name = filters.getChildAt(i).findViewById(R.id.L0);
            if (name.getText().toString().equals("Event 200002")) {
                filters.getChildAt(i).performClick();
            }
        }
        click(R.id.h1);
        assertEquals(Arrays.asList("Event 200002"), rows(R.id.M0, R.id.O0));
        assertEquals(Arrays.asList("Event 200002"), rows(R.id.T2, R.id.L0));
        click(R.id.K3);

        // the range starts where it plays and ends where the line is dragged, five minutes on
        click(R.id.J3);
        // Lets the smooth scroll started by the click finish before the current scroll Y is read.
        drawFrames(500);
        // scaleValue is pixels per hour, so dividing by 12 gives five minutes. Positions count
        // down toward the end of the day, so subtracting moves the line to a later time.
        int fiveMinutes = timeLine.scaleValue / 12;
        drag(timeLine.getScrollY() - fiveMinutes);
        runFor(300);
        click(R.id.o3);
        assertTrue(runUntil(() -> !saved.isEmpty(), 10000));
        // ISO-8859-1 maps each byte to exactly one char, so the regex can look for text inside
        // binary data. (?s) lets . match across line breaks.
        String video = new String(Files.readAllBytes(saved.get(0).toPath()), "ISO-8859-1");
        // saved from the card (a pixel of the ruler is a minute at this scale)
        assertTrue(video, video.matches("(?s).*local record of " + CAMERA + " .*from " + DAY + " 12:35:0\\d to " + DAY + " 12:(39|40|41):\\d\\d.*"));
    }

    @Test
    public void aRecentDayPickedFromTheCalendarPlays() {
        assertTrue(runUntil(() -> shownTime().startsWith("12:35:"), 10000));
        // the calendar opens on the shown day; its next-month arrow goes no further than this month
        click(R.id.P);
        for (int i = 0; i < 12; i++) {
            click(R.id.g);
        }
        // Keeps the picked day in the current month: on the 1st it is today, on the 2nd it is
        // yesterday, and from the 3rd on it is two days ago.
        LocalDate day = LocalDate.now().minusDays(Math.min(2, LocalDate.now().getDayOfMonth() - 1));
        CalendarView calendar = screen.findViewById(R.id.y);
        // Keeps the last SimpleMonthView child the calendar holds.
        View month = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof SimpleMonthView) {
                month = calendar.getChildAt(i);
            }
        }
        // lead is the weekday of the 1st with Sunday as 0, because getValue() gives Sunday 7 and 7
        // % 7 = 0. index is the day's cell in a grid that starts on Sunday.
        int lead = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7, index = lead + day.getDayOfMonth() - 1;
        // The number of rows is ceil((lead + days) / 7). For a 31-day month that starts on a
        // Saturday, lead is 6 and (6 + 31 + 6) / 7 = 6 rows.
        int width = month.getWidth() / 7, height = month.getHeight() / ((lead + day.lengthOfMonth() + 6) / 7);
        // Taps the centre of the cell. For example, index 15 is column 1 and row 2.
        int x = index % 7 * width + width / 2, y = index / 7 * height + height / 2;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // the day's records are loaded and the newest plays
        assertTrue(shownTime(), runUntil(() -> shownTime().compareTo("18:45:01") >= 0 && shownTime().startsWith("18:45:"), 10000));
        // After the tap, the text of view P shows the picked date in ISO form, which is the same
        // as LocalDate.toString().
        assertEquals(day.toString(), ((TextView) screen.findViewById(R.id.P)).getText().toString());
        assertEquals(3, timeLine.timeLineVideoList.size());
        assertTrue(timeLine.timeLineVideoList.get(0).getStartTime().startsWith(day + " "));
        assertEquals(View.GONE, screen.findViewById(R.id.g2).getVisibility());
    }
}
