/*
 * Tests the recording schedule helper for both cloud and card recording. state() flattens the
 * helper into one string, so each step of a sequence is checked by a single assertion. The string
 * holds the all-day flag, the closed flag, the custom policies with their ids and open marks, and
 * whether another can be added. Every change is a call with a callback that is awaited before the
 * next, because each step builds on what the previous one stored.
 */
package com.hm.pass.utils;

import static com.hm.pass.utils.DeviceDetectHelperTest.await;
import static com.hm.pass.utils.DeviceDetectHelperTest.result;
import static org.junit.Assert.assertEquals;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTimeRecordHelperTest {
    /** all-day, close-all, the custom policies (id open) and whether one more can be added */
    private static String state(DeviceTimeRecordHelper helper) {
        // Example: "false false [3+4+] false" means not all day, not closed, policies 3 and 4
        // open, and no room for another.
        StringBuilder text = new StringBuilder(helper.isAllDay() + " " + helper.isCloseAllPolicy() + " [");
        for (TimePolicyBean policy : helper.getDiyPolicyList()) text.append(policy.policyId).append(policy.openFlag ? "+" : "-");
        return text.append("] ").append(helper.getCanAppendDiyPolicy()).toString();
    }

    @Test
    public void cloudScheduleGoesFromCustomPoliciesToAllDayToClosedAndBack() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> seen = new ArrayList<>();
        // The last argument is 2 here and 4 in the card test. After two cloud policies
        // getCanAppendDiyPolicy turns false, while one card policy leaves it true.
        DeviceTimeRecordHelper cloud = new DeviceTimeRecordHelper("rec-cloud", RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY, 2);
        cloud.initData();
        assertEquals("false true [] true", state(cloud));

        // getEmptyPolicy supplies a template; only the first policy gets a changed start time.
        TimePolicyBean morning = cloud.getEmptyPolicy();
        morning.startTime = 3600;
        cloud.addDiyPolicy(morning, result(seen, "add"));
        await(seen, 1);
        TimePolicyBean evening = cloud.getEmptyPolicy();
        cloud.addDiyPolicy(evening, result(seen, "add"));
        await(seen, 2);
        // The two new policies get ids 3 and 4, both open, and no more can be appended.
        assertEquals("false false [3+4+] false", state(cloud));

        cloud.changeToAllDayPolicy(result(seen, "all day"));
        await(seen, 3);
        // Switching to all day marks both custom policies closed but keeps them, and
        // isCloseAllPolicy also reads true here.
        assertEquals("true true [3-4-] false", state(cloud));
        cloud.closeAllPolicy(result(seen, "close"));
        await(seen, 4);
        // Closing everything clears the all-day flag too.
        assertEquals("false true [3-4-] false", state(cloud));
        cloud.openAllDiyPolicy(result(seen, "open"));
        await(seen, 5);
        // Reopening the custom policies marks both open again and clears the closed flag.
        assertEquals("false false [3+4+] false", state(cloud));
        cloud.deleteDiyPolicy(4, result(seen, "delete"));
        await(seen, 6);
        // Deleting id 4 frees room for one more policy.
        assertEquals("false false [3+] true", state(cloud));
        assertEquals(List.of("add ok", "add ok", "all day ok", "close ok", "open ok", "delete ok"), seen);
        // a fresh helper reads the same schedule from the device
        DeviceTimeRecordHelper read = new DeviceTimeRecordHelper("rec-cloud", RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY, 2);
        read.initData();
        // The reread schedule still holds the start time of 3600 set on the first policy before it
        // was added.
        assertEquals(3600, read.getDiyPolicyList().get(0).startTime);
    }

    @Test
    public void cardScheduleKeepsTheStreamAndSwitchesFullTimeRecording() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> seen = new ArrayList<>();
        DeviceTimeRecordHelper card = new DeviceTimeRecordHelper("rec-card", RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY, 4);
        card.initData();
        // the card records all day until a custom policy is added
        assertEquals("true false [] true", state(card));

        // The stream id is changed before any policy exists, and the record JSON later shows it as
        // StreamID "1".
        card.changeLocalStreamId(1, result(seen, "stream"));
        await(seen, 1);
        assertEquals(1, card.getLocalRecordStreamId());
        card.addDiyPolicy(card.getEmptyPolicy(), result(seen, "add"));
        await(seen, 2);
        // The first card policy gets id 1.
        assertEquals("false false [1+] true", state(card));
        // While a custom policy is active, RecordFull is "0".
        assertEquals("{\"RecordLoop\":\"1\",\"RecordFull\":\"0\",\"StreamID\":\"1\",\"Duration\":\"600\"}", recordBuss("rec-card"));

        card.changeToAllDayPolicy(result(seen, "all day"));
        await(seen, 3);
        // Switching to all day closes policy 1, yet the card schedule does not report itself
        // closed.
        assertEquals("true false [1-] true", state(card));
        assertEquals(List.of("stream ok", "add ok", "all day ok"), seen);
        // Only RecordFull changes, to "1"; loop, stream and duration keep their values.
        assertEquals("{\"RecordLoop\":\"1\",\"RecordFull\":\"1\",\"StreamID\":\"1\",\"Duration\":\"600\"}", recordBuss("rec-card"));
    }

    /**
     * Reads the business text of the device's RECORD IoT entry straight from the SDK, bypassing
     * the helper under test.
     */
    private static String recordBuss(String deviceId) {
        InnerIoTBean record = HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotInfo(deviceId, AIIoTTypeEnum.RECORD);
        return record.getBuss();
    }
}
