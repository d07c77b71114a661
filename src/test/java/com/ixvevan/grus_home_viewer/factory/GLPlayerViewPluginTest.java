/*
 * Drives the gl_player_view platform view through the PlatformViewTest helpers: open creates the
 * view for a device id, call sends a method on its channel, and reply, out, await and awaitCount
 * read and wait on the recorded Dart traffic. Live, cloud and SD-card playback are checked through
 * first-frame events, stream widths, the plugin's play-time fields (read by reflection) and
 * AudioDevice state. Record lists, calendars, downloads and the controller channel that routes
 * calls by viewId are checked as well. Seek and speed checks rely on play times given in
 * milliseconds of the day.
 */
package com.ixvevan.grus_home_viewer.factory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.ui.gl.GLPlayerView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartDriver;

/**
 * The gl_player_view platform view, driven as Dart drives it: created with a deviceId, then
 * methods on its channel; results come back on the main looper from the player's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public class GLPlayerViewPluginTest extends PlatformViewTest {
    /**
     * The view id goes to the base class and into the channel name, and controller calls must
     * carry this id to reach the view.
     */
    private static final int VIEW_ID = 7;
    private static final String CHANNEL = "com.ixvevan.grus_home_viewer/gl_player_view_" + VIEW_ID;

    public GLPlayerViewPluginTest() {
        super("gl_player_view", VIEW_ID);
    }

    @Test
    public void liveStreamShowsFramesSwitchesQualityPlaysAudioAndTalks() throws Exception {
        open("cam-live");
        call("startRealTimeStream", "{\"streamIndex\":0}");
        // Each new stream shows its own first frame, so the count of onFirstFrameShow lines tells
        // how many streams have started.
        awaitCount("onFirstFrameShow", 1);
        assertTrue(out.contains("dart <- " + CHANNEL + " onStreamCreated null"));
        IHMViewerStream streams = HMViewerSdk.getInstance().getStreamInstance();
        // Stream index 0 is 640 pixels wide, while index 1 below is 320.
        assertEquals(640, streams.getStreamDesc(player().getCurrStreamId()).getVideoParam().getVideoWidth());

        // the other quality is the smaller picture, on a new stream that shows its own first frame
        call("switchStream", "{\"streamIndex\":1}");
        awaitCount("onFirstFrameShow", 2);
        assertEquals(320, streams.getStreamDesc(player().getCurrStreamId()).getVideoParam().getVideoWidth());

        // unmuted, the live G.711 audio is decoded and played through the AudioTrack
        assertSoundPlaysUntilMuted();

        // talk opens a push stream to the device and closes it again
        call("startTalk", "{}");
        // While talking, AudioDevice holds a push stream id above 0 and is recording. stopTalk
        // sets the id back to 0 and stops recording.
        await(() -> AudioDevice.getInstance().revStreamId > 0 && AudioDevice.getInstance().recording);
        call("stopTalk", "{}");
        await(() -> AudioDevice.getInstance().revStreamId == 0 && !AudioDevice.getInstance().recording);

        // once other viewers hold every connection of the device, a new stream reports EXCEED_LIMIT
        call("stopStream", "{}");
        await(() -> player().getCurrStreamId() == 0);
        // Four more live streams on the same device, opened directly through the SDK, take up the
        // connections before the view tries again.
        int[] others = new int[4];
        for (int i = 0; i < others.length; i++) {
            others[i] = streams.openLiveStream("cam-live", 1, 0, 1);
        }
        call("startRealTimeStream", "{\"streamIndex\":1}");
        await(() -> out.stream().anyMatch(line -> line.contains(" onMediaStatus ")));
        // The extra streams are closed once the status has arrived, so later tests are not blocked
        // by them.
        for (int other : others) {
            streams.closeStreamWithHandle(other);
        }
        String status = out.stream().filter(line -> line.contains(" onMediaStatus ")).findFirst().get();
        // Status 3 is the refusal, and it is reported with the player's current stream id.
        assertEquals("dart <- " + CHANNEL + " onMediaStatus {\"streamId\":\"" + player().getCurrStreamId() + "\",\"status\":3}", status);
    }

    @Test
    public void cloudPlaybackSeeksThirtySecondsChangesSpeedPausesAndResumes() throws Exception {
        open("cam-cloud");
        call("startCloudStream", "{\"startTime\":\"2024-05-01 08:00:00\",\"endTime\":\"2024-05-01 08:10:00\"}");
        // The reply comes at once with a null result, while the frames arrive later as events.
        assertEquals("reply " + CHANNEL + " startCloudStream success null", reply("startCloudStream"));
        awaitCount("onFirstFrameShow", 1);
        // At 08:00:00 the day time is 8 × 3,600,000 = 28,800,000 ms, and the first frames fall
        // within 2 s of that.
        await(() -> playTime("currentCouldTime") > 28_800_000L);
        assertTrue(playTime("currentCouldTime") < 28_800_000L + 2_000);

        long before = playTime("currentCouldTime");
        call("seekCloudRight", "{}");
        awaitCount("onFirstFrameShow", 2);
        // The lower bound rounds down to whole seconds. For example, before = 28,800,640 gives at
        // least 28,830,000, and the next line caps it below 28,831,640.
        await(() -> playTime("currentCouldTime") >= (before + 30_000) / 1000 * 1000);
        assertTrue(playTime("currentCouldTime") < before + 30_000 + 1_000);

        long right = playTime("currentCouldTime");
        call("seekCloudLeft", "{}");
        awaitCount("onFirstFrameShow", 3);
        await(() -> playTime("currentCouldTime") < right);
        // The left seek lands at most 30 s before the previous time, rounded down to a whole
        // second.
        assertTrue(playTime("currentCouldTime") >= (right - 30_000) / 1000 * 1000);

        // at double speed the play time runs about twice as fast as before
        long normal = playTime("currentCouldTime");
        runFor(1000);
        // normal is how far the play time moved during one second at normal speed.
        normal = playTime("currentCouldTime") - normal;
        call("startStreamPlayScale", "{\"scale\":2,\"timeLineSpeed\":2.0}");
        // The 100 ms wait lets the new scale take hold before fast is measured.
        runFor(100);
        long fast = playTime("currentCouldTime");
        runFor(1000);
        // At double speed, one second must move the time more than 1.5 × normal, for example more
        // than 1500 ms if normal was 1000.
        assertTrue(playTime("currentCouldTime") - fast > normal * 3 / 2);

        // paused, the play time stands still; resumed, it runs on
        call("pauseRecordStream", "{}");
        // The 200 ms wait lets frames already in flight land, so the next 500 ms must show no
        // change at all.
        runFor(200);
        long paused = playTime("currentCouldTime");
        runFor(500);
        assertEquals(paused, playTime("currentCouldTime"));
        call("resumeRecordStream", "{}");
        await(() -> playTime("currentCouldTime") > paused);
    }

    @Test
    public void cloudStreamEndsAtItsEndTimeWithPlayEnd() throws Exception {
        open("cam-end");
        // The window is one second long, so playback runs past its end almost at once.
        call("startCloudStream", "{\"startTime\":\"2024-05-01 08:09:58\",\"endTime\":\"2024-05-01 08:09:59\"}");
        awaitCount("onFirstFrameShow", 1);
        // the frames pass 08:09:59 within about two seconds: the player closes the stream
        await(() -> out.stream().anyMatch(line -> line.contains(" onMediaStatus ")));
        // Status 0 marks the end. lastStreamId reads the id from the event, because the player's
        // own id is reset to 0.
        assertTrue(out.contains("dart <- " + CHANNEL + " onMediaStatus {\"streamId\":\"" + lastStreamId() + "\",\"status\":0}"));
        await(() -> player().getCurrStreamId() == 0);
    }

    @Test
    public void sdCardPlaybackSeeksThirtySecondsBothWays() throws Exception {
        open("cam-card");
        // 12:30:00 is 12.5 × 3,600,000 = 45,000,000 ms of the day.
        call("startLocalRecordStream", "{\"startTime\":\"2024-05-01 12:30:00\",\"endTime\":\"2024-05-01 12:45:00\"}");
        awaitCount("onFirstFrameShow", 1);
        await(() -> playTime("currentLocalTime") > 45_000_000L);
        assertTrue(playTime("currentLocalTime") < 45_000_000L + 2_000);

        long before = playTime("currentLocalTime");
        call("seekLocalRight", "{}");
        awaitCount("onFirstFrameShow", 2);
        await(() -> playTime("currentLocalTime") >= (before + 30_000) / 1000 * 1000);
        assertTrue(playTime("currentLocalTime") < before + 30_000 + 1_000);

        long right = playTime("currentLocalTime");
        call("seekLocalLeft", "{}");
        awaitCount("onFirstFrameShow", 3);
        await(() -> playTime("currentLocalTime") < right);
        assertTrue(playTime("currentLocalTime") >= (right - 30_000) / 1000 * 1000);
    }

    @Test
    public void calendarsAndRecordListsAnswerWhatTheDeviceHasForTheDay() throws Exception {
        open("cam-list");
        call("getCloudRecordList", "{\"calendarSelect\":\"2024-05-01\"}");
        // Durations are whole seconds given as strings: 600, 900 and 300 for the 10, 15 and 5
        // minute records.
        assertEquals("reply " + CHANNEL + " getCloudRecordList success ["
                + "{\"startTime\":\"2024-05-01 08:00:00\",\"duration\":\"600\",\"endTime\":\"2024-05-01 08:10:00\"},"
                + "{\"startTime\":\"2024-05-01 12:30:00\",\"duration\":\"900\",\"endTime\":\"2024-05-01 12:45:00\"},"
                + "{\"startTime\":\"2024-05-01 18:45:00\",\"duration\":\"300\",\"endTime\":\"2024-05-01 18:50:00\"}]",
                reply("getCloudRecordList"));
        // the card's list is asked for the whole day of the start time
        call("getLocalRecordList", "{\"startTime\":\"2024-05-02 13:00:00\",\"endTime\":\"2024-05-02 23:00:00\"}");
        assertTrue(reply("getLocalRecordList").startsWith("reply " + CHANNEL + " getLocalRecordList success [{\"startTime\":\"2024-05-02 08:00:00\""));

        // the card's calendar is the last thirty days, the cloud's the days since the asked one
        // (2024-05-01) within the last year
        call("getLocalRecordCalendar", "{\"selectedDate\":\"2024-05-01\"}");
        LocalDate today = LocalDate.now();
        assertTrue(reply("getLocalRecordCalendar").contains("[\"" + today.minusDays(30) + "\","));
        assertTrue(reply("getLocalRecordCalendar").endsWith(",\"" + today + "\"]"));
        assertEquals(31, reply("getLocalRecordCalendar").split(",").length);
        call("getCloudRecordCalendar", "{\"calendarSelect\":\"2024-05-01\"}");
        // startFirstCloudStream answers with the same date list as getCloudRecordCalendar.
        call("startFirstCloudStream", "{\"calendarSelect\":\"2024-05-01\"}");
        assertTrue(reply("getCloudRecordCalendar").contains("[\"" + today.minusYears(1).plusDays(1) + "\","));
        assertTrue(reply("getCloudRecordCalendar").endsWith(",\"" + today + "\"]"));
        assertEquals(reply("getCloudRecordCalendar").replace("getCloudRecordCalendar", "startFirstCloudStream"),
                reply("startFirstCloudStream"));
        // a day after today has no days to list
        call("getCloudRecordCalendar", "{\"calendarSelect\":\"" + today.plusDays(1) + "\"}");
        // A selected day after today leaves the range empty.
        assertEquals("reply " + CHANNEL + " getCloudRecordCalendar success []", reply("getCloudRecordCalendar"));
    }

    @Test
    public void cloudDownloadReportsProgressAndLeavesTheMergedFile() throws Exception {
        open("cam-down");
        // The start time comes after the end time here, yet the merged file below covers the span
        // in the right order.
        call("downCloudRecord", "{\"startTime\":\"2024-05-01 08:05:00\",\"endTime\":\"2024-05-01 08:00:00\"}");
        assertEquals("reply " + CHANNEL + " downCloudRecord success null", reply("downCloudRecord"));
        await(() -> out.contains("dart <- " + CHANNEL + " onDownloadSuccess {\"percent\":100}"));
        // Progress is reported at 50 percent on the way to 100.
        assertTrue(out.contains("dart <- " + CHANNEL + " onDownloadSuccess {\"percent\":50}"));

        // The merged file goes to an album folder named after today's date under the app's
        // external files directory.
        File album = activity.getExternalFilesDir("album/" + LocalDate.now());
        await(() -> album.listFiles((dir, name) -> name.endsWith(".mp4")).length > 0);
        File merged = album.listFiles((dir, name) -> name.endsWith(".mp4"))[0];
        byte[] bytes = Files.readAllBytes(merged.toPath());
        // Bytes 4 to 11 of an MP4 file hold the "ftyp" box type and the "isom" brand.
        assertArrayEquals("ftypisom".getBytes(StandardCharsets.US_ASCII), java.util.Arrays.copyOfRange(bytes, 4, 12));
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1)
                .contains("cloud record of cam-down channel 0 from 2024-05-01 08:00:00 to 2024-05-01 08:05:00"));
    }

    @Test
    public void controllerForwardsByViewIdAndRefusesUnknownViews() throws Exception {
        open("cam-ctl");
        String controller = "com.ixvevan.grus_home_viewer/gl_player_view_controller";
        // With no viewId the call gets INVALID_ARGUMENT, and an unknown id such as 99 gets
        // INVALID_VIEW_ID. The real id works until dispose, after which it is unknown too.
        dart.callFromDart(controller, "stopStream", DartDriver.fromJson("{}"));
        dart.callFromDart(controller, "stopStream", DartDriver.fromJson("{\"viewId\":99}"));
        dart.callFromDart(controller, "stopStream", DartDriver.fromJson("{\"viewId\":" + VIEW_ID + "}"));
        dart.callFromDart(controller, "dispose", DartDriver.fromJson("{\"viewId\":" + VIEW_ID + "}"));
        dart.callFromDart(controller, "stopStream", DartDriver.fromJson("{\"viewId\":" + VIEW_ID + "}"));
        assertEquals(List.of(
                "reply " + controller + " stopStream error INVALID_ARGUMENT 视图ID不能为空",
                "reply " + controller + " stopStream error INVALID_VIEW_ID 找不到对应的视图",
                "reply " + controller + " stopStream success null",
                "reply " + controller + " dispose success null",
                "reply " + controller + " stopStream error INVALID_VIEW_ID 找不到对应的视图"),
                out.stream().filter(line -> line.startsWith("reply " + controller)).toList());
    }

    private GLPlayerView player() {
        // The platform view is a ViewGroup whose first child is the GLPlayerView.
        return (GLPlayerView) ((ViewGroup) view.getView()).getChildAt(0);
    }

    private int lastStreamId() {
        // Takes the streamId digits out of the first onMediaStatus line in out.
        String line = out.stream().filter(l -> l.contains(" onMediaStatus ")).findFirst().get();
        return Integer.parseInt(line.replaceAll(".*\"streamId\":\"(\\d+)\".*", "$1"));
    }

    /** the play time (milliseconds of the day) the view last heard from its stream */
    private long playTime(String field) {
        try {
            // The play-time fields are private fields of the plugin, so they are read by
            // reflection using the names as given.
            Field f = GLPlayerViewPlugin.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getLong(view);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of giving a made-up time.
            throw new AssertionError(e);
        }
    }
}
