/*
 * Robolectric tests of TimeLineView on its own in a 320×400 frame. They cover loading a card day
 * with one picture per event, the mapping between times and scroll positions at several scales,
 * and the merging of records and events that lie close together. host records play requests, drag
 * starts and scroll ends in heard in the order they happen, and the tests assert that exact
 * sequence.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.ui.playback.data.MergeEventTime;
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
public class TimeLineViewTest {
    private static final String DAY = "2026-01-05";

    private TimeLineView timeLine;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        timeLine = new TimeLineView(activity);
        // A fixed 320×400 size gives the view real dimensions once layout runs.
        page.addView(timeLine, new FrameLayout.LayoutParams(320, 400));
        activity.setContentView(page);
        timeLine.setCurrentDay(DAY);
        timeLine.setPlayTimeLineListener(time -> heard.add("play " + time));
        timeLine.setOnScrollListener(new BaseTimeLineView.ScrollListener() {
            @Override
            public void onScroll(String time, int position) {
            }

            @Override
            public void onScrollEnd(String time, int position) {
                heard.add("scrolled to " + time);
            }

            @Override
            public void onScrollStarted() {
                heard.add("drag");
            }
        });
        // Runs the layout and any other work posted during setup before a test starts.
        shadowOf(getMainLooper()).idle();
    }

    private static RecordBean record(String start, String end) {
        RecordBean record = new RecordBean();
        record.setStartTime(start);
        record.setEndTime(end);
        return record;
    }

    private static EventBean event(String start, String end) {
        EventBean event = new EventBean();
        event.setCreateTime(start);
        event.setEndTime(end);
        return event;
    }

    private static void touch(TimeLineView view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up are dispatched with the same event time at (100, 100). Callers make the
        // actual move with scrollTo between the two.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    /** The times of the events the time line hands its callback. */
    private List<String> heardEvents() {
        List<String> events = new ArrayList<>();
        // Replaces any earlier callback. The returned list fills only later, as the view reports
        // events, so it must be set up before loading starts.
        timeLine.setTimeLineCallback(new TimeLineView.TimeLineViewCallback() {
            @Override
            public void onGetTimeLineCalendar(List<String> list) {
            }

            @Override
            public void onGetTimeLineEvent(List<EventBean> list) {
                list.forEach(e -> events.add(e.getCreateTime()));
            }

            @Override
            public void onShowProgressDialog() {
            }

            @Override
            public void onDismissProgressDialog() {
            }
        });
        return events;
    }

    @Test
    public void aCardDayIsDrawnFromTheDeviceAndPlaysFromWhereItIsLeft() {
        List<String> events = heardEvents();
        timeLine.setParam("dev1", 0, "", 1002, 7);
        // Loading takes this order: setParam, then initTimeLineView, then getTimeLineCalendar. The
        // loop then waits up to 100 × 50 ms = 5 s for the first events.
        timeLine.initTimeLineView();
        timeLine.getTimeLineCalendar();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            AppLauncher.runFor(50);
        }

        List<String> records = new ArrayList<>();
        // substring(11) drops the 11 characters of "yyyy-MM-dd ", leaving only the time. The
        // records come newest first.
        timeLine.timeLineVideoList.forEach(r -> records.add(r.getStartTime().substring(11) + "-" + r.getEndTime().substring(11)));
        assertEquals(Arrays.asList("18:45:00-18:50:00", "12:30:00-12:45:00", "08:00:00-08:10:00"), records);
        assertEquals(Arrays.asList(DAY + " 18:45:00", DAY + " 12:30:00", DAY + " 08:00:00"), events);
        // the newest record is where the line stands, and is played
        assertEquals(Arrays.asList("play " + DAY + " 18:45:00"), heard);
        // The scroll Y equals the position of the newest record's start, so the line stands
        // exactly on 18:45.
        assertEquals((int) timeLine.getPositionByTime(DAY + " 18:45:00"), timeLine.getScrollY());

        // one picture an event, each loaded from the card's picture of its time
        List<HMRoundedImageView> pictures = new ArrayList<>();
        for (int i = 0; i < timeLine.container.getChildCount(); i++) {
            pictures.add((HMRoundedImageView) timeLine.container.getChildAt(i));
        }
        assertEquals(3, pictures.size());
        // A drawable 16 px wide or less counts as not yet loaded, and the loop waits up to 5 s for
        // all three pictures.
        for (int i = 0; i < 100 && pictures.stream().anyMatch(p -> p.getDrawable().getIntrinsicWidth() <= 16); i++) {
            AppLauncher.runFor(50);
        }
        assertTrue(pictures.stream().allMatch(p -> p.getDrawable().getIntrinsicWidth() > 16));

        // a tap on the 12:30 picture plays it; a drag reports where it ends
        pictures.get(1).performClick();
        touch(timeLine, MotionEvent.ACTION_DOWN);
        timeLine.scrollTo(0, (int) timeLine.getPositionByTime(DAY + " 09:00:00"));
        touch(timeLine, MotionEvent.ACTION_UP);
        AppLauncher.runFor(300);
        assertEquals(Arrays.asList("play " + DAY + " 18:45:00", "play " + DAY + " 12:30:00", "drag",
                "scrolled to " + DAY + " 09:00:00"), heard);
    }

    @Test
    public void withFacesShownEventsBeforeAnyAlarmGetTheirOwnPictures() {
        List<String> events = heardEvents();
        // The flag is set before loading so that the pictures are built with faces shown.
        timeLine.showFaceImage = true;
        timeLine.setParam("dev1", 0, "", 1002, 7);
        timeLine.initTimeLineView();
        timeLine.getTimeLineCalendar();
        AppLauncher.runUntil(() -> !events.isEmpty(), 5000);
        // The extra 100 ms lets the pictures be added after the events are reported.
        AppLauncher.runFor(100);

        // the 18:45 and 12:30 events come before the 08:00 alarm, so no alarm is theirs:
        // the alarm gets its face picture, each of them a picture of its own
        assertEquals(3, timeLine.container.getChildCount());
    }

    @Test
    public void positionsCountDownFromTheEndOfTheDayAtTheScaleShown() {
        // A position is (24:00 minus the time) in hours, times scaleValue. So 23:00 is one hour
        // from the end and sits at exactly hour pixels.
        int hour = timeLine.scaleValue;
        assertEquals(0, (int) timeLine.getPositionByTime(DAY + " 24:00:00"));
        assertEquals(hour, (int) timeLine.getPositionByTime(DAY + " 23:00:00"));
        assertEquals(24 * hour, (int) timeLine.getPositionByTime(DAY + " 00:00:00"));
        // other days stand at the ends
        assertEquals(0, (int) timeLine.getPositionByTime("2026-01-06 03:00:00"));
        assertEquals(24 * hour, (int) timeLine.getPositionByTime("2026-01-04 03:00:00"));
        assertEquals(DAY + " 12:00:00", timeLine.timeAt(12 * hour));
        // choosing a download range the line stands lower: the time under it is earlier
        timeLine.setDownloading(true, hour);
        assertEquals(DAY + " 11:00:00", timeLine.timeAt(12 * hour));
        timeLine.setDownloading(false, 0);

        // Zooming by 3 makes the scale four times as large. 10:00 is 14 hours from the end, so its
        // position is 14 × 4 = 56 hours' worth of the old scale.
        timeLine.zoomIn(3, DAY + " 10:00:00");
        assertEquals(4 * hour, timeLine.scaleValue);
        assertEquals(56 * hour, (int) timeLine.getPositionByTime(DAY + " 10:00:00"));
    }

    @Test
    public void recordsAndEventsCloserThanTwoPixelsAreDrawnAsOne() {
        // at 60 px an hour two pixels are two minutes
        List<RecordBean> records = Arrays.asList(record(DAY + " 08:00:00", DAY + " 08:10:00"),
                record(DAY + " 08:11:00", DAY + " 08:20:00"), record(DAY + " 08:25:00", DAY + " 08:30:00"),
                record("2026-01-04 23:00:00", DAY + " 00:30:00"));
        List<String> drawn = new ArrayList<>();
        timeLine.mergeTimeLineList(DAY, records).forEach(r -> drawn.add(r.getStartTime().substring(11) + "-"
                + r.getEndTime().substring(11) + " " + r.getDuration()));
        assertEquals(Arrays.asList("08:25:00-08:30:00 300", "08:00:00-08:20:00 1200"), drawn);

        // At four times the scale, two pixels are 30 s, so the one-minute gap now keeps 08:00 and
        // 08:11 apart.
        timeLine.zoomIn(3, "");
        drawn.clear();
        timeLine.mergeTimeLineList(DAY, records).forEach(r -> drawn.add(r.getStartTime().substring(11)));
        assertEquals(Arrays.asList("08:25:00", "08:11:00", "08:00:00"), drawn);

        EventBean inner = event(DAY + " 12:01:00", DAY + " 12:02:00");
        // The inner event lies inside 12:00–12:05, so the two merge into one span that keeps the
        // outer times but carries the inner bean. The 13:00 span comes first because the newest
        // span comes first.
        List<MergeEventTime> spans = timeLine.mergeTimeEventList(DAY, Arrays.asList(
                event(DAY + " 12:00:00", DAY + " 12:05:00"), inner, event(DAY + " 13:00:00", DAY + " 13:00:20")));
        assertEquals(2, spans.size());
        assertEquals("12:00:00-12:05:00", spans.get(1).getStartTime() + "-" + spans.get(1).getEndTime());
        assertEquals(inner, spans.get(1).getEventBean());
    }
}
