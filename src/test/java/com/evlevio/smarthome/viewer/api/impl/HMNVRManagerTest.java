/*
 * Drives the SDK's NVR manager through three steps: searching an NVR for cameras, binding two of
 * them to channels, and unbinding one again. After each step the test checks the callback answers
 * and the channel table that is read back. Every callback appends text to one shared list. The
 * main looper is idled before each check, so the queued answers have arrived by then. The first
 * assertion fixes their order: the search answer first, then one entry per pair in the order the
 * pairs were given.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMNVRManager;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelInfoBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMNVRManagerTest {
    /**
     * Reads an NVR's channel config and keeps only the channels whose bind flag is 1, as
     * "channel=device" strings, so that the bound set can be checked with a single list
     * comparison.
     */
    private static List<String> bound(IHMNVRManager nvr, String id) {
        List<String> channels = new ArrayList<>();
        for (NvrChannelInfoBean info : nvr.getNvrChannelConfig(id).getChannelInfos()) {
            if (info.isBind() == 1) channels.add(info.getChannelID() + "=" + info.getDeviceID());
        }
        return channels;
    }

    @Test
    public void searchedCamerasBindToChannelsAndUnbind() {
        // Starting MainActivity sets the app up before the SDK instance is fetched on the next
        // line.
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMNVRManager nvr = HmSdk.Companion.getSdkInstance().newNVRDeviceInstance();
        List<String> seen = new ArrayList<>();

        nvr.searchNVRSubDeviceList("nvr1", 10, new INVRSearchSubDevCallback() {
            @Override public void onSuccess(List<NvrSubDevInfoBean> found) { seen.add("found " + found.size()); }
            @Override public void onError(int errorCode) { seen.add("search error " + errorCode); }
        });
        // The checks below expect channel 2 to bind with result 0 and channel 9 with result -1,
        // while the config reports 8 channels.
        List<NvrChannelPairBean> pairs = List.of(new NvrChannelPairBean(2, "cam-a", 5, "admin", "pw"),
                new NvrChannelPairBean(9, "cam-b", 5, "admin", "pw"));
        nvr.bindNVRChannelList("nvr1", pairs, new INVRBindSubDevCallback() {
            @Override public void onSuccess(List<NvrChannelPairBean> channels) {
                for (NvrChannelPairBean pair : channels) seen.add(pair.getChannelID() + " " + pair.getResult());
            }
            @Override public void onError(int errorCode) { seen.add("bind error " + errorCode); }
        });
        // Runs the work queued on the main looper, where the answers are delivered, so that seen
        // is filled before the assertions.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("found 2", "2 0", "9 -1"), seen);
        assertEquals(8, nvr.getNvrChannelConfig("nvr1").getMaxChannels());
        assertEquals(List.of("2=cam-a"), bound(nvr, "nvr1"));
        // Only the camera whose bind succeeded appears as a sub device.
        assertEquals(1, nvr.getSubDeviceInfoList("nvr1").size());

        seen.clear();
        // Unbinding channel 2 should clear cam-a's bind flag and drop it from the sub device list,
        // leaving both empty.
        nvr.unbindNVRChannel("nvr1", 2, new IResultCallback() {
            @Override public void onSuccess() { seen.add("unbound"); }
            @Override public void onError(int errorCode) { seen.add("unbind error " + errorCode); }
        });
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("unbound"), seen);
        assertEquals(List.of(), bound(nvr, "nvr1"));
        assertEquals(0, nvr.getSubDeviceInfoList("nvr1").size());
    }
}
