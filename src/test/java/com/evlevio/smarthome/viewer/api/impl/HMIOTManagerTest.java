/*
 * Checks the IoT manager on one device: its inner modules come in a fixed order, and a buss value
 * set on the buzzer module is read back for that module and device only.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMIOTManager;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMIOTManagerTest {
    /** every answer, as text */
    static class Seen extends ArrayList<String> implements IResultCallback, IAIIoTStatusCallback {
        public void onSuccess() { add("ok"); }
        /**
         * Records only how many statuses came back.
         */
        public void onGetIoTStatus(List<IoTStatusBean> list) { add("statuses " + list.size()); }
        public void onError(int code) { add("error " + code); }
    }

    @Test
    public void bussSetOnAnInnerModuleIsReadBackForThatDeviceOnly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMIOTManager iot = HmSdk.Companion.getSdkInstance().newIoTInstance();
        // Hub info exists for the device before anything is set.
        assertNotNull(iot.getIotHubInfo("iot-cam"));
        List<AIIoTTypeEnum> types = new ArrayList<>();
        for (InnerIoTBean module : iot.getInnerIotList("iot-cam")) {
            types.add(module.getIoTType());
        }
        // The list is compared as a whole, so module order matters.
        assertEquals(List.of(AIIoTTypeEnum.MOTION, AIIoTTypeEnum.RECORD, AIIoTTypeEnum.BUZZER, AIIoTTypeEnum.EVENT), types);

        Seen seen = new Seen();
        String buss = "{\"Sound\":{\"SoundType\":\"1\"}}";
        // The 0 here matches the 0 passed to the three-argument read below.
        iot.setInIoTBuss("iot-cam", AIIoTTypeEnum.BUZZER, 0, buss, seen);
        iot.getIotStatus("iot-cam", seen);
        shadowOf(getMainLooper()).idle();
        // The set is answered before the status read, which lists all four modules.
        assertEquals(List.of("ok", "statuses 4"), seen);
        assertEquals(buss, iot.getInnerIotInfo("iot-cam", AIIoTTypeEnum.BUZZER).getBuss());
        // Reading with or without the index gives the same value for the buzzer.
        assertEquals(buss, iot.getInnerIotInfo("iot-cam", AIIoTTypeEnum.BUZZER, 0).getBuss());
        // The motion module of the same device, and the buzzer of another device, keep an empty
        // buss.
        assertEquals("", iot.getInnerIotInfo("iot-cam", AIIoTTypeEnum.MOTION).getBuss());
        assertEquals("", iot.getInnerIotInfo("iot-other", AIIoTTypeEnum.BUZZER).getBuss());
    }
}
