/*
 * Covers the group manager against the SDK's store. It builds a group tree with members and named
 * devices and tears it down, creates the family group once, lists devices with their owners, and
 * shares a group through a link inside a QR image. Group ids arrive only through
 * ICreateGroupCallback, which appends them to ids, so later calls index ids in creation order.
 * Most steps need only the main looper idled; the device list and QR answers come later and are
 * waited for.
 */
package com.hm.saas.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hm.saas.SaasCalls;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.bean.GroupBean;
import com.hm.saas.bean.GroupFriendBean;
import com.hm.saas.bean.SaasDeviceBean;
import com.hm.saas.callback.GetShareQRBitmapListener;
import com.hm.saas.callback.ICreateGroupCallback;
import com.ixvevan.grus_home_viewer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class HMGroupManagerTest {
    private final SaasCalls calls = new SaasCalls();
    private final IHMGroupManager groups = calls.sdk.newGroupManager();
    /**
     * Group ids in the order their creation succeeded, so ids.get(0) is the first group the test
     * created.
     */
    private final List<String> ids = new ArrayList<>();

    @Test
    public void groupsHoldChildGroupsMembersAndNamedDevices() {
        // Bea registers first; Al logs in last, so the groups below are made while he is logged
        // in.
        calls.logIn("bea@s3.example");
        calls.logIn("al@s3.example");
        groups.createNewGroup("Home", "our flat", created("home"));
        calls.idle();
        // ids.get(0) exists here only because the idle above delivered the Home group's id.
        groups.createNewChildGroup(ids.get(0), "Kitchen", "", created("kitchen"));
        groups.setGroupInfo(ids.get(0), "Flat", "our flat", calls.result("rename"));
        // Bea is invited by her e-mail account and then appears in the member list.
        groups.inviteUserToGroupByAccount(ids.get(0), "bea@s3.example", AccountTypeEnum.EMAIL, calls.result("invite"));
        calls.idle();
        groups.addDeviceInGroup(ids.get(1), "cam-k1", "Stove", calls.result("add"));
        groups.setDeviceName(ids.get(1), "cam-k1", "Oven", calls.result("name"));
        calls.idle();
        // The six answers arrive in call order.
        assertEquals(List.of("home ok", "kitchen ok", "rename ok", "invite ok", "add ok", "name ok"), calls.seen);
        GroupBean flat = groups.queryGroup(ids.get(0));
        assertEquals("Flat", flat.getGroupName());
        assertEquals(ids.get(1), flat.getSonGroupList().get(0).getGroupId());
        assertEquals("Kitchen", groups.queryGroup(ids.get(1)).getGroupName());
        List<GroupFriendBean> friends = groups.getGroupFriendList(ids.get(0));
        // accounts() sorts the list, so the check does not depend on the order of members.
        assertEquals(List.of("al@s3.example", "bea@s3.example"), accounts(friends));
        assertEquals("Oven", groups.getGroupDeviceName("cam-k1"));
        assertEquals(ids.get(1), groups.querySaasDevice("cam-k1").getGroupId());

        // Takes Bea's user id from whichever of the two entries carries her account.
        String bea = friends.get(friends.get(0).getFirstAccount().startsWith("bea") ? 0 : 1).getUserId();
        groups.removeUser(ids.get(0), bea, calls.result("remove bea"));
        groups.removeDevice(ids.get(1), "cam-k1", calls.result("remove cam"));
        // Removing the same device again answers -1.
        groups.removeDevice(ids.get(1), "cam-k1", calls.result("remove cam again"));
        calls.idle();
        assertEquals(List.of("al@s3.example"), accounts(groups.getGroupFriendList(ids.get(0))));
        // After Al leaves, the group and its child are both gone and so is the device.
        groups.userExitGroup(ids.get(0), calls.result("owner leaves"));
        calls.idle();
        // Entries 6 to 9 are the answers that follow the six checked earlier.
        assertEquals(List.of("remove bea ok", "remove cam ok", "remove cam again -1", "owner leaves ok"),
                calls.seen.subList(6, 10));
        assertNull(groups.queryGroup(ids.get(0)));
        assertNull(groups.queryGroup(ids.get(1)));
        assertTrue(groups.getDeviceList().isEmpty());
    }

    @Test
    public void theFamilyGroupIsMadeOnceUnderTheUsersRootGroup() {
        // Called before any login, it answers -10.
        groups.autoCreateFamilyGroup(created("logged out"));
        IHMUserInfoManager user = calls.logIn("cy@s3.example");
        // The first call returns non-null; the second returns null yet still reports success.
        assertNotNull(groups.autoCreateFamilyGroup(created("family")));
        calls.idle();
        assertNull(groups.autoCreateFamilyGroup(created("family again")));
        assertEquals(List.of("logged out -10", "family ok", "family again ok"), calls.seen);
        // Both successes carry the same group id, so no second family group was made.
        assertEquals(ids.get(0), ids.get(1));
        // The user's first group is owned by that user and holds the DefFamily child.
        GroupBean root = groups.getGroupInfoList().get(0);
        assertEquals(user.getUserId(), root.getOwnerId());
        assertEquals("DefFamily", root.getSonGroupList().get(0).getGroupName());
        assertEquals(ids.get(0), root.getSonGroupList().get(0).getGroupId());
    }

    @Test
    public void theDeviceListPutsOwnDevicesFirstWithTheirOwners() throws Exception {
        // Hal creates a group with cam-h1 and invites Gus, who then creates his own group with
        // cam-g1 and is logged in when the list is fetched.
        IHMUserInfoManager user = calls.logIn("hal@s3.example");
        groups.createNewGroup("Hal's", "", created("hal's"));
        calls.idle();
        String hal = user.getUserId();
        groups.addDeviceInGroup(ids.get(0), "cam-h1", "Gate", calls.result("add"));
        groups.inviteUserToGroupByAccount(ids.get(0), "gus@s3.example", AccountTypeEnum.EMAIL, calls.result("invite"));
        calls.logIn("gus@s3.example");
        groups.createNewGroup("Gus's", "", created("gus's"));
        calls.idle();
        groups.addDeviceInGroup(ids.get(1), "cam-g1", "Porch", calls.result("add"));
        calls.idle();

        List<List<SaasDeviceBean>> answer = new ArrayList<>();
        // The list arrives through a Kotlin function type, so the lambda must return
        // Unit.INSTANCE.
        groups.getSaasDeviceListEx(list -> {
            answer.add(list);
            return Unit.INSTANCE;
        });
        calls.await(() -> !answer.isEmpty());
        List<String> devices = answer.get(0).stream().map(d -> d.getDeviceId() + " " + d.getDeviceName() + " "
                + d.isOwner() + " " + d.getOwnerId().equals(hal) + " " + d.getOwnerNickName()).collect(Collectors.toList());
        // For Gus, his own camera comes first with isOwner true, then Hal's with Hal's id and
        // account as owner.
        assertEquals(List.of("cam-g1 Porch true false gus@s3.example", "cam-h1 Gate false true hal@s3.example"), devices);
        // The answer also equals the list kept by the companion's memory copy.
        assertEquals(answer.get(0), IHMGroupManager.Companion.getMemoryDeviceList());
    }

    @Test
    public void aGroupIsSharedByTheLinkInItsQrImage() throws Exception {
        // Starts a local web server at the app's base web URL so share links can be issued and
        // resolved.
        WebStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.sdk_base_web_url));
        calls.logIn("ida@s3.example");
        groups.createNewGroup("Shed", "", created("shed"));
        calls.idle();
        List<String> links = new ArrayList<>();
        groups.createDeviceShareQR(ids.get(0), shareQr(links));
        // A group id that does not exist answers error 1001.
        groups.createDeviceShareQR("g-none", shareQr(links));
        calls.await(() -> links.size() == 2);
        // Removing the error leaves the link as the single entry, whichever answer arrived first.
        assertTrue(links.toString(), links.remove("error 1001"));
        String link = links.get(0);
        // The link points at the local server under /temp/links/ with a hex token, a number, and
        // language and flag parameters.
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/temp/links/[0-9a-f]+-\\d+\\?language=-?\\d+&flag=20"));

        // the user who scans the image joins through the link; a link the server never gave is refused
        groups.shareDeviceByQRUrl(link, calls.result("join"));
        // Replacing the token path yields a link the server never issued, answered with 1004.
        groups.shareDeviceByQRUrl(link.replaceAll("links/[^?]+", "links/none"), calls.result("unknown link"));
        calls.awaitSeen("join ok");
        // The unknown link is answered before the join completes.
        assertEquals(List.of("shed ok", "unknown link 1004", "join ok"), calls.seen);
    }

    private ICreateGroupCallback created(String name) {
        return new ICreateGroupCallback() {
            @Override public void onSuccess(String groupId, String gToken) {
                ids.add(groupId);
                calls.add(name + " ok");
            }
            @Override public void onError(int errorCode) { calls.add(name + " " + errorCode); }
        };
    }

    private GetShareQRBitmapListener shareQr(List<String> links) {
        return new GetShareQRBitmapListener() {
            @Override public void getShareQRBitmap(@NotNull Bitmap qr) {
                // getPixels copies ARGB ints row by row with a stride equal to the width, the
                // layout RGBLuminanceSource reads.
                int[] pixels = new int[qr.getWidth() * qr.getHeight()];
                qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
                try {
                    // PURE_BARCODE tells ZXing the image holds only the code, so it skips
                    // searching for it.
                    links.add(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                            Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
                } catch (Exception e) {
                    // A decode failure is recorded as a line instead of thrown, so the wait for
                    // two entries still ends.
                    links.add("unreadable " + e);
                }
            }
            @Override public void onError(int errorCode) { links.add("error " + errorCode); }
        };
    }

    /**
     * Sorting the first accounts gives an order that does not depend on the list the SDK returns.
     */
    private static List<String> accounts(List<GroupFriendBean> friends) {
        return friends.stream().map(GroupFriendBean::getFirstAccount).sorted().collect(Collectors.toList());
    }
}
