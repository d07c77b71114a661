package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {
    private static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    @Test
    public void aRequestThatCannotStartFailsAtOnceAndOneAnsweredTooLateTimesOut() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMDeviceOperationManager ops = HmSdk.Companion.getSdkInstance().newDeviceOperationInstance();
        List<String> seen = new ArrayList<>();

        // no device: the native side returns -1 instead of a request id
        BaseTask failed = (BaseTask) ops.rebootDevice("", result(seen, "failed"));
        assertEquals(List.of("failed error " + ErrorEnum.ERR.intValue()), seen);
        assertEquals(-1, failed.getTaskId());
        failed.setTimeout(1);
        // the answers wait on the main looper while the one-second watchdog counts the tasks down
        BaseTask late = (BaseTask) ops.rebootDevice("slow-cam", result(seen, "late"));
        late.setTimeout(1);
        ops.rebootDevice("slow-cam", result(seen, "in time"));
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();

        // the failed task was never registered; the late one hears TIME_OUT once, not its answer
        assertEquals(List.of("failed error " + ErrorEnum.ERR.intValue(), "in time ok",
                "late error " + ErrorEnum.TIME_OUT.intValue()), seen);
    }
}
