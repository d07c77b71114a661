/*
 * Tests the QR add flow. After login, the QR manager is initialised with a listener that logs each
 * event, and a code string is generated from a Wi-Fi name and password. A countdown then drives
 * binding and placing the device in the family group. The final string comparison requires exactly
 * four events in order, with no error and no "added by other".
 */
package com.hm.saas.activator.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hm.saas.SaasCalls;
import com.hm.saas.bean.GroupBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmQRActivatorManagerTest {
    @Test
    public void theScannedCodesDeviceIsBoundAndJoinsTheFamilyGroup() throws Exception {
        SaasCalls calls = new SaasCalls();
        calls.logIn("quinn@s5.example");
        IHMQRAddManager qr = calls.sdk.newQRAddManager();
        qr.init(new IQRAddDeviceListener() {
            @Override public void getBindCodeSuccess() { calls.add("bind code"); }
            @Override public void onAddedByOther(@NotNull String deviceId, String nickname, String userId) { calls.add("other's"); }
            @Override public void onAddedBySelf(@NotNull String deviceId) { calls.add("own"); }
            @Override public void onError(int errorCode, @NotNull String msg) { calls.add("error " + errorCode); }
            @Override public void bindDeviceSuccess(@NotNull String deviceId) { calls.add("bound " + deviceId); }
            @Override public void addDeviceToGroupSuccess(@NotNull String groupId, @NotNull String deviceId) {
                calls.add("in group " + groupId + " " + deviceId);
            }
        });
        // Idling delivers init's answer, "bind code", before the code string is generated.
        calls.idle();
        // The code must carry the name and password as given, plus a word-character token captured
        // as group 1; that token is later found inside the bound device's id.
        Matcher content = Pattern.compile("n=Home Net&p=pw 123&i=(\\w+)&f=3[02]&c=[A-Z]*")
                .matcher(qr.generateQRCode("Home Net", "pw 123", false, false));
        assertTrue(content.matches());

        // the camera scans the code; the countdown asks the cloud for the bind code's device at 10 s left
        qr.startAddDeviceTimeout(11, seconds -> calls.add("countdown " + seconds));
        calls.await(() -> calls.seen.toString().contains("in group"));
        qr.release();
        GroupBean family = calls.sdk.newGroupManager().getGroupInfoList().get(0).getSonGroupList().get(0);
        // The bound device is the first entry in the group manager's device list.
        String device = calls.sdk.newGroupManager().getDeviceList().get(0).getDeviceId();
        assertEquals("DefFamily", family.getGroupName());
        // The bound id contains the token taken from the QR content.
        assertTrue(device.contains(content.group(1)));
        assertEquals(family.getGroupId(), calls.sdk.newGroupManager().querySaasDevice(device).getGroupId());
        assertEquals("[bind code, countdown 10, bound " + device + ", in group " + family.getGroupId() + " " + device + "]",
                calls.seen.toString());
    }
}
