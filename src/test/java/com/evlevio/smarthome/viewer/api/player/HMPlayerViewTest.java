/*
 * Hosts an HMPlayerView in MainActivity and plays a camera's live stream, then a card record. It
 * checks the creation and first-frame callbacks, the GL drawing surface, and the play times
 * reported by the card record. It also checks that a live stream asked for while the camera is
 * offline starts once the camera comes online. Waits go through runUntil with an 8000 ms limit,
 * and event lists are copy-on-write so that callbacks from any thread can add to them.
 */
package com.evlevio.smarthome.viewer.api.player;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static com.ixvevan.grus_home_viewer.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.hm.HmSdk;
import com.hm.pass.bean.SubDeviceBean;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The second player as a caller's screen hosts it: a camera's live stream, then its card record.
 */
@RunWith(RobolectricTestRunner.class)
public class HMPlayerViewTest {

    @Test
    public void liveStreamShowsItsFirstFrameAndACardRecordReportsItsPlayTime() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HMPlayerView view = new HMPlayerView(activity);
        // Gives the view an exact 1080×607 size and layout before the stream starts.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(607, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 607);
        // Subscribes the camera as ONLINE, so the live stream can start without waiting for the
        // device.
        HmSdk.Companion.getSdkInstance().addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), "pv-cam", "token"));
        List<String> events = new CopyOnWriteArrayList<>();
        // The callbacks are: created, first frame, and a stream-state callback that this test
        // ignores.
        view.initStream("pv-cam", 0, VRMode.None, () -> events.add("created"), () -> events.add("first frame"), (stream, type, code) -> { });
        view.startRealTimeStream(1, progress -> { });
        assertTrue(runUntil(() -> events.contains("first frame"), 8000));
        assertEquals("created", events.get(0));
        // Playback uses a GLSurfaceView as the view's first child.
        assertTrue(view.getChildAt(0) instanceof GLSurfaceView);

        // the card record from 12:30: its pictures' times, in milliseconds of the day
        List<Long> times = new CopyOnWriteArrayList<>();
        view.startRecordStream("2024-05-01 12:30:00", times::add);
        assertTrue(runUntil(() -> times.size() >= 3, 8000));
        // The card record reports its own first frame, so "first frame" appears once per stream.
        assertEquals(2, Collections.frequency(events, "first frame"));
        // 12:30 is 750 minutes into the day: 750 × 60,000 = 45,000,000 ms.
        long start = (12 * 60 + 30) * 60_000L;
        // The first picture must fall within 2000 ms after the asked start.
        assertTrue("first " + times.get(0), times.get(0) >= start && times.get(0) < start + 2000);
        // Times must strictly increase over the first three pictures.
        assertTrue(times + " go forward", times.get(2) > times.get(1) && times.get(1) > times.get(0));

        view.stopStream();
        view.destroy();
    }

    @Test
    public void aVrStreamGetsItsDrawingSurface() {
        HMPlayerView view = new HMPlayerView(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A VR mode also gets a GLSurfaceView right after initStream, with no stream started.
        view.initStream("pv-cam", 0, VRMode.SideHemisphereCamber, () -> { }, () -> { }, (stream, type, code) -> { });
        assertTrue(view.getChildAt(0) instanceof GLSurfaceView);
        view.destroy();
    }

    @Test
    public void cameraOfflineWhenItsLiveStreamIsAskedPlaysOnceItConnects() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HMPlayerView view = new HMPlayerView(activity);
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        // Marks the camera offline and calls runFor(0) before the stream is asked for.
        sdk.setDeviceOnlineStatus("pv-away", DeviceStatusEnum.OFFLINE);
        runFor(0);
        List<String> events = new CopyOnWriteArrayList<>();
        view.initStream("pv-away", 0, VRMode.None, () -> events.add("created"), () -> events.add("first frame"), (stream, type, code) -> { });
        view.startRealTimeStream(1, progress -> { });
        // While the camera stays offline, neither created nor first frame is reported within 500
        // ms.
        runFor(500);
        assertTrue(events.isEmpty());

        // Going online is enough for the stream that was already asked for to start and show a
        // frame.
        sdk.setDeviceOnlineStatus("pv-away", DeviceStatusEnum.ONLINE);
        assertTrue(runUntil(() -> events.contains("first frame"), 8000));
        view.destroy();
    }
}
