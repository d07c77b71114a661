/*
 * Checks that electronic fences are added, changed and deleted on a device, and that getFenceInfo
 * reflects each step. Fences are built from x,y pairs and read back as one text per fence, and
 * every callback writes into one list that is never cleared, so later assertions repeat the
 * earlier answers.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMElectronicFenceManager;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMElectronicFenceManagerTest {
    /**
     * Reads the values two at a time as x then y; an odd count would run past the array on the
     * last y.
     */
    private static List<FencePointBean> points(int... xy) {
        List<FencePointBean> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            FencePointBean point = new FencePointBean();
            point.setX(xy[i]);
            point.setY(xy[i + 1]);
            points.add(point);
        }
        return points;
    }

    /** each fence as "id direction: x,y x,y ..." */
    private static List<String> fences(IHMElectronicFenceManager manager, String deviceId) {
        List<String> fences = new ArrayList<>();
        // Id, then direction, then each point in stored order, so the assertions also check point
        // order.
        for (FenceInfoBean info : manager.getFenceInfo(deviceId).getFenceList()) {
            StringBuilder text = new StringBuilder(info.getRegionId() + " " + info.getDirection() + ":");
            for (FencePointBean point : info.getPointList()) text.append(" ").append(point.getX()).append(",").append(point.getY());
            fences.add(text.toString());
        }
        return fences;
    }

    private static IResultCallback result(List<String> seen, String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " error " + errorCode); }
        };
    }

    @Test
    public void fencesAreAddedChangedDeletedAndReadBack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMElectronicFenceManager manager = HmSdk.Companion.getSdkInstance().newElectronicFenceInstance();
        List<String> seen = new ArrayList<>();
        IModifyfenceResult added = new IModifyfenceResult() {
            @Override public void onSuccess(int fenceId) { seen.add("added " + fenceId); }
            @Override public void onError(int errorCode) { seen.add("add error " + errorCode); }
        };

        // A triangle and a square, so the point counts read back differ.
        manager.addFenceCoordinate("fence-cam", points(0, 0, 50, 0, 50, 50), FenceDetectAbilityEnum.FENCE_IN, added);
        manager.addFenceCoordinate("fence-cam", points(60, 60, 90, 60, 90, 90, 60, 90), FenceDetectAbilityEnum.FENCE_OUT, added);
        shadowOf(getMainLooper()).idle();
        // Fence ids are handed out in add order, starting at 1.
        assertEquals(List.of("added 1", "added 2"), seen);
        // Directions read back as numbers: the FENCE_IN fence as 1, the FENCE_OUT fence as 2.
        assertEquals(List.of("1 1: 0,0 50,0 50,50", "2 2: 60,60 90,60 90,90 60,90"), fences(manager, "fence-cam"));

        // Taken before the changes, since delFenceCoordinate takes fence beans rather than ids.
        FenceInfoBean second = manager.getFenceInfo("fence-cam").getFenceList().get(1);
        manager.changeFenceCoordinate("fence-cam", 1, FenceDetectAbilityEnum.FENCE_IN_OUT, points(10, 10, 40, 10, 40, 40), result(seen, "change"));
        manager.delFenceCoordinate("fence-cam", List.of(second), result(seen, "delete"));
        // Fence 2 is deleted by the call just before, so this change is expected to fail.
        manager.changeFenceCoordinate("fence-cam", 2, FenceDetectAbilityEnum.FENCE_IN, points(1, 1, 2, 2, 3, 3), result(seen, "change deleted"));
        shadowOf(getMainLooper()).idle();
        // Answers come in call order; changing the deleted fence fails with -1.
        assertEquals(List.of("added 1", "added 2", "change ok", "delete ok", "change deleted error -1"), seen);
        // Only fence 1 remains, its direction now 3 for FENCE_IN_OUT and its points replaced.
        assertEquals(List.of("1 3: 10,10 40,10 40,40"), fences(manager, "fence-cam"));
    }
}
