/*
 * Feeds a zeroed 640 x 360 frame to the encoder helper once before initEncoderConfig and twice
 * after it. It then counts the SDK log lines for pushes on video stream 0. Only the two calls
 * after init must appear, the first marked as key.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.encoder;

import static org.junit.Assert.assertEquals;

import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X265EncoderHelperTest {
    @Test
    public void encodedFramesReachTheDeviceOnThePushStreamOnlyAfterInit() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File log = new File(HmSdk.Companion.getSdkInstance().getSDKCachePath(), "sdk.log");
        X265EncoderHelper helper = new X265EncoderHelper();
        // 640 x 360 x 3 / 2 = 345600 bytes.
        byte[] frame = new byte[640 * 360 * 3 / 2];

        // Called before init, so this frame must produce no push line.
        helper.encoder265(frame);
        helper.initEncoderConfig(640, 360);
        helper.encoder265(frame);
        helper.encoder265(frame);
        helper.release();

        List<String> pushed = Files.readAllLines(log.toPath()).stream()
                .filter(line -> line.startsWith("device: push video 0 ")).collect(Collectors.toList());
        assertEquals(2, pushed.size());
        // Each logged push carries the input frame's length.
        assertEquals(true, pushed.get(0).endsWith(frame.length + " bytes, key"));
        assertEquals(true, pushed.get(1).endsWith(frame.length + " bytes"));
    }
}
