/*
 * Checks the message and event manager's list, calendar, image and download calls, and a cloud
 * repository called from Java as suspend functions. The callback classes are inner, so they all
 * append to the one answers list, each answer as a list of texts and each error as a one-item
 * list, and the assertions pick answers by call order after the main looper runs. The repository
 * test passes Result objects as continuations and reads what they were resumed with.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.hm.HmSdk;
import com.hm.bean.HmResponse;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMMessageEventManagerTest {
    private static final HMRecordTypeEnum CLOUD = HMRecordTypeEnum.CLOUD_RECORD_TYPE;
    private static final HMRecordTypeEnum LOCAL = HMRecordTypeEnum.LOCAL_RECORD_TYPE;

    /** every answer: a list as the texts of its items (days, times), an error as "error <code>" */
    private final List<List<String>> answers = new ArrayList<>();

    /**
     * Maps each item to text in list order; the assertions rely on that order.
     */
    private static <T> List<String> texts(List<T> list, Function<T, String> text) {
        List<String> texts = new ArrayList<>();
        list.forEach(item -> texts.add(text.apply(item)));
        return texts;
    }

    /**
     * Shared error handling: an error becomes a one-item list, so it takes one slot like any
     * answer.
     */
    private abstract class Answer implements IBaseCallback {
        public void onError(int code) { answers.add(List.of("error " + code)); }
    }

    /**
     * One class answers three callback kinds: day lists pass through as they are, and events
     * become their time and device id.
     */
    private class Days extends Answer implements ICalendarCallback, IImageCalendarCallback, IEventListCallback {
        public void onSuccess(List<String> days) { answers.add(days); }
        public void onSuccess(boolean tryAgain, List<EventBean> list) { answers.add(texts(list, e -> e.getCreateTime() + " " + e.getDeviceId())); }
    }

    private class Records extends Answer implements IRecordListCallback {
        public void onSuccess(List<RecordBean> list) { answers.add(texts(list, r -> r.getStartTime() + " ~ " + r.getEndTime())); }
    }

    private class Images extends Answer implements IImageListCallback {
        public void onSuccess(List<ImageBean> list) { answers.add(texts(list, ImageBean::getImageTime)); }
    }

    /**
     * Fails on an empty list first, since the forEach alone would pass on one.
     */
    private static void allStartWith(String prefix, List<String> texts) {
        assertFalse(texts.isEmpty());
        texts.forEach(text -> assertTrue(text, text.startsWith(prefix)));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A fresh manager per test, made after the activity sets the SDK up in start.
     */
    private IHMMessageEventManager messages;

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        messages = HmSdk.Companion.getSdkInstance().newMessageInstance();
    }

    @Test
    public void listsLieInsideTheAskedDayAndCalendarsRunUpToToday() {
        // Asked from a time of day, not a day alone; the check below compares each record's end
        // with it.
        messages.getRecordList("msg-cam", "2024-03-05 12:00:00", 10, false, LOCAL, new Records());
        messages.getRecordList("msg-cam", "2024-03-06", 0, true, CLOUD, new Records());
        messages.getEventList("msg-cam", "2024-03-05", CLOUD, new Days());
        messages.getCloudImageList("msg-cam", "2024-03-07", new Images());
        messages.getLocalImageList("msg-cam", SnapTypeEnum.AUTO, "2024-03-08", 2, new Images());
        messages.getRecordCalender("msg-cam", "2024-02", LOCAL, new Days());
        messages.getImageCalendar("msg-cam", "2024-02-10", CLOUD, new Days());
        messages.getEventCalendar("msg-cam", "2024-02", LOCAL, new Days());
        // One idle runs all eight answers, in call order.
        shadowOf(getMainLooper()).idle();

        assertEquals(8, answers.size());
        // local records from the asked time on: each ends after 12:00
        allStartWith("2024-03-05 ", answers.get(0));
        // The times compare as strings: the fixed yyyy-MM-dd HH:mm:ss form makes that order the
        // time order.
        answers.get(0).forEach(r -> assertTrue(r, r.split(" ~ ")[1].compareTo("2024-03-05 12:00:00") > 0));
        allStartWith("2024-03-06 ", answers.get(1));
        // events of the day, each given the asked device
        allStartWith("2024-03-05 ", answers.get(2));
        answers.get(2).forEach(e -> assertTrue(e, e.endsWith(" msg-cam")));
        allStartWith("2024-03-07 ", answers.get(3));
        allStartWith("2024-03-08 ", answers.get(4));
        // The 2 passed to getLocalImageList shows here as the number of images.
        assertEquals(2, answers.get(4).size());
        // calendars: the days from the asked one up to today, the last year's at most
        for (List<String> days : answers.subList(5, 8)) {
            // The first day is the day after the same date a year ago and the last is today, so at
            // most a year of days.
            assertEquals(LocalDate.now().minusYears(1).plusDays(1).toString(), days.get(0));
            assertEquals(LocalDate.now().toString(), days.get(days.size() - 1));
        }
    }

    @Test
    public void imageIsWrittenAtTheGivenPathAndRecordDownloadReportsProgressToTheEnd() throws Exception {
        List<String> seen = new ArrayList<>();
        // The pics folder does not exist yet; the image is expected at exactly this path, folder
        // included.
        File image = new File(folder.getRoot(), "pics/ev1.jpg");
        messages.getCloudImage("msg-cam", "ev1", image.getPath(), new IImageCloudDataCallback() {
            public void onSuccess(String path) { seen.add(path); }
            public void onError(int code) { seen.add("error " + code); }
        });
        File dir = folder.newFolder("records");
        // A ten-minute local record, written into the given folder.
        messages.downloadRecord("msg-cam", "2024-03-05 08:00:00", "2024-03-05 08:10:00", dir.getPath(), LOCAL,
                new IDownloadProgressCallback() {
                    public void onDownloadProgress(int done, int total) { seen.add(done + "/" + total); }
                    public void onError(int code) { seen.add("error " + code); }
                });
        shadowOf(getMainLooper()).idle();

        byte[] jpeg = Files.readAllBytes(image.toPath());
        // The first two bytes, combined big-endian, must form FF D8, the start-of-image marker
        // every JPEG begins with.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        File[] records = dir.listFiles();
        assertEquals(1, records.length);
        int size = (int) records[0].length();
        // The image path comes first, then two progress reports: half, by integer division, then
        // all; a 1001-byte file gives 500/1001 then 1001/1001.
        assertEquals(List.of(image.getPath(), size / 2 + "/" + size, size + "/" + size), seen);
        // The download flag is expected back to false once the record is done.
        assertFalse(NativeInternal.downloading);
    }

    /** a suspend function's result, delivered to resumeWith */
    static class Result implements Continuation<Object> {
        Object value;
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        /**
         * For a successful call Kotlin passes the value itself, not wrapped, so the casts below
         * read it directly.
         */
        public void resumeWith(Object result) { value = result; }
    }

    @Test
    public void cloudRepositoryGivesEventsAndRecordsNewestFirst() {
        // The repository is a single instance reached through its companion.
        CloudMessageRepository repository = CloudMessageRepository.Companion.getINSTANCE();
        Result events = new Result(), records = new Result(), calendar = new Result();
        // From Java a suspend function takes its continuation as the last argument; the answer
        // lands in value.
        repository.getCloudEventList("msg-cam", "2024-03-05", events);
        repository.getRecordList("msg-cam", "2024-03-05", CLOUD, records);
        repository.getCloudCalendar("msg-cam", calendar);
        shadowOf(getMainLooper()).idle();

        // Events arrive as a Pair; the second element is the list.
        List<String> times = texts(((Pair<Boolean, List<EventBean>>) events.value).getSecond(), EventBean::getCreateTime);
        allStartWith("2024-03-05 ", times);
        List<String> newestFirst = new ArrayList<>(times);
        // Sorting a copy in descending order must reproduce the list, so the answer is already
        // newest first.
        newestFirst.sort((a, b) -> b.compareTo(a));
        assertEquals(newestFirst, times);
        List<String> starts = texts((List<RecordBean>) records.value, RecordBean::getStartTime);
        allStartWith("2024-03-05 ", starts);
        newestFirst = new ArrayList<>(starts);
        newestFirst.sort((a, b) -> b.compareTo(a));
        assertEquals(newestFirst, starts);
        // the cloud calendar is always asked from 2024-01-01 (see HMMessageEventManager): up to today
        HmResponse<List<String>> days = (HmResponse<List<String>>) calendar.value;
        assertTrue(days.isSuccess());
        // The calendar answer is wrapped in an HmResponse; its last day is today.
        assertEquals(LocalDate.now().toString(), days.getData().get(days.getData().size() - 1));
    }
}
