/*
 * Checks that an album manager from the SDK answers calendar, video list, picture list and delete
 * requests for the days asked. One Seen object serves as callback for all four calls, turning each
 * answer into one text entry, so the assertions read the answers by call order after the main
 * looper runs.
 */
package com.evlevio.smarthome.viewer.api.album;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMAlbumManager;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmAlbumManagerTest {
    /** every answer, as text */
    static class Seen extends ArrayList<String> implements ICalendarCallback, IGetAlbumVideoListCallback,
            IGetAlbumPicListCallback, IResultCallback {
        public void onSuccess(List<String> days) { add(String.join(",", days)); }
        public void getAlbumVideoList(List<AIAlbumVideoBean> list) {
            List<String> texts = new ArrayList<>();
            for (AIAlbumVideoBean video : list) {
                // Date, file id and picture count go into one text, so a single pattern below can
                // check all three.
                texts.add(video.getDate() + " " + video.getVideoFileId() + " " + video.getPicList().size());
            }
            add(String.join(",", texts));
        }
        public void getAlbumPicList(List<AIAlbumPicBean> list) {
            List<String> texts = new ArrayList<>();
            list.forEach(pic -> texts.add(pic.getStartTime()));
            add(String.join(",", texts));
        }
        public void onSuccess() { add("ok"); }
        public void onError(int code) { add("error " + code); }
    }

    @Test
    public void albumCalendarVideosAndPicturesAreThoseOfTheAskedDays() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMAlbumManager album = HmSdk.Companion.getSdkInstance().newAlbumManager();
        Seen seen = new Seen();
        // The range crosses a month end; the expected calendar lists all four days, both ends
        // included.
        album.getAIBumRecordCalendar("album-cam", "2024-03-30", "2024-04-02", 0, seen);
        album.getAIBumPicList("album-cam", "2024-04-01", 0, 0, 10, 0, 0, seen);
        album.getAIBumDetailPictureList("album-cam", "2024-04-01", 10, 0, 0, 0, seen);
        album.deleteAlbumByDate("album-cam", "2024-04-01", seen);
        // The answers are posted to the main looper; idling runs them in the order the calls were
        // made, which is the order the assertions index.
        shadowOf(getMainLooper()).idle();

        assertEquals(4, seen.size());
        assertEquals("2024-03-30,2024-03-31,2024-04-01,2024-04-02", seen.get(0));
        for (String video : seen.get(1).split(",")) {
            // Each video's file id joins the device id, the day and a digit, and each video
            // carries two pictures.
            assertTrue(video, video.matches("2024-04-01 album-cam_2024-04-01_v\\d 2"));
        }
        String[] pictures = seen.get(2).split(",");
        // Guards that at least one picture came back before the loop checks each time's day.
        assertFalse(pictures[0].isEmpty());
        for (String time : pictures) {
            assertTrue(time, time.startsWith("2024-04-01 "));
        }
        assertEquals("ok", seen.get(3));
    }
}
