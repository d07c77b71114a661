/*
 * Drives the zj_media_render_view platform view through the PlatformViewTest helpers with view id
 * 9, so every call goes to that view's own channel and every reply or call to Dart is checked as a
 * text line in out. Each test opens the view with a deviceId, or with none, waits for event lines
 * such as onFirstVideoFrameShow, and then asserts exact reply lines. Stream ids and renderer state
 * never reach Dart, so renderView and impl read them from the view tree, using reflection on the
 * render view's declared impl field.
 */
package com.ixvevan.grus_home_viewer.factory;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.business.impl.MediaRenderViewImpl;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.ixvevan.grus_home_viewer.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import io.flutter.embedding.engine.dart.DartDriver;

/**
 * The zj_media_render_view platform view, driven as Dart drives it: created with a deviceId (which
 * starts the live stream), then methods on its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ZJMediaRenderViewPluginTest extends PlatformViewTest {
    public ZJMediaRenderViewPluginTest() {
        // Id 9 puts the channel at com.ixvevan.grus_home_viewer/zj_media_render_view_9, and it is
        // also the id that dispose hands to disposeView after each test.
        super("zj_media_render_view", 9);
    }

    @Test
    public void liveViewShowsFramesReportsTheRateSwitchesQualityAndTurns() throws Exception {
        open("zj-live");
        // awaitCount counts matching lines in all of out, so it is cumulative: the later waits for
        // a new first frame ask for 2 and then 3.
        awaitCount("onFirstVideoFrameShow", 1);
        assertTrue(out.contains("dart <- " + channel + " onStreamChannelCreated null"));
        // Only the prefix of the onVideoRateChange line is matched, because the rate value after
        // it is not fixed.
        await(() -> out.stream().anyMatch(line -> line.startsWith("dart <- " + channel + " onVideoRateChange {\"videoRate\":\"")));
        call("getStreamIndex", "{}");
        assertEquals("reply " + channel + " getStreamIndex success 1", reply("getStreamIndex"));
        // The current stream id is kept so that the switch below can be shown to open a different
        // stream and not reuse this one.
        int first = impl().streamId;

        // the other quality is a new stream with its own first frame, in the larger picture
        call("arculation", "{\"streamIndex\":0}");
        // arculation replies with the stream index it was given, here 0. getStreamIndex then has
        // to report that same index.
        assertEquals("reply " + channel + " arculation success 0", reply("arculation"));
        awaitCount("onFirstVideoFrameShow", 2);
        call("getStreamIndex", "{}");
        assertEquals("reply " + channel + " getStreamIndex success 0", reply("getStreamIndex"));
        assertNotEquals(first, impl().streamId);
        // The width is read from the renderer behind the view, not from any reply to Dart.
        assertEquals(640, impl().getRenderer().width);

        call("setVideoScreenMode", "{\"mode\":2}");
        call("orientationChanged", "{\"orientation\":2}");
        // With screen mode 2 and orientation 2, the render view's layout height must equal the
        // display's width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, renderView().getLayoutParams().height);
        assertEquals(2, impl().getRenderer().orientation);

        call("stopStream", "{}");
        // After stopStream, both the view's stream id and its renderer's stream id read 0, and
        // startRealTimeStream must then bring up a third first frame.
        assertEquals(0, impl().streamId);
        assertEquals(0, impl().getRenderer().streamId);
        call("startRealTimeStream", "{}");
        awaitCount("onFirstVideoFrameShow", 3);
    }

    @Test
    public void sleepingLowPowerCameraIsWokenBeforeItPlaysAndKeptAwakeUntilItsViewGoes() throws Exception {
        String camera = "lp-door";
        // This is the precondition: the SDK reports the camera asleep before any view exists, so a
        // first frame afterwards shows that opening the view woke it.
        assertEquals(DeviceStatusEnum.SLEEP, HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(camera));
        open(camera);
        awaitCount("onFirstVideoFrameShow", 1);
        // the camera would fall asleep 4 s after its last keep-alive: the view keeps it awake
        runFor(5000);
        // 5000 ms is longer than the 4 s sleep window, so CANUSE here shows that the view kept the
        // camera awake the whole time.
        assertEquals(DeviceStatusEnum.CANUSE, HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(camera));

        activity.getFlutterEngine().getPlatformViewsController().disposeView(viewId);
        // view is cleared so that dispose after the test does not dispose the same id a second
        // time.
        view = null;
        // await runs the looper for up to 8 s, and the camera going back to SLEEP shows the
        // keep-alive ended with the view.
        await(() -> HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(camera) == DeviceStatusEnum.SLEEP);
    }

    @Test
    public void settingsTheDeviceKeepsAreReadBack() throws Exception {
        open("zj-settings");
        call("lightAction", "{\"irModeType\":1}");
        assertEquals("reply " + channel + " lightAction success null", reply("lightAction"));
        call("curIRWorkMode", "{}");
        // Each cur... call must read back what the set call before it stored. Setting 1 and then 0
        // rules out a fixed answer.
        assertEquals("reply " + channel + " curIRWorkMode success 1", reply("curIRWorkMode"));
        call("lightAction", "{\"irModeType\":0}");
        call("curIRWorkMode", "{}");
        assertEquals("reply " + channel + " curIRWorkMode success 0", reply("curIRWorkMode"));

        call("mirrorImage", "{\"mirrorType\":3}");
        // mirrorImage replies with the JSON string "success" instead of null.
        assertEquals("reply " + channel + " mirrorImage success \"success\"", reply("mirrorImage"));
        call("curInversionType", "{}");
        assertEquals("reply " + channel + " curInversionType success 3", reply("curInversionType"));

        call("voicePlayAbility", "{}");
        assertEquals("reply " + channel + " voicePlayAbility success 1", reply("voicePlayAbility"));
    }

    @Test
    public void snapshotIsASavedJpgAndALocalRecordingLeavesItsFile() throws Exception {
        open("zj-capture");
        awaitCount("onFirstVideoFrameShow", 1);
        call("captureVideoImage", "{}");
        String line = reply("captureVideoImage");
        // The result follows the marker " success ", which is 9 characters long, so the substring
        // is the quoted JSON path, decoded to a plain string.
        String path = DartDriver.fromJson(line.substring(line.indexOf(" success ") + 9)).toString();
        byte[] jpg = Files.readAllBytes(new File(path).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file really is a JPEG.
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);

        // The recording is looked for in the cache folder album/ followed by the date string from
        // timestampToDate.
        File album = FileUtils.INSTANCE.createCacheFile("album/" + com.ixvevan.grus_home_viewer.util.HmTimeUtilsKt.timestampToDate());
        call("startLocalRecord", "{}");
        // The startLocalRecord reply can arrive later, on the looper, so only its success prefix
        // is awaited.
        await(() -> out.stream().anyMatch(l -> l.startsWith("reply " + channel + " startLocalRecord success")));
        call("stopLocalRecord", "{}");
        assertEquals("reply " + channel + " stopLocalRecord success null", reply("stopLocalRecord"));
        File[] recordings = album.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, recordings.length);
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so this checks for a real MP4
        // header.
        assertEquals("ftyp", new String(Files.readAllBytes(recordings[0].toPath()), 4, 4));
    }

    @Test
    public void snapshotWithoutAVideoFrameIsRefused() throws Exception {
        // no deviceId, so no stream and no frame to save
        view = activity.getFlutterEngine().getPlatformViewsController()
                .createView(activity, viewType, viewId, DartDriver.fromJson("{}"));
        call("captureVideoImage", "{}");
        // With no stream there is no frame, and the reply is the CAPTURE_FAILED error rather than
        // a path.
        assertEquals("reply " + channel + " captureVideoImage error CAPTURE_FAILED no video frame", reply("captureVideoImage"));
    }

    @Test
    public void talkNeedsTheMicrophoneReportsItsVolumeAndSoundMutes() throws Exception {
        open("zj-talk");
        awaitCount("onFirstVideoFrameShow", 1);

        // without RECORD_AUDIO the view refuses with a toast and an error
        call("startTalk", "{}");
        // Without the permission, the view both shows this toast and replies PERMISSION_DENIED,
        // and the audio device does not start recording.
        assertEquals("请开启麦克风权限", ShadowToast.getTextOfLatestToast());
        assertEquals("reply " + channel + " startTalk error PERMISSION_DENIED RECORD_AUDIO not granted", reply("startTalk"));
        assertFalse(AudioDevice.getInstance().recording);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // a square wave, as fast as a microphone gives 8 kHz 16-bit samples
                try {
                    // At 8000 samples/s of 2 bytes, 16 bytes take 1 ms, so a 640-byte read sleeps
                    // 40 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Only the high byte of each little-endian 16-bit sample is set, to ±0x20, and its
                // sign flips every 16 bytes (8 samples). This gives a loud, non-zero volume.
                for (int i = 0; i < size; i += 2) {
                    data[offset + i + 1] = (byte) ((i / 16) % 2 == 0 ? 0x20 : -0x20);
                }
                return size;
            }
        });
        call("startTalk", "{}");
        assertEquals("reply " + channel + " startTalk success null", reply("startTalk"));
        // The regex only accepts a positive integer progress, so a volume of 0 does not satisfy
        // the wait.
        await(() -> out.stream().anyMatch(l -> l.matches("dart <- " + channel + " onVolumeChange \\{\"progress\":[1-9]\\d*}")));
        assertTrue(AudioDevice.getInstance().revStreamId > 0);
        call("stopTalk", "{}");
        // stopTalk is confirmed by the exact progress -2 line and by recording turning false.
        await(() -> out.contains("dart <- " + channel + " onVolumeChange {\"progress\":-2}"));
        assertFalse(AudioDevice.getInstance().recording);

        // unmuted, the stream's sound is played; muted, nothing more
        assertSoundPlaysUntilMuted();

        // the flat (not VR) view has no joystick view to turn: the call is taken and changes nothing
        call("simulatorVirtualJoysticControl", "{\"direction\":3}");
        assertEquals("reply " + channel + " simulatorVirtualJoysticControl success null", reply("simulatorVirtualJoysticControl"));
        // vrRenderer stays null, which shows the joystick call created no VR renderer.
        assertNull(impl().vrRenderer);
    }

    private HMMediaRenderView renderView() {
        // The platform view's root is a ViewGroup whose first child is cast to HMMediaRenderView.
        // Any other child type fails the test with a ClassCastException.
        return (HMMediaRenderView) ((ViewGroup) view.getView()).getChildAt(0);
    }

    private MediaRenderViewImpl impl() {
        try {
            // impl is not reachable through the public API, so setAccessible is needed before it
            // can be read.
            Field f = HMMediaRenderView.class.getDeclaredField("impl");
            f.setAccessible(true);
            return (MediaRenderViewImpl) f.get(renderView());
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as an AssertionError, so the test reports a failure
            // instead of an error.
            throw new AssertionError(e);
        }
    }
}
