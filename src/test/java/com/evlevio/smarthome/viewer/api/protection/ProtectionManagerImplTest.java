/*
 * Checks that a camera's protection mode, set either through the protection manager or through the
 * SDK's device-operation interface, ends up in one shared state. The activity is started first so
 * that the SDK instance exists. Each call reports through a callback that appends to one list. The
 * main looper is idled after each batch so those callbacks run before the mode is read back
 * through both the manager and the device config.
 */
package com.evlevio.smarthome.viewer.api.protection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtectionManagerImplTest {
    /**
     * Builds a callback that records its outcome under the given label, so the final list shows
     * which calls finished, whether they succeeded and in what order.
     */
    private static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    @Test
    public void sceneModeSetEitherWayIsReadBack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        ProtectionManager scenes = ProtectionManagerImpl.getInstance();
        List<String> seen = new ArrayList<>();
        // A camera whose mode was never set reads back as HOME.
        assertEquals(ProtectionModeEnum.HOME, scenes.getCurProtectionMode("scene-cam"));

        scenes.setScenesCurMode("scene-cam", ProtectionModeEnum.AWAY, result(seen, "away"));
        scenes.setScenesParam("scene-cam", new ProtectionModeParam(), result(seen, "param"));
        shadowOf(getMainLooper()).idle();
        assertEquals(ProtectionModeEnum.AWAY, scenes.getCurProtectionMode("scene-cam"));
        assertNotNull(scenes.getProtectionModeParam("scene-cam"));

        // SLEEP is set through the SDK here, not through the manager, yet the manager's read below
        // must still see it.
        sdk.newDeviceOperationInstance().setScenesCurMode("scene-cam", ProtectionModeEnum.SLEEP, result(seen, "sleep"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("away ok", "param ok", "sleep ok"), seen);
        assertEquals(ProtectionModeEnum.SLEEP, scenes.getCurProtectionMode("scene-cam"));
        // The device config holds the mode in integer form, so it is compared with intValue().
        assertEquals(ProtectionModeEnum.SLEEP.intValue(), sdk.newDeviceConfigInstance().getScenesMode("scene-cam").getCurMode());
    }
}
