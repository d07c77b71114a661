/*
 * Checks that moving the PTZ sets a static frame-skip flag on both GL renderers to 1 and that
 * stopping it sets the flag to 2. A status query answers 1 while the PTZ moves and 0 after the
 * stop. One Seen object serves as every callback, so all answers land in one list in arrival
 * order.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMPTZManager;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMPTZManagerTest {
    /** every answer, as text */
    static class Seen extends ArrayList<String> implements IResultCallback, IPTZStatusCallback {
        /**
         * Result callbacks record "ok", status callbacks record the status number, and both kinds
         * share one error form.
         */
        public void onSuccess() { add("ok"); }
        public void onSuccess(int status) { add("status " + status); }
        public void onError(int code) { add("error " + code); }
    }

    @Test
    public void movingThePtzFlagsTheRenderersAndTheDeviceReportsItMovingUntilStopped() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMPTZManager ptz = HmSdk.Companion.getSdkInstance().newPTZManager();
        Seen seen = new Seen();
        ptz.startCtrlPtz("ptz-move", PTZCtrlTypeEnum.LEFT, 5, 1, seen);
        ptz.getPTZStatus("ptz-move", seen);
        shadowOf(getMainLooper()).idle();
        // The flags are static fields, so each renderer class holds one value shared by all its
        // instances.
        assertEquals(1, GLRenderer.frameSkipState);
        assertEquals(1, BottomGLRenderer.frameSkipState);
        // The stop, the second status query and both cruise calls are queued together and answered
        // at the next idle.
        ptz.stopCtrlPtz("ptz-move", seen);
        ptz.getPTZStatus("ptz-move", seen);
        ptz.addPtzCruise("ptz-move", new CruiseBean(), seen);
        ptz.ctrlPtzToCruise("ptz-move", 1, seen);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, GLRenderer.frameSkipState);
        assertEquals(2, BottomGLRenderer.frameSkipState);
        // Six answers arrive in call order: start, status while moving, stop, status after
        // stopping, add cruise, go to cruise.
        assertEquals(List.of("ok", "status 1", "ok", "status 0", "ok", "ok"), seen);
    }
}
