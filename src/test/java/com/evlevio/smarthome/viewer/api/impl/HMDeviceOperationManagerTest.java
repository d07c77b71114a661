/*
 * Checks that settings sent through the device operation manager are answered and can be read back
 * through the config manager and the getters. All four settings are sent before the device is
 * subscribed, and only then does the main looper run, so the test expects them all answered, in
 * send order, once it does.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.hm.HmSdk;
import com.hm.pass.bean.SubDeviceBean;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMDeviceOperationManagerTest {
    /**
     * Each answer becomes the name and ok, or the name, error and code, so the list shows which
     * request got which answer.
     */
    private static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    @Test
    public void settingsReachTheDeviceAndReadBack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        IHMDeviceOperationManager ops = sdk.newDeviceOperationInstance();
        IHMDeviceConfigManager config = sdk.newDeviceConfigInstance();
        List<String> seen = new ArrayList<>();

        ops.setCamIRMode("op-cam", IRModeEnum.FULLCOLOR, 0, result(seen, "ir"));
        ops.setCamInversionRotateType("op-cam", 3, 0, result(seen, "inversion"));
        // The offset is in seconds: 32400 is nine hours, the UTC offset of Asia/Tokyo.
        ops.setZoneAndTime("op-cam", true, "Asia/Tokyo", 32400, 0, result(seen, "zone"));
        ops.setDeviceWifi("op-cam", "HomeNet", "secret", result(seen, "wifi"));
        // Subscribed only after the four settings were issued; the assertion below needs all four
        // answered once the looper idles.
        sdk.addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), "op-cam", "token"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ir ok", "inversion ok", "zone ok", "wifi ok"), seen);
        // The config side reflects the IR mode and inversion type just set.
        CameraBean camera = config.getCameraInfo("op-cam");
        assertEquals(IRModeEnum.FULLCOLOR, camera.getCurIRWorkMode());
        assertEquals(3, camera.getCurInversionType());

        // Cleared so only the two read answers follow.
        seen.clear();
        ops.getZoneAndTime("op-cam", new IGetTimeZoneCallback() {
            // Only zone and offset are recorded; enable, city and city id are ignored.
            @Override public void onSuccess(boolean enable, String zone, int offset, String city, String cityId) {
                seen.add(zone + " " + offset);
            }
            @Override public void onError(int errorCode) { seen.add("zone error " + errorCode); }
        });
        ops.getWiFiList("op-cam", new IGetWiFiListCallback() {
            @Override public void onSuccess(List<WiFiBean> list) {
                for (WiFiBean wifi : list) seen.add(wifi.getWifiSSID());
            }
            @Override public void onError(int errorCode) { seen.add("wifi list error " + errorCode); }
        });
        shadowOf(getMainLooper()).idle();
        // The zone answer comes first, then each SSID of the list, which includes the network just
        // set.
        assertEquals(List.of("Asia/Tokyo 32400", "HomeNet", "HomeNet-5G", "Guest--cam"), seen);
    }
}
