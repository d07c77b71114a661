package com.hm.saas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.hm.HmSdk;
import com.hm.saas.api.IHMUserInfoManager;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the SaaS tests share: the started app's SDK, answers written down as text, waiting. */
public final class SaasCalls {
    /** answers in arrival order, e.g. "login ok" or "login -1"; callbacks may come from any thread */
    public final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    public final IHMViewerSdk sdk;

    public SaasCalls() {
        Robolectric.buildActivity(MainActivity.class).setup();
        sdk = HmSdk.Companion.getSdkInstance();
    }

    public IResultCallback result(String name) {
        return new IResultCallback() {
            @Override public void onSuccess() { seen.add(name + " ok"); }
            @Override public void onError(int errorCode) { seen.add(name + " " + errorCode); }
        };
    }

    public void add(String line) {
        seen.add(line);
    }

    /** runs what is due on the main looper */
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** lets the main looper and the SDK's background timers run until done holds (at most 20 s) */
    public void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("still waiting; seen " + seen, done.getAsBoolean());
    }

    public void awaitSeen(String line) throws InterruptedException {
        await(() -> seen.contains(line));
    }

    /** registers the e-mail account (once: a second time answers ERR_EXIST) and logs it in */
    public IHMUserInfoManager logIn(String email) {
        IHMUserInfoManager user = sdk.newUserInfoManager();
        user.registerAccountWithEmail(email, "pw-" + email, null);
        user.loginByAccount(email, AccountTypeEnum.EMAIL, "pw-" + email, result("login " + email));
        idle();
        assertTrue(seen.remove("login " + email + " ok"));
        return user;
    }
}
