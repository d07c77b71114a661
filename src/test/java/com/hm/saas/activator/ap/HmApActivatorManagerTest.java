/*
 * Walks the hotspot add flow through the SDK. Robolectric's WifiManager shadow makes the phone
 * look connected to the device's hotspot, and the AP manager then finds and connects the device.
 * Next the home Wi-Fi is sent, and the device is bound and placed in a group. SaasCalls records
 * every callback as a line, so the whole flow's order is checked as one list. Each test logs in
 * first, since binding and placement are for the logged-in user, and release is called after each
 * flow.
 */
package com.hm.saas.activator.ap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.hm.saas.SaasCalls;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.bean.GroupBean;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HmApActivatorManagerTest {
    /**
     * Fields are built per test instance, so each test starts the app and gets fresh managers.
     */
    private final SaasCalls calls = new SaasCalls();
    private final IHMApAddManager ap = calls.sdk.newApAddManager();
    private final IHMGroupManager groups = calls.sdk.newGroupManager();

    @Test
    public void theDeviceOnItsHotspotGetsTheHomeWifiIsBoundAndJoinsTheFamilyGroup() throws Exception {
        calls.logIn("ava@s4.example");
        // The values 43 and 44 give the two tests different gateway subnets.
        String device = connectToTheHotspotsDevice(43);
        ap.getAPDeviceWifiList(new IGetWiFiListCallback() {
            @Override public void onSuccess(List<WiFiBean> list) {
                calls.add("networks " + list.stream().map(WiFiBean::getWifiSSID).collect(Collectors.toList()));
            }
            @Override public void onError(int errorCode) { calls.add("networks " + errorCode); }
        });
        // Waits until the network list or its error has arrived.
        calls.await(() -> calls.seen.toString().contains("networks"));
        // 11 is the countdown length passed in; the expected list shows the single countdown
        // report as 10.
        ap.sendWifiInfoToDevice("Home Net", "pw 123", listener(), 11);
        calls.await(() -> calls.seen.toString().contains("in group"));
        ap.release();

        // The family group is the first child of the user's first group.
        GroupBean family = groups.getGroupInfoList().get(0).getSonGroupList().get(0);
        assertEquals("DefFamily", family.getGroupName());
        assertEquals(family.getGroupId(), groups.querySaasDevice(device).getGroupId());
        // The list is cut from the "connected" line on, dropping the init and SSID lines written
        // before it.
        assertEquals(List.of("connected " + device, "networks [Net-8431, Net-8431-5G, Guest-8431]", "wifi sent",
                "countdown 10", "bound " + device, "in group " + family.getGroupId() + " " + device),
                calls.seen.subList(calls.seen.indexOf("connected " + device), calls.seen.size()));
    }

    @Test
    public void aDeviceInAnotherUsersGroupIsReportedAsAddedByThem() throws Exception {
        // Wes set the camera up before: it is in his group
        IHMUserInfoManager wes = calls.logIn("wes@s4.example");
        // Wes's user id is kept while he is logged in, to compare with what Zoe is told later.
        String wesId = wes.getUserId();
        String device = connectToTheHotspotsDevice(44);
        // The flow is released without sending Wi-Fi, and the device is put into Wes's group by
        // hand below.
        ap.release();
        groups.createNewGroup("Wes's", "", null);
        calls.idle();
        // The device goes into the second group of Wes's list under the name Garage.
        groups.addDeviceInGroup(groups.getGroupInfoList().get(1).getGroupId(), device, "Garage", null);
        calls.idle();

        // Zoe logs in on the same SDK after Wes.
        calls.logIn("zoe@s4.example");
        connectToTheHotspotsDevice(44);
        ap.sendWifiInfoToDevice("Zoe Net", "pw 456", listener(), 11);
        // For a device already in another user's group, the flow ends at onAddedByOther instead of
        // binding.
        calls.await(() -> calls.seen.toString().contains("other's"));
        ap.release();
        // The listener receives the device id, Wes's account as the nickname, and his user id.
        assertEquals("other's " + device + " wes@s4.example " + wesId, calls.seen.get(calls.seen.size() - 1));
    }

    /** the phone joins the device's hotspot (gateway 192.168.net.1); answers the id of the device there */
    private String connectToTheHotspotsDevice(int net) throws Exception {
        // The shadowed WifiManager reports the hotspot SSID and a DHCP gateway, which the AP
        // manager then checks.
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("Glascam-AP-7F3A");
        shadowOf(wifi).setConnectionInfo(hotspot);
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway is packed low byte first: for net 43 the bytes from low to high are 192,
        // 168, 43, 1, which the SDK reports as 192.168.43.1.
        dhcp.gateway = 1 << 24 | net << 16 | 168 << 8 | 192;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Clearing seen drops earlier lines, so the waits and the "connected" search below see
        // only this connection.
        calls.seen.clear();
        ap.init(calls.result("init"));
        // The prefix is given in lower case while the shadowed SSID is mixed case, and the awaited
        // line expects true, so the match ignores case.
        ap.pollCheckWifiSSID("glascam-ap", (ssid, gateIp, ok) -> calls.add("on " + ssid + " " + gateIp + " " + ok));
        calls.awaitSeen("on Glascam-AP-7F3A 192.168." + net + ".1 true");
        // 30 is the timeout passed to startDirect. A timeout would add "p2p timeout", which the
        // next wait does not match, so it would run to its 20 s limit and fail.
        ap.startDirect(30, new IAPDeviceConnectCallback() {
            @Override public void onDeviceConnect(@NotNull String deviceId) { calls.add("connected " + deviceId); }
            @Override public void onTimeout() { calls.add("p2p timeout"); }
        });
        calls.await(() -> calls.seen.toString().contains("connected"));
        // The device id comes from the first "connected" line.
        String connected = calls.seen.stream().filter(s -> s.startsWith("connected ")).findFirst().get();
        return connected.substring("connected ".length());
    }

    /**
     * Each listener event becomes a line, so a test can assert both which events came and in what
     * order.
     */
    private IAPAddDeviceListener listener() {
        return new IAPAddDeviceListener() {
            @Override public void onAddedByOther(@NotNull String deviceId, String nickname, String userId) {
                calls.add("other's " + deviceId + " " + nickname + " " + userId);
            }
            @Override public void onAddedBySelf(@NotNull String deviceId) { calls.add("own " + deviceId); }
            @Override public void onError(int errorCode, @NotNull String msg) { calls.add("error " + errorCode); }
            @Override public void sendWifiInfoSuccess() { calls.add("wifi sent"); }
            @Override public void bindDeviceSuccess(@NotNull String deviceId) { calls.add("bound " + deviceId); }
            @Override public void addDeviceToGroupSuccess(@NotNull String groupId, @NotNull String deviceId) {
                calls.add("in group " + groupId + " " + deviceId);
            }
            @Override public void addDeviceCountDown(int seconds) { calls.add("countdown " + seconds); }
        };
    }
}
