/*
 * Drives the render view through four cases: a fisheye stream in a VR mode turned by drag,
 * joystick and pinch; a camera that must stay asleep when its view is destroyed right after
 * starting; a cloud stream started after a data reset; and a swipe after a pinch on a PTZ camera.
 * The test calls the renderer's surface and draw callbacks itself, then reads the latest logged
 * frame state through a regex. Polling helpers from the app launcher advance time until an event
 * arrives. Reflection reaches the view's private impl to get its renderer and render thread.
 */
package com.evlevio.smarthome.viewer.api.ui;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static com.ixvevan.grus_home_viewer.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evlevio.smarthome.viewer.business.impl.MediaRenderViewImpl;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.zaldazo.VideoRenderer;

/**
 * The render view as the timeline screen uses it, on a fisheye camera in a VR mode. Robolectric
 * runs no GL thread: the test does its part (surface created and sized, frames drawn), and reads
 * the view the VR renderer drew from the SDK log, where the native stand-in writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HMMediaRenderViewTest {
    /**
     * Matches a whole log line for a frame in display mode 1. Groups 1 to 5 capture yaw, pitch,
     * zoom and texture width and height. Only pitch may be negative, and matches() requires the
     * entire line to fit.
     */
    private static final Pattern SHOWN = Pattern.compile("vr display mode=1 yaw=([\\d.]+) pitch=([-\\d.]+) zoom=([\\d.]+) texture=(\\d+)x(\\d+)");

    @Test
    public void fisheyeStreamTurnsWithADragAndTheVirtualJoystickAndZoomsWithAPinch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HMMediaRenderView view = new HMMediaRenderView(activity, "vr-fish");
        // Measured and laid out by hand at 1080 x 607, so the view has real bounds even though it
        // is never added to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(607, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 607);
        // A CopyOnWriteArrayList, so runUntil can read it while another thread adds events.
        List<String> events = new CopyOnWriteArrayList<>();
        view.initStream("vr-fish", VRMode.SideHemisphereCamber, () -> events.add("created"), () -> events.add("first frame"), (stream, type, code) -> { });
        view.startRealTimeStream(0, progress -> { });
        assertTrue(runUntil(() -> events.contains("created"), 8000));

        // The renderer is fetched only after the created event.
        VideoRenderer renderer = impl(view).vrRenderer;
        // The surface callbacks take null GL handles and run in the order a GL surface would use
        // them: created first, then changed to the view's size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 607);
        // Every poll draws one frame, so frames keep being produced until the first-frame event
        // arrives or 8 s pass.
        assertTrue(runUntil(() -> {
            renderer.onDrawFrame(null);
            return events.contains("first frame");
        }, 8000));
        Matcher shown = lastShown();
        assertEquals("0.0", shown.group(1));
        // The texture reports 640 x 360, not the 1080 x 607 surface size.
        assertEquals("640x360", shown.group(4) + "x" + shown.group(5));

        // a slow drag of 100 px to the right turns the view about 8 degrees to the left
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // The move comes 2000 ms after the down, spread over 100 px.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 600, 300, 0));
        // One draw is needed before the log holds the yaw the drag produced.
        renderer.onDrawFrame(null);
        float yaw = Float.parseFloat(lastShown().group(1));
        // Turning left from 0 wraps below 360, so about 8 degrees to the left reads between 350
        // and 352.5.
        assertTrue("yaw " + yaw, yaw > 350 && yaw < 352.5f);

        view.simulatorVirtualJoysticControl(VRVirtualJoysticDirection.Up);
        // runFor(0) lets queued work run before the draw that logs the pitch of one Up step, 5.
        runFor(0);
        renderer.onDrawFrame(null);
        assertEquals("5.0", lastShown().group(2));

        // a wide pinch zooms in as far as the pinch range goes (5)
        down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // The second finger's pointer index, 1, is shifted into the action's index bits, as
        // Android encodes a non-first ACTION_POINTER_DOWN. The fingers start 40 px apart.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500, 540));
        // The fingers spread from 40 px to 900 px apart, a ratio of 22.5, well past the upper
        // limit.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 100, 1000));
        renderer.onDrawFrame(null);
        // Zoom is logged with two decimals.
        assertEquals("5.00", lastShown().group(3));

        view.stopStream();
        view.destroy();
    }

    @Test
    public void aBatteryCameraFallsAsleepWhenItsViewIsDestroyedWhileWaking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HMMediaRenderView view = new HMMediaRenderView(activity, "lp-door");
        view.initStream("lp-door", VRMode.None, () -> { }, () -> { }, (stream, type, code) -> { });
        view.startRealTimeStream(0, progress -> { });
        // destroy() follows the start call before any looper time passes, so the start is still
        // under way when the view goes.
        view.destroy();

        // no stream is opened and no keep-alive sent for the view that is gone
        runFor(6000);
        assertEquals(DeviceStatusEnum.SLEEP, HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getCurrDeviceStatus("lp-door"));
    }

    @Test
    public void aCloudStreamAfterTheDataIsClearedGetsARunningRenderThread() throws Exception {
        HMMediaRenderView view = new HMMediaRenderView(Robolectric.buildActivity(MainActivity.class).setup().get(), "pv-cam");
        List<String> events = new CopyOnWriteArrayList<>();
        view.initStream("pv-cam", VRMode.None, () -> events.add("created"), () -> { }, (stream, type, code) -> { });
        // The data and callbacks are cleared between init and the cloud start. The created event
        // must still fire afterwards, and the render thread must still be alive.
        view.clearDataAndCallback();
        // The start time is a "yyyy-MM-dd HH:mm:ss" string, and timestamps are ignored.
        view.startCloudStream("2024-05-01 12:30:00", stamp -> { });
        assertTrue(runUntil(() -> events.contains("created"), 8000));
        assertTrue(impl(view).renderThread.isAlive());
        view.destroy();
    }

    @Test
    public void aSwipeAfterAPinchStillTurnsTheCamera() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HMMediaRenderView view = new HMMediaRenderView(activity, "ptz-cam");
        view.initStream("ptz-cam", VRMode.None, () -> { }, () -> { }, (stream, type, code) -> { });
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // The pinch grows from 200 px to 400 px apart. Then the second finger lifts and the first
        // finger's UP ends the gesture.
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 300, 700));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 300, 300, 0));

        // then a one-finger swipe to the right turns the camera: its PTZ is moving
        down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // A 300 px move over 300 ms with no UP, so the PTZ status is queried while the finger is
        // still down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, 600, 300, 0));
        List<Integer> status = new CopyOnWriteArrayList<>();
        // Success and error both push into the same list, so the wait ends on either outcome.
        HmSdk.Companion.getSdkInstance().newPTZManager().getPTZStatus("ptz-cam", new IPTZStatusCallback() {
            @Override
            public void onSuccess(int ptzStatus) {
                status.add(ptzStatus);
            }

            @Override
            public void onError(int errorCode) {
                status.add(errorCode);
            }
        });
        assertTrue(runUntil(() -> !status.isEmpty(), 3000));
        // An error code would also land at index 0, so this equality is what tells the two
        // outcomes apart.
        assertEquals(Integer.valueOf(1), status.get(0));
        view.destroy();
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1 at the given x positions and y 300. Down
     * and event time are equal, x and y precision are 1, and all flags are 0.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        return MotionEvent.obtain(down, down, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Rereads the whole SDK log on each call and keeps the last matching line, so the result
     * reflects the most recent draw. If no line matches, the test fails.
     */
    private static Matcher lastShown() throws Exception {
        File log = new File(HmSdk.Companion.getSdkInstance().getSDKCachePath(), "sdk.log");
        Matcher last = null;
        for (String line : Files.readAllLines(log.toPath())) {
            Matcher m = SHOWN.matcher(line);
            if (m.matches()) {
                last = m;
            }
        }
        if (last == null) {
            fail("no VR frame in " + log);
        }
        return last;
    }

    /**
     * Reads the view's private impl field through reflection. Renaming that field makes every
     * caller throw NoSuchFieldException.
     */
    private static MediaRenderViewImpl impl(HMMediaRenderView view) throws ReflectiveOperationException {
        Field f = HMMediaRenderView.class.getDeclaredField("impl");
        f.setAccessible(true);
        return (MediaRenderViewImpl) f.get(view);
    }
}
