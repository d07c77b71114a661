/*
 * Checks a firmware upgrade end to end: a version check offers a newer version, starting the
 * upgrade drives the registered progress listener through its stages, and a second check then
 * finds nothing to update. Callbacks and the listener all write to one list, which is cleared
 * between phases so each assertion sees one phase only.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMDeviceOTAManagerTest {
    @Test
    public void upgradeReportsProgressAndTheDeviceThenRunsTheNewVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMDeviceOTAManager ota = HmSdk.Companion.getSdkInstance().newDeviceOTAInstance();
        List<String> seen = new ArrayList<>();
        ICheckVersionCallback check = new ICheckVersionCallback() {
            @Override public void onSuccess(UpdateModeEnum mode, String latest, String info) { seen.add(mode + " " + latest); }
            @Override public void onError(int errorCode) { seen.add("check error " + errorCode); }
        };
        IUpgradeProgressListener progress = (id, status, percent) -> seen.add(id + " " + status + " " + percent);
        ota.registerUpgradeStatusListener(progress);
        // Kept to prove the offered version differs from the current one.
        String before = ota.getDeviceFirmwareVersion("ota-cam");

        ota.checkDevFirmwareVersion("ota-cam", check);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, seen.size());
        // The check's text is the mode, then the version, split on the space.
        String[] offer = seen.get(0).split(" ");
        String latest = offer[1];
        assertEquals(UpdateModeEnum.NEED_UPDATE.name(), offer[0]);
        assertNotEquals(before, latest);

        seen.clear();
        ota.startUpgrade("ota-cam", new IResultCallback() {
            @Override public void onSuccess() { seen.add("started"); }
            @Override public void onError(int errorCode) { seen.add("start error " + errorCode); }
        });
        shadowOf(getMainLooper()).idle();
        // The start answer comes before any progress, and progress runs from downloading at 0
        // through 50 to downloaded and upgrading at 100.
        assertEquals(List.of("started", "ota-cam DOWNLOADING 0", "ota-cam DOWNLOADING 50",
                "ota-cam DOWNLOADED 100", "ota-cam UPGRADING 100"), seen);
        assertEquals(UpdateStatusEnum.UPGRADING, ota.getDeviceUpGrade("ota-cam").getUpdateStatus());
        // After the upgrade the device reports the offered version.
        assertEquals(latest, ota.getDeviceFirmwareVersion("ota-cam"));

        // the device runs the version it was offered: nothing left to update
        seen.clear();
        // Unregistered first, so the second check's list holds the check answer alone.
        ota.unregisterUpgradeStatusListener(progress);
        ota.checkDevFirmwareVersion("ota-cam", check);
        shadowOf(getMainLooper()).idle();
        // The version now current equals the offered one, so the mode turns to NO_UPDATE.
        assertEquals(List.of("NO_UPDATE " + latest), seen);
    }
}
