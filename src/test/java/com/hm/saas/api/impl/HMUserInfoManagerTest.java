/*
 * Drives the user-info manager from the SDK held by a SaasCalls through registration, logins,
 * profile data, password changes, bound and merged accounts, deletion, WeChat settings and server
 * lookups. Each call gets a callback that adds one line to calls.seen: "name ok" or "name code"
 * for the plain result callbacks, or a custom text from the anonymous ones. calls.idle() lets the
 * queued calls finish, and only then are the lines and the manager's state (isLogin, current
 * account, nickname, account list) asserted. The asserted lists show results arriving in the order
 * the calls were made, so later calls can rely on the state that earlier ones left.
 */
package com.hm.saas.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.LanguageEnum;
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.hm.bean.AccountBean;
import com.hm.saas.SaasCalls;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.bean.NetUnitBean;
import com.hm.saas.callback.IBindAccountCallback;
import com.hm.saas.callback.IGetAccountTypeListCallback;
import com.hm.saas.callback.IGetDidByLicenseCallback;
import com.hm.saas.callback.IGetNetUnitListListener;
import com.hm.saas.callback.IGetUserIdCallback;
import com.hm.saas.callback.IMergeAccountCallback;
import com.hm.saas.constant.ModuleTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUserInfoManagerTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own SaasCalls and
     * starts with an empty seen list.
     */
    private final SaasCalls calls = new SaasCalls();
    /**
     * The manager comes from this SaasCalls' sdk, so the helpers on calls (logIn, idle) act on the
     * same session this manager reports.
     */
    private final IHMUserInfoManager user = calls.sdk.newUserInfoManager();

    @Test
    public void registerLogInReadTheProfileLogInByTokenAndLogOut() {
        // Registration and login are issued back to back with no idle between them, and login
        // still succeeds because the calls complete in the order they were issued.
        user.registerAccountWithEmail("ann@s2.example", "secret", calls.result("register"));
        user.loginByAccount("ann@s2.example", AccountTypeEnum.EMAIL, "secret", calls.result("login"));
        calls.idle();
        assertEquals(List.of("register ok", "login ok"), calls.seen);
        assertTrue(user.isLogin());
        assertEquals("ann@s2.example", user.getCurrAccount());
        // Before any profile is set, the nickname is the login account itself.
        assertEquals("ann@s2.example", user.getNickName());
        // The profile JSON sets Name, which becomes the nickname, and its Accounts entries become
        // AccountBeans, with AccountType 1 kept as the bean's type.
        user.setUserInIotBuss(ModuleTypeEnum.COMMON, 0,
                "{\"Accounts\":[{\"AccountType\":1,\"Account\":\"ann@s2.example\"}],\"Name\":\"Ann\"}", calls.result("profile"));
        calls.idle();
        assertEquals("Ann", user.getNickName());
        assertEquals(List.of(new AccountBean(1, "ann@s2.example")), user.getAccountList());

        // the next start logs in with the stored user id and token
        String userId = user.getUserId();
        // This is queued ahead of the logout, so the asserted order shows the token login
        // finishing before the logout.
        user.autoLogin(calls.result("auto login"));
        user.logoutWithSuccess(calls.result("logout"));
        calls.idle();
        // seen is never cleared, so it still holds the three earlier lines ahead of the two new
        // ones.
        assertEquals(List.of("register ok", "login ok", "profile ok", "auto login ok", "logout ok"), calls.seen);
        // The id was read while still logged in.
        assertTrue(userId.startsWith("u"));
        assertFalse(user.isLogin());
        // After logout the current account is the empty string, not null.
        assertEquals("", user.getCurrAccount());
    }

    @Test
    public void wrongPasswordsAndTokensAreRefusedAndResetPasswordsLogIn() {
        // The logIn helper's password is "pw-" plus the account, as the successful modify below
        // shows.
        calls.logIn("bob@s2.example");
        // A wrong old password gives -1 and leaves the password as it was, so the next modify with
        // the right one still gives "ok".
        user.modifyPassword("wrong", "new-pw", calls.result("modify with a wrong password"));
        user.modifyPassword("pw-bob@s2.example", "new-pw", calls.result("modify"));
        // After the change the old password gets -1, and after the reset the new one logs in.
        user.loginByAccount("bob@s2.example", AccountTypeEnum.EMAIL, "pw-bob@s2.example", calls.result("old password"));
        // The reset passes with an empty verify code and the NOUSE platform.
        user.resetPasswordWithAccount("bob@s2.example", AccountTypeEnum.EMAIL, "reset-pw", "", VerifyCodePlatEnum.NOUSE,
                calls.result("reset"));
        user.loginByAccount("bob@s2.example", AccountTypeEnum.EMAIL, "reset-pw", calls.result("reset password"));
        // An email that is already registered gets -8.
        user.registerAccountWithEmail("bob@s2.example", "other", calls.result("register again"));
        calls.idle();
        assertEquals(List.of("modify with a wrong password -1", "modify ok", "old password -1", "reset ok",
                "reset password ok", "register again -8"), calls.seen);

        // a token login that fails forgets the stored login; with none, log out and delete fail at once
        user.loginByThirdWithUserId(user.getUserId(), "stale-token", calls.result("token"));
        // The stale token reports -1 ("token -1"), and the stored login is dropped with it.
        calls.idle();
        assertFalse(user.isLogin());
        user.logoutWithSuccess(calls.result("logout"));
        user.deleteAccount(calls.result("delete"));
        // Entries 0 to 5 are the six earlier lines. The last two were added without idling,
        // because with no login they fail on the spot.
        assertEquals(List.of("token -1", "logout -1", "delete -1"), calls.seen.subList(6, 9));
    }

    @Test
    public void boundAccountsJoinTheProfileMergeAndDeleteEndIt() {
        // Each logIn switches the current user, so the first account stays with a separate user
        // and the second one is logged in.
        calls.logIn("dan@s2.example");
        calls.logIn("cat@s2.example");
        // A free email binds with 0, while an email that another user owns gets -8, whichever of
        // the two callbacks carries it.
        user.bindAccount("cat.work@s2.example", AccountTypeEnum.EMAIL, false, "", VerifyCodePlatEnum.NOUSE, bind("bind"));
        user.bindAccount("dan@s2.example", AccountTypeEnum.EMAIL, false, "", VerifyCodePlatEnum.NOUSE, bind("bind dan's"));
        // Merging keeps the current user: the reported id equals getUserId() and a non-empty
        // secret key comes with it.
        user.mergeAccount("dan@s2.example", new IMergeAccountCallback() {
            @Override public void onSuccess(@NotNull String userId, @NotNull String secretKey) {
                calls.add("merge " + userId.equals(user.getUserId()) + " " + !secretKey.isEmpty());
            }
            @Override public void onError(int errorCode) { calls.add("merge " + errorCode); }
        });
        calls.idle();
        assertEquals(List.of("bind 0", "bind dan's -8", "merge true true"), calls.seen);
        // The list holds the login account, then the bound one. The merged account does not show
        // in it.
        assertEquals(List.of(new AccountBean(1, "cat@s2.example"), new AccountBean(1, "cat.work@s2.example")),
                user.getAccountList());

        // Deleting the account also ends the login.
        user.deleteAccount(calls.result("delete"));
        calls.idle();
        assertFalse(user.isLogin());
        // the accounts are free again: logging in makes a new user with one account
        calls.logIn("cat.work@s2.example");
        // A fresh login on a formerly bound address yields a user whose list holds only that
        // address.
        assertEquals(List.of(new AccountBean(1, "cat.work@s2.example")), user.getAccountList());
    }

    @Test
    public void weChatCodeStatusAndPushFlagAreTheLoggedInUsers() {
        // Every call below is made as this logged-in user.
        calls.logIn("eve@s2.example");
        user.getWechatQRCode("wx-scene-7", new IWeChatQRCodeCallback() {
            @Override public void onSuccess(String url, String transactionId, int tag) { calls.add(url); }
            @Override public void onError(int errorCode) { calls.add("qr " + errorCode); }
        });
        // The push flag and the push token settings both succeed for the logged-in user.
        user.setWechatPushFlag(1, calls.result("push flag"));
        user.setPushToken("eve@s2.example", PushPlatformEnum.XIAOMI, LanguageEnum.UNKNOWN, "mi-token", "mi-app", "mi-key",
                calls.result("push token"));
        // Asking for a bind verify code with an empty account gets -1.
        user.getAccountVerifyCode("", AccountTypeEnum.EMAIL, VerifyCodeTypeEnum.BIND_ACCOUNT, VerifyCodePlatEnum.NOUSE,
                calls.result("code for no account"));
        user.getWechatCurrentStatus(new IWeChatCurStatusCallback() {
            @Override public void onSuccess(String wechatId, WeChatPushStatusEnum pushStatus, String nickname) {
                // The status reports a non-empty WeChat id and the account as its nickname.
                calls.add("status " + !wechatId.isEmpty() + " " + nickname);
            }
            @Override public void onError(int errorCode) { calls.add("status " + errorCode); }
        });
        calls.idle();
        // The QR URL carries the requested scene and the current user id as query parameters.
        assertEquals(List.of("https://wechat.standin.invalid/qr?scene=wx-scene-7&user=" + user.getUserId(),
                "push flag ok", "push token ok", "code for no account -1", "status true eve@s2.example"), calls.seen);
    }

    @Test
    public void serverLookupsAnswerForWhatIsAsked() {
        calls.logIn("fay@s2.example");
        // The lookup by the logged-in account's email returns that user's own id.
        user.getUserIdByAccount("fay@s2.example", AccountTypeEnum.EMAIL, new IGetUserIdCallback() {
            @Override public void onSuccess(@NotNull String userId) { calls.add("user " + userId.equals(user.getUserId())); }
            @Override public void onError(int errorCode) { calls.add("user " + errorCode); }
        });
        user.getDidByLicense("LIC-20240", new IGetDidByLicenseCallback() {
            @Override public void onSuccess(String deviceId, int license, String province, String area, String cloudId) {
                // For the license tried here, the device id starts with "cam" and the numeric
                // license is the digits after "LIC-": 20240.
                calls.add("license " + deviceId.startsWith("cam") + " " + license);
            }
            @Override public void onError(int errorCode) { calls.add("license " + errorCode); }
        });
        // An empty license gets -1.
        user.getDidByLicense("", new IGetDidByLicenseCallback() {
            @Override public void onSuccess(String deviceId, int license, String province, String area, String cloudId) {
                calls.add("no license " + deviceId);
            }
            @Override public void onError(int errorCode) { calls.add("no license " + errorCode); }
        });
        // For "CN" the supported types are EMAIL only.
        user.getSupportAccountType("CN", new IGetAccountTypeListCallback() {
            @Override public void getAccountTypeList(@NotNull ArrayList<AccountTypeEnum> types) { calls.add("types " + types); }
            @Override public void onError(int errorCode) { calls.add("types " + errorCode); }
        });
        user.getDeviceNetUnitList("LIC-20240", LanguageEnum.UNKNOWN, new IGetNetUnitListListener() {
            // The first net unit's title echoes the license asked for.
            @Override public void onSuccess(@NotNull List<NetUnitBean> units) { calls.add("units " + units.get(0).getUnitTitle()); }
            @Override public void onError(int errorCode) { calls.add("units " + errorCode); }
        });
        calls.idle();
        assertEquals(List.of("user true", "license true 20240", "no license -1", "types [EMAIL]", "units LIC-20240"),
                calls.seen);
        // The advert lookup returns a JSON string at once, with no callback, and that string
        // carries the requested id.
        assertTrue(user.getAdvertInfoByPstId(12).contains("\"id\":12"));
    }

    /**
     * Builds a bind callback that logs name plus bindFailReason on success, or name plus the error
     * code, so both outcomes read alike in seen.
     */
    private IBindAccountCallback bind(String name) {
        return new IBindAccountCallback() {
            @Override public void onSuccess(int bindFailReason, @NotNull String crc) { calls.add(name + " " + bindFailReason); }
            @Override public void onError(int errorCode) { calls.add(name + " " + errorCode); }
        };
    }
}
