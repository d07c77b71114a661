/*
 * Checks that formatting a device's TF card frees all of its space. The card info is read before
 * and after the format and compared as {free, used, total} triples. All three calls are queued
 * first and answered at a single idle, in call order, so infos[0] comes from before the format and
 * infos[1] from after it.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMTFCardManager;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.hm.HmSdk;
import com.hm.pass.callback.IGetTFCardInfoCallback;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMTFCardManagerTest {
    @Test
    public void formattingEmptiesTheCard() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMTFCardManager card = HmSdk.Companion.getSdkInstance().newTFCardInstance();
        List<int[]> infos = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        IGetTFCardInfoCallback info = new IGetTFCardInfoCallback() {
            // Stores the three numbers in callback order, so index 0 is free, 1 is used and 2 is
            // total.
            @Override public void onSuccess(int free, int used, int total) { infos.add(new int[] {free, used, total}); }
            @Override public void onError(int errorCode) { seen.add("info error " + errorCode); }
        };

        card.getTFCardInfo("tf-cam", info);
        // The second argument is null, and the test expects the format to succeed anyway.
        card.formatDisk("tf-cam", null, new IResultCallback() {
            @Override public void onSuccess() { seen.add("formatted"); }
            @Override public void onError(int errorCode) { seen.add("format error " + errorCode); }
        });
        card.getTFCardInfo("tf-cam", info);
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of("formatted"), seen);
        int[] before = infos.get(0), after = infos.get(1);
        // The card must hold some data before the format, or the check below would pass without
        // anything being erased.
        assertTrue(before[1] > 0);
        // Free plus used makes up the total; for example, 100 free and 28 used would mean a total
        // of 128.
        assertEquals(before[2], before[0] + before[1]);
        assertEquals(0, after[1]);
        // After the format nothing is used and all of the old total is free.
        assertEquals(before[2], after[0]);
    }
}
