/*
 * Tests HmDownloadVideoHelper through its callback. seen records the progress, saved and failed
 * reports in order, and merged keeps the files handed over on success. Each helper is built on the
 * Application of a freshly set-up MainActivity.
 */
package com.hm.bean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmDownloadVideoHelperTest {
    private final List<String> seen = new ArrayList<>();
    private final List<File> merged = new ArrayList<>();

    private HmDownloadVideoHelper helper(String deviceId) {
        Application app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        return new HmDownloadVideoHelper(app, deviceId, new HmDownloadTimeLineVideoCallback() {
            @Override public void onProgress(int progress) { seen.add("progress " + progress); }
            @Override public void onDownloadSuccess(String savePath, File[] childFileList) {
                // Keeps only the last two parts of the save path, so a test can expect
                // "album/<today>".
                seen.add("saved in " + new File(savePath).getParentFile().getName() + "/" + new File(savePath).getName());
                merged.addAll(List.of(childFileList));
            }
            @Override public void onDownloadFail(int code, String errMsg) { seen.add("failed " + code + " " + errMsg); }
        });
    }

    private static void runFor(Duration duration) {
        // Moves the main looper's clock on by the given duration and runs the delayed tasks that
        // fall due.
        shadowOf(getMainLooper()).idleFor(duration);
    }

    @Test
    public void cloudRecordsOfARangeAreDownloadedAndMergedIntoTheAlbum() throws Exception {
        HmDownloadVideoHelper helper = helper("dl-cam");
        // given the other way round, the range is put in order
        helper.downloadVideo("2024-05-01 10:05:00", "2024-05-01 10:00:00", 1003);
        runFor(Duration.ofSeconds(2));

        // Formatted with the default locale, the same way the expected folder name is formatted.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // half of the segment, then all of it
        assertTrue(seen.get(0).matches("progress [45][09]"));
        assertEquals(List.of("progress 100", "saved in album/" + today), seen.subList(1, seen.size()));
        assertEquals(1, merged.size());
        String video = new String(Files.readAllBytes(merged.get(0).toPath()), "ISO-8859-1");
        // The text shows the range in start-to-end order, so the reversed arguments were swapped.
        assertTrue(video.contains("cloud record of dl-cam channel 0 from 2024-05-01 10:00:00 to 2024-05-01 10:05:00"));
        helper.onDestroy();
    }

    @Test
    public void anEmptyRangeFailsAndKeepsTheHelperBusyUntilCancelled() {
        HmDownloadVideoHelper helper = helper("dl-empty");
        helper.downloadVideo("2024-05-01 10:00:00", "2024-05-01 10:00:00", 1002);
        runFor(Duration.ofSeconds(2));
        // The failed zero-length range leaves the helper busy, so this second call fails at once
        // without running the looper.
        helper.downloadVideo("2024-05-01 10:00:00", "2024-05-01 10:01:00", 1002);
        int err = ErrorEnum.ERR.intValue();
        assertEquals(List.of("failed " + err + " The total length is 0",
                "failed " + err + " The video is downloading, please wait for the download to complete"), seen);

        seen.clear();
        // Cancelling clears the busy state, after which the same one-minute range downloads.
        helper.cancelDownloadVideo();
        helper.downloadVideo("2024-05-01 10:00:00", "2024-05-01 10:01:00", 1002);
        runFor(Duration.ofSeconds(2));
        // seen.get(0) is a partial progress report, so completion and the save come at indexes 1
        // and 2.
        assertEquals("progress 100", seen.get(1));
        assertTrue(seen.get(2).startsWith("saved in album/"));
        helper.onDestroy();
    }
}
