package com.ixvevan.grus_home_viewer.factory;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static com.ixvevan.grus_home_viewer.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioTrack;

import io.flutter.embedding.engine.dart.DartDriver;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

/**
 * Dart's side of one platform view in a test: MainActivity started, the view created by its type
 * with a deviceId, methods called on the view's channel; every reply and call to Dart is kept in
 * out. Results come back on the main looper, often from worker threads.
 */
public abstract class PlatformViewTest {
    protected final String viewType;
    protected final int viewId;
    protected final String channel;
    protected MainActivity activity;
    protected DartExecutor dart;
    protected final List<String> out = new CopyOnWriteArrayList<>();
    protected PlatformView view;

    protected PlatformViewTest(String viewType, int viewId) {
        this.viewType = viewType;
        this.viewId = viewId;
        this.channel = "com.ixvevan.grus_home_viewer/" + viewType + "_" + viewId;
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartOutput(out::add);
    }

    @After
    public void dispose() {
        if (view != null) {
            activity.getFlutterEngine().getPlatformViewsController().disposeView(viewId);
            runFor(200);
        }
    }

    protected void open(String deviceId) throws Exception {
        view = activity.getFlutterEngine().getPlatformViewsController()
                .createView(activity, viewType, viewId, DartDriver.fromJson("{\"deviceId\":\"" + deviceId + "\"}"));
    }

    protected void call(String method, String json) throws Exception {
        dart.callFromDart(channel, method, DartDriver.fromJson(json));
        runFor(0);
    }

    protected String reply(String method) {
        String head = "reply " + channel + " " + method + " ";
        return out.stream().filter(line -> line.startsWith(head)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("no reply to " + method + " in " + out));
    }

    protected void awaitCount(String method, int count) {
        String line = "dart <- " + channel + " " + method + " null";
        await(() -> out.stream().filter(line::equals).count() >= count);
    }

    /** runs the main looper, in real time too, until the condition holds (at most 8 s) */
    protected void await(BooleanSupplier condition) {
        if (!runUntil(condition, 8000)) {
            fail("timed out; Dart saw " + out);
        }
    }

    /**
     * Unmuted (activateVoice, stopMute), the stream's sound is played through the AudioTrack;
     * muted (startMute), no more is.
     */
    protected void assertSoundPlaysUntilMuted() throws Exception {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        call("activateVoice", "{}");
        assertEquals("reply " + channel + " activateVoice success null", reply("activateVoice"));
        call("stopMute", "{}");
        await(() -> played.get() >= 640 * 3);
        call("startMute", "{}");
        runFor(100);
        int muted = played.get();
        runFor(300);
        ShadowAudioTrack.removeAudioDataListener(listener);
        assertEquals(muted, played.get());
    }
}
