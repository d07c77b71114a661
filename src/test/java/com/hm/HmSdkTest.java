/*
 * Starts the app's MainActivity so that its startup initialises HmSdk. The tests then check the
 * status listeners, the notice sent on to Dart, what destroy stops, and the write-log mode. The
 * dart list collects every message the Flutter engine's Dart executor is given.
 */
package com.hm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.utils.HmLogUtils;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmSdkTest {
    @Test
    public void appStartInitsTheSdkWhoseDevicesReportUntilDestroy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> dart = new ArrayList<>();
        // Captures the engine's Dart output so the test can check what the app forwards.
        activity.getFlutterEngine().getDartExecutor().setDartOutput(dart::add);
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        // init ran to its end: past the native init, it saved the settings resource's account
        assertEquals("grus-home", activity.getSharedPreferences("sdk_info", 0).getString("company_id", null));

        List<String> seen = new ArrayList<>();
        ISaasDeviceStatusListener status = (id, state) -> seen.add(id + " " + state);
        IDeviceP2PStatusListener p2p = (id, online, err) -> seen.add(id + " p2p " + online);
        sdk.registerSaasDeviceStatusListener(status);
        sdk.registerDeviceP2PStatusListener(p2p);
        sdk.addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), "cam1", "token1"));
        sdk.setDeviceOnlineStatus("cam2", DeviceStatusEnum.OFFLINE);
        shadowOf(getMainLooper()).idle();
        // For each device the P2P listener hears first and the status listener second. Only the
        // offline cam2 makes the app send a notice to Dart.
        assertEquals(List.of("cam1 p2p true", "cam1 ONLINE", "cam2 p2p false", "cam2 OFFLINE"), seen);
        // the app heard the lost link through its notice listener and told Dart
        assertEquals(List.of("dart <- activitynew onP2PConnectionFailed {\"deviceId\":\"cam2\"}"), dart);

        sdk.unregisterSaasDeviceStatusListener(status);
        sdk.unregisterDeviceP2PStatusListener(p2p);
        HmSdk.Companion.destroy();
        // Once the listeners are unregistered and the SDK is destroyed, another offline status
        // reaches nobody, so dart keeps its single entry.
        sdk.setDeviceOnlineStatus("cam3", DeviceStatusEnum.OFFLINE);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, dart.size());
    }

    @Test
    public void writeLogModeWritesSdkLogLinesToTheCacheFile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        // Lines go to sdk.log in the SDK cache path only while write-log mode is on.
        File log = new File(sdk.getSDKCachePath(), "sdk.log");
        sdk.setWriteLogMode(true);
        ZJLog.i("viewer", "stream opened");
        HmLogUtils.INSTANCE.i("hm", "device added");
        sdk.setWriteLogMode(false);
        ZJLog.i("viewer", "not written");

        List<String> lines = Files.readAllLines(log.toPath());
        assertTrue(lines.contains("viewer: stream opened"));
        // ZJLog lines are written as "tag: message" and HmLogUtils lines as "I/tag: message".
        assertTrue(lines.contains("I/hm: device added"));
        assertTrue(!lines.contains("viewer: not written"));
    }
}
