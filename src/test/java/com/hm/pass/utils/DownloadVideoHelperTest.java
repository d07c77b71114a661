/*
 * Tests the helper that downloads the recordings behind events and merges them into one video
 * file. Progress and the outcome are reported through DownloadTimeLineVideoCallback. Results are
 * delivered on the main looper, so each test idles it for two simulated seconds before checking.
 * The second test also expects a failed merge to be reported once, with a following download
 * raising no second failure.
 */
package com.hm.pass.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoHelperTest {
    /**
     * Builds an event with a creation time and a 30 s duration; the merged video names each span
     * from the creation time to 30 s later.
     */
    private static EventBean event(String createTime) {
        EventBean event = new EventBean();
        event.setCreateTime(createTime);
        event.setDuration(30);
        return event;
    }

    @Test
    public void theRecordsOfTwoEventsAreMergedIntoOneVideo() throws Exception {
        Application app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        // Progress percentages and failure codes both land in progress, so a failure would show up
        // as an extra or unexpected entry.
        List<Integer> progress = new ArrayList<>();
        List<File> merged = new ArrayList<>();
        DownloadVideoHelper helper = new DownloadVideoHelper(app, "ev-cam", new DownloadTimeLineVideoCallback() {
            @Override public void onProgress(int percent) { progress.add(percent); }
            @Override public void onDownloadSuccess(String savePath, File[] files) { merged.addAll(List.of(files)); }
            @Override public void onDownloadFail(int code, String errMsg) { progress.add(code); }
        });
        helper.downloadVideo(List.of(event("2024-05-01 08:00:00"), event("2024-05-01 12:30:00")));
        // idleFor advances the looper clock by 2 s, running delayed posts as well as ready ones.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // each event is half of the whole
        assertEquals(4, progress.size());
        assertEquals(List.of(50, 100), List.of(progress.get(1), progress.get(3)));
        assertEquals(1, merged.size());
        // Decoding as ISO-8859-1 maps every byte to one char, so indexOf searches the raw file
        // content.
        String video = new String(Files.readAllBytes(merged.get(0).toPath()), "ISO-8859-1");
        int first = video.indexOf("from 2024-05-01 08:00:00 to 2024-05-01 08:00:30");
        int second = video.indexOf("from 2024-05-01 12:30:00 to 2024-05-01 12:30:30");
        // Both spans must be present, in event order.
        assertTrue(first >= 0 && second > first);
        // onDestroy is called at the end of each test.
        helper.onDestroy();
    }

    @Test
    public void aFailedMergeIsReportedAndTheNextDownloadIsAccepted() throws Exception {
        Application app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        List<String> failures = new ArrayList<>();
        DownloadVideoHelper helper = new DownloadVideoHelper(app, "ev-cam", new DownloadTimeLineVideoCallback() {
            @Override public void onProgress(int percent) { }
            @Override public void onDownloadSuccess(String savePath, File[] files) { }
            @Override public void onDownloadFail(int code, String errMsg) { failures.add(errMsg); }
        });
        helper.downloadVideo(List.of(event("2024-05-02 08:00:00")));
        // a second channel's record that is gone by the time of the merge
        helper.onRecordResult(0, new File(app.getCacheDir(), "gone@1.mp4").getPath());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This download starts after the failure was delivered; failures must still hold that one
        // entry, so the new request raises no further error.
        helper.downloadVideo(List.of(event("2024-05-02 09:00:00")));
        assertEquals(List.of("Video merge failed"), failures);
        helper.onDestroy();
    }
}
