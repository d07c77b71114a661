/*
 * Opens a cloud stream and a local-file stream through the SDK's viewer stream and polls them for
 * decoded frames. The checks cover the stream description, frame size and timestamps, audio, pause
 * and resume, seeking, and closing. Stream state answers come through a callback that is
 * registered against the cloud handle as a BaseTask. Because frames are produced over time, each
 * check polls with await, which alternates a condition test with runFor steps. The states list is
 * a copy-on-write list so that answers can be read safely from any thread.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMViewerStreamTest {
    /**
     * Buffers for one 640×360 YUV420 picture: a full-size Y plane and quarter-size U and V planes
     * of 320×180 each.
     */
    private final byte[] y = new byte[640 * 360], u = new byte[320 * 180], v = new byte[320 * 180];
    /**
     * size receives width and height; info receives the picture's time in info[0] and its byte
     * count in info[1].
     */
    private final int[] size = new int[2], info = new int[4];

    @Test
    public void streamsOpenCarryTimedFramesPauseSeekAndClose() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMViewerStream streams = HmSdk.Companion.getSdkInstance().getStreamInstance();
        List<String> states = new CopyOnWriteArrayList<>();
        IMediaStreamStateCallback state = new IMediaStreamStateCallback() {
            @Override public void onSuccess(int id, VODTypeEnum type, int code) { states.add(id + " " + type + " " + code); }
            @Override public void onError(int id, VODTypeEnum type, int code) { states.add(id + " " + type + " error " + code); }
            @Override public void onError(int code) { states.add("error " + code); }
        };

        int cloud = streams.openCloudStream("s23-cam", 0, "2024-05-01 18:45:00");
        // Links the state callback to the cloud handle; the first state expected is CREATE with
        // code 0.
        NativeInternal.getInstance().addCallback(cloud, new BaseTask(cloud, BaseTask.TASK_TYPE_STREAM, state));
        await(() -> !states.isEmpty());
        assertEquals(List.of(cloud + " CREATE 0"), states);
        StreamDescBean desc = streams.getStreamDesc(cloud);
        assertEquals(640, desc.getVideoParam().getVideoWidth());
        assertEquals(AudioEncTypeEnum.PCM16, desc.getAudioParam().getEncType());

        // the first picture is at the asked time of day, in the reported size
        await(() -> streams.getYUV420DataWithHandle(cloud, y, u, v, size, info) == 0);
        assertEquals(640, size[0]);
        assertEquals(360, size[1]);
        // 18:45 is 67500 seconds into the day, so the time is 67,500,000 ms.
        assertEquals((18 * 3600 + 45 * 60) * 1000, info[0]);
        // The byte count is the Y plane plus two quarter-size planes: 230400 × 3 / 2 = 345600.
        assertEquals(640 * 360 * 3 / 2, info[1]);
        byte[] pcm = new byte[2048];
        int[] audio = new int[3];
        await(() -> streams.getAudioFrameWithHandle(cloud, pcm, audio) == 0);
        assertEquals(640, audio[1]);

        // paused, no frames come; resumed, the next one follows the first
        streams.pauseStreamWithHandle(cloud);
        // While the stream is paused, a frame read answers -1 even after 300 ms.
        runFor(300);
        assertEquals(-1, streams.getYUV420DataWithHandle(cloud, y, u, v, size, info));
        streams.resumeStreamWithHandle(cloud);
        await(() -> streams.getYUV420DataWithHandle(cloud, y, u, v, size, info) == 0);
        // After resuming, the next picture is 66 ms after the first one.
        assertEquals((18 * 3600 + 45 * 60) * 1000 + 66, info[0]);

        // a local file plays on from where it is sought
        int file = streams.openLocalRecordStream("/sdcard/rec.mp4");
        streams.getStreamDesc(file);
        // The seek takes seconds, and the next picture's time is reported in ms: 90 s gives
        // 90,000.
        assertTrue(streams.seekLocalFileStream(file, 90));
        await(() -> streams.getYUV420DataWithHandle(file, y, u, v, size, info) == 0);
        assertEquals(90_000, info[0]);

        // closed, a stream has no frames and can't be sought
        streams.closeStreamWithHandle(cloud);
        streams.closeStreamWithHandle(file);
        // The pause gives closing time to take effect before the handles are probed.
        runFor(100);
        assertEquals(-1, streams.getVideoDataWithHandle(cloud, new byte[4096], info));
        // Seeking a closed file stream answers false.
        assertFalse(streams.seekLocalFileStream(file, 10));
    }

    /**
     * Tests the condition before each 10 ms step and fails once 5000 ms have been counted, so a
     * condition that is already true costs no waiting.
     */
    private static void await(BooleanSupplier condition) {
        for (int waited = 0; !condition.getAsBoolean(); waited += 10) {
            assertTrue("timed out", waited < 5000);
            runFor(10);
        }
    }

}
