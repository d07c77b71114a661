/*
 * Exercises the alarm notice helper against the SDK's EVENT IoT record. It covers the defaults on
 * a fresh device, saving a switched-off notice with a new interval, switching back on, and falling
 * back when the stored interval is not a number. Each check builds a new helper and calls
 * initData, so values are read from what the SDK stored rather than from an earlier helper's
 * fields.
 */
package com.hm.pass.utils;

import static com.hm.pass.utils.DeviceDetectHelperTest.await;
import static com.hm.pass.utils.DeviceDetectHelperTest.result;
import static org.junit.Assert.assertEquals;

import com.evlevio.smarthome.viewer.api.IHMIOTManager;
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
public class DeviceNoticeHelperTest {
    @Test
    public void alarmNoticeIsSwitchedOffWithItsIntervalAndBackOn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> seen = new ArrayList<>();
        DeviceNoticeHelper notice = new DeviceNoticeHelper("note-cam");
        notice.initData();
        // A fresh device reports notice supported, switched on, and an interval of 1.
        assertEquals(List.of(true, true, 1), List.of(notice.getSupportNotice(), notice.getOpenFlag(), notice.getPushInternal()));

        notice.setOpenFlag(false);
        notice.setPushInternal(5);
        notice.saveNotice(result(seen, "off"));
        await(seen, 1);
        DeviceNoticeHelper read = new DeviceNoticeHelper("note-cam");
        read.initData();
        assertEquals(List.of(false, 5), List.of(read.getOpenFlag(), read.getPushInternal()));
        // The stored business JSON holds the off state as PushFlag "0" and the interval as "5",
        // with every value kept as a string.
        assertEquals("{\"EndTime\":\"86400\",\"Interval\":\"5\",\"PushFlag\":\"0\",\"SMSFlag\":\"1\",\"StartTime\":\"0\",\"Week\":\"127\"}",
                HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotInfo("note-cam", AIIoTTypeEnum.EVENT).getBuss());

        // Switching back on keeps the interval of 5 that initData already loaded.
        read.setOpenFlag(true);
        read.saveNotice(result(seen, "on"));
        await(seen, 2);
        assertEquals(List.of("off ok", "on ok"), seen);
        assertEquals(List.of(true, 5), List.of(read.getOpenFlag(), read.getPushInternal()));
    }

    @Test
    public void anIntervalThatIsNoNumberKeepsTheDefault() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> seen = new ArrayList<>();
        IHMIOTManager iot = HmSdk.Companion.getSdkInstance().newIoTInstance();
        // Reuses the IoT id of the device's existing EVENT record, so that record's business text
        // is replaced with PushFlag "7" and Interval "soon".
        iot.setInIoTBuss("soon-cam", AIIoTTypeEnum.EVENT, iot.getInnerIotInfo("soon-cam", AIIoTTypeEnum.EVENT).getIoTId(),
                "{\"PushFlag\":\"7\",\"Interval\":\"soon\"}", result(seen, "buss"));
        await(seen, 1);
        DeviceNoticeHelper notice = new DeviceNoticeHelper("soon-cam");
        notice.initData();
        // "soon" is not a number, so the interval stays at the default of 1, and a PushFlag of "7"
        // still reads as switched on.
        assertEquals(List.of("buss ok", true, 1), List.of(seen.get(0), notice.getOpenFlag(), notice.getPushInternal()));
    }
}
