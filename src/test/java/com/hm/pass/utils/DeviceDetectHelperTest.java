/*
 * Checks that the motion detection helper reads a device's alarm policy, applies edits and writes
 * them back so that a second helper sees them. A motion alarm policy is first stored through the
 * SDK's policy manager. The helper is built only after that answers, because initDetect reads
 * whatever is stored at that moment. The static result and await helpers are reused by the notice
 * and recording tests in this package.
 */
package com.hm.pass.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.policy.PolicyFactory;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.Sensitivity;
import com.hm.HmSdk;
import com.hm.bean.AlarmTimeDuration;
import com.hm.pass.bean.MotionDetectPoint;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectHelperTest {
    /**
     * Turns each callback into a line, "name ok" or "name error code", so outcomes and their order
     * can be compared as one list.
     */
    static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    /** lets the main looper run until seen holds count answers (at most 8 s) */
    static void await(List<String> seen, int count) throws InterruptedException {
        // 400 rounds of 20 ms give the 8 s ceiling, and the loop ends early once count entries
        // exist. On timeout it returns quietly, leaving the caller's assertion to show what is
        // missing.
        for (int i = 0; i < 400 && seen.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void motionDetectionSettingsAreReadChangedAndSaved() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> seen = new ArrayList<>();
        // the device's motion alarm policy, as the policy manager sets it up
        HmSdk.Companion.getSdkInstance().newPolicyInstance().setAlarmPolicy("det-cam",
                PolicyFactory.getInstance().createMotionAlarmPolicy("det-cam").getAlarmPolicyBean(), result(seen, "policy"));
        // The policy must be stored before the helper is built, or initDetect would find none.
        await(seen, 1);

        DeviceDetectHelper helper = new DeviceDetectHelper("det-cam");
        helper.initDetect();
        assertTrue(helper.getSupportMotionDetect() && helper.getSupportHumanDetect() && helper.getSupportDetectArea());
        assertTrue(helper.getSupportBuzzer() && helper.getSupportAITrance());
        // The stored policy starts with detection switched off.
        assertFalse(helper.getDetectSwitch());
        // the device's sensitivity 50 has no constant
        assertEquals(Sensitivity.UNKNOWN, helper.getMotionSensitivity());

        // These setters take no callback; their effect is checked only after the area list and
        // alarm parameters are saved below.
        helper.setDetectSwitch(true);
        helper.setMotionDetectSwitch(true);
        helper.setMotionSensitivity(Sensitivity.LOW);
        // Start 3600, end 0 and week flag 0b0011111 are saved; the later assertion shows what each
        // reads back as.
        helper.updateAlarmTimeDuration(new AlarmTimeDuration(3600, 0, 0b0011111));
        helper.updateSoundAlarm(true, "siren", 3);
        List<MotionDetectPoint> area = List.of(new MotionDetectPoint(0.1, 0.2), new MotionDetectPoint(0.8, 0.9));
        helper.setDetectRegionPoints(area);
        helper.setMotionDetectAreaList(result(seen, "area"));
        helper.saveAlarmParam(result(seen, "save"));
        // Three answers in total are awaited, the policy answer included.
        await(seen, 3);
        assertEquals(List.of("policy ok", "area ok", "save ok"), seen);

        // A new helper rereads the device, so its values come from what was stored and not from
        // the first helper's fields.
        DeviceDetectHelper saved = new DeviceDetectHelper("det-cam");
        saved.initDetect();
        assertTrue(saved.getDetectSwitch() && saved.getMotionDetectSwitch());
        assertEquals(Sensitivity.LOW, saved.getMotionSensitivity());
        // an end of 0 is the end of the day
        assertEquals(List.of(3600, 86399, 0b0011111), List.of(saved.getStartTime(), saved.getEndTime(), saved.getWeekFlag()));
        // A window that starts at 3600 is not reported as all day.
        assertFalse(saved.isAllDay());
        assertEquals(List.of(true, "siren", 3), List.of(saved.getBuzzerSwitch(), saved.getBuzzerSoundName(), saved.getBuzzerLoopCnt()));
        // The points are compared by equality with the original list, so both their order and
        // their values must survive the round trip.
        assertEquals(area, saved.getDetectRegionPoints());
    }
}
