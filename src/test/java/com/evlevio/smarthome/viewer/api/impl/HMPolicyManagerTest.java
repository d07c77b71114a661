/*
 * Builds alarm and time-record policies, stores them on a device through the policy manager, and
 * reads them back by record type. A second test deletes them again. Every callback writes "name
 * ok" or "name error code" into one list, so the assertions also fix the order in which the
 * answers arrive. Reads happen only after the main looper has been idled, which assumes that each
 * set call has taken effect by the time its answer is delivered.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMPolicyManager;
import com.evlevio.smarthome.viewer.api.policy.IMotionAlarmPolicy;
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy;
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory;
import com.evlevio.smarthome.viewer.api.policy.TimeRecordPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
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
public class HMPolicyManagerTest {
    /**
     * Wraps the shared list in a result callback that tags each answer with the given name, so
     * answers from different calls can be told apart.
     */
    private static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    /**
     * Maps policies to their ids in list order, so the id order returned by the manager is checked
     * as well.
     */
    private static List<Integer> ids(List<TimePolicyBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (TimePolicyBean bean : list) ids.add(bean.getPolicyId());
        return ids;
    }

    @Test
    public void builtPoliciesAreSetAndReadBackByRecordType() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMPolicyManager policies = HmSdk.Companion.getSdkInstance().newPolicyInstance();
        List<String> seen = new ArrayList<>();

        // The factory's motion alarm is switched on before it is stored; the readback below checks
        // the flag and the props.
        AlarmPolicyBean alarm = PolicyFactory.getInstance().createMotionAlarmPolicy("pol-cam").getAlarmPolicyBean();
        alarm.setOpenFlag(true);
        policies.setAlarmPolicy("pol-cam", alarm, result(seen, "alarm"));
        // The builder sets the CARD_RECORD_2 id and the times 3600 and 7200, which the readback
        // below finds in the startTime and endTime fields.
        TimePolicyBean local = PolicyFactory.getInstance().createTimeRecordPolicy("pol-cam",
                RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY,
                new ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.CARD_RECORD_2.intValue())
                        .startTime(3600).endTime(7200)).getTimePolicyBean();
        policies.setTimerPolicy("pol-cam", local, result(seen, "local"));
        TimeRecordPolicyBean cloud = new TimeRecordPolicyBean();
        cloud.setPolicyId(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue());
        // The cloud duration is later found as the duration of the cloud-record output in the
        // stored policy's output list.
        cloud.setCloudRecordDuration(1200);
        policies.setRecordTimerPolicy("pol-cam", cloud, result(seen, "cloud"));
        TimePolicyBean quiet = new TimeRecordPolicyBean();
        // The quiet policy goes through setTimerPolicy but later shows up only in the time-alarm
        // list, as id 10, not in the record lists.
        quiet.setPolicyId(DefaultPolicyIDEnum.TIME_DNSET_1.intValue());
        policies.setTimerPolicy("pol-cam", quiet, result(seen, "quiet"));
        shadowOf(getMainLooper()).idle();
        // "cloud ok" is expected last, although setRecordTimerPolicy was called before the quiet
        // timer, so its answer comes after those of the plain timer calls.
        assertEquals(List.of("alarm ok", "local ok", "quiet ok", "cloud ok"), seen);

        AlarmPolicyBean motion = policies.getMotionAlarmPolicy("pol-cam");
        assertTrue(motion.isOpenFlag());
        assertEquals(alarm.getProp(), motion.getProp());
        TimePolicyBean readLocal = policies.getTimerPolicyList("pol-cam", RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY).get(0);
        // The local policy keeps the start and end times given to the builder.
        assertEquals(List.of(3600, 7200), List.of(readLocal.startTime, readLocal.endTime));
        List<TimePolicyBean> readCloud = policies.getTimerPolicyList("pol-cam", RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY);
        assertEquals(List.of(3), ids(readCloud));
        // Only the cloud-record output is checked; any other outputs in the list are ignored.
        for (OutputBean output : readCloud.get(0).getOutputList()) {
            if (output.getIoTType() == AIIoTTypeEnum.CLOUD_RECORD.intValue()) {
                assertEquals(1200, output.getParamObj(RecordOutputParam.class).getDuration());
            }
        }
        // ALL returns the local (2) and cloud (3) record policies, without the quiet one.
        assertEquals(List.of(2, 3), ids(policies.getTimerPolicyList("pol-cam", RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY)));
        // The time-alarm list holds all three timer policies, with the quiet one (10) between
        // local and cloud, the same order in which their answers arrived.
        assertEquals(List.of(2, 10, 3), ids(policies.getTimeAlarmPolicyList("pol-cam")));
    }

    @Test
    public void deletedPoliciesAreGoneFromTheDevice() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMPolicyManager policies = HmSdk.Companion.getSdkInstance().newPolicyInstance();
        List<String> seen = new ArrayList<>();
        IMotionAlarmPolicy motion = PolicyFactory.getInstance().createMotionAlarmPolicy("del-cam");
        policies.setAlarmPolicy("del-cam", motion.getAlarmPolicyBean(), result(seen, "alarm"));
        policies.setTimerPolicy("del-cam", new TimeRecordPolicyBean(), result(seen, "timer"));
        shadowOf(getMainLooper()).idle();

        // The alarm is read back first because the delete needs the policy id the device holds.
        AlarmPolicyBean alarm = policies.getMotionAlarmPolicy("del-cam");
        policies.deleteAlarmPolicy("del-cam", AIIoTTypeEnum.MOTION, 0, alarm.getPolicyId(), result(seen, "delete alarm"));
        // The timer was stored as a fresh TimeRecordPolicyBean, and the test deletes it by
        // CARD_RECORD_1's id, expecting every list to be empty afterwards.
        policies.deleteTimerPolicy("del-cam", DefaultPolicyIDEnum.CARD_RECORD_1.intValue(), result(seen, "delete timer"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("alarm ok", "timer ok", "delete alarm ok", "delete timer ok"), seen);
        // After the delete, the motion alarm reads back as null rather than as an empty bean.
        assertNull(policies.getMotionAlarmPolicy("del-cam"));
        assertTrue(policies.getAlarmPolicyList("del-cam").isEmpty());
        assertTrue(policies.getTimeAlarmPolicyList("del-cam").isEmpty());
    }
}
