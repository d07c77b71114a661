/*
 * Checks that config reads report the device id and camera asked for, and that device status
 * follows subscription and explicit status changes.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.hm.HmSdk;
import com.hm.pass.bean.SubDeviceBean;
import com.ixvevan.grus_home_viewer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMDeviceConfigManagerTest {
    @Test
    public void readsDescribeTheDeviceAskedAboutAndItsStatusOnceSubscribed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMViewerSdk sdk = HmSdk.Companion.getSdkInstance();
        IHMDeviceConfigManager config = sdk.newDeviceConfigInstance();

        assertEquals("cfg-cam1", config.getDeviceInfo("cfg-cam1").getDeviceId());
        // The camera read carries the asked index 2, even though the count below is 1.
        assertEquals(2, config.getCameraInfo("cfg-cam1", 2).getCamid());
        assertEquals(1, config.getCameraCount("cfg-cam1"));
        assertFalse(config.getLowPowerWorkModeInfo("cfg-cam1").supportAwake());

        sdk.addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), "cfg-cam1", "token1"));
        sdk.setDeviceOnlineStatus("cfg-cam2", DeviceStatusEnum.OFFLINE);
        // The status changes are applied through the main looper, so they are visible only after
        // idling.
        shadowOf(getMainLooper()).idle();
        // A device subscribed as ONLINE reads back as CANUSE, not as the status it was subscribed
        // with.
        assertEquals(DeviceStatusEnum.CANUSE, config.getCurrDeviceStatus("cfg-cam1"));
        assertEquals(DeviceStatusEnum.OFFLINE, config.getCurrDeviceStatus("cfg-cam2"));
        // A device never subscribed nor set reads as OFFLINE.
        assertEquals(DeviceStatusEnum.OFFLINE, config.getCurrDeviceStatus("cfg-never-seen"));
    }
}
