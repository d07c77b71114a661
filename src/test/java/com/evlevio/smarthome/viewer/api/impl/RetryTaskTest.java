/*
 * Checks that a Wi-Fi list request for a device whose link is down is retried on a one-second
 * timer. The retry answers once the device comes online and fails with TIME_OUT on the thirtieth
 * failed retry. RxJava's computation scheduler is replaced by a TestScheduler, so time moves only
 * when the test advances it. Each advance is followed by idling the main looper so that any answer
 * is delivered.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.HmSdk;
import com.hm.pass.bean.SubDeviceBean;
import com.ixvevan.grus_home_viewer.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device Wi-Fi list is asked for again every second while the device's P2P link is down. */
@RunWith(RobolectricTestRunner.class)
public class RetryTaskTest {
    /**
     * Installed as the computation scheduler in start(); advanceTimeBy drives every timer
     * scheduled there.
     */
    private final TestScheduler clock = new TestScheduler();
    private final List<String> seen = new ArrayList<>();
    /**
     * Every answer is recorded as text in seen, either the network count or the error code.
     */
    private final IGetWiFiListCallback wifi = new IGetWiFiListCallback() {
        @Override public void onSuccess(List<WiFiBean> list) { seen.add(list.size() + " networks"); }
        @Override public void onError(int errorCode) { seen.add("error " + errorCode); }
    };
    private IHMViewerSdk sdk;
    private IHMDeviceOperationManager ops;

    @Before
    public void start() {
        // Set before the activity and the SDK start, so that their computation work is put on the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Robolectric.buildActivity(MainActivity.class).setup();
        sdk = HmSdk.Companion.getSdkInstance();
        ops = sdk.newDeviceOperationInstance();
    }

    @After
    public void stop() {
        // Restores RxJava's default schedulers so that later tests do not run on this clock.
        RxJavaPlugins.reset();
    }

    /**
     * Moves the clock one second at a time and idles the looper after each step, so that each
     * retry and its answer are handled within that second.
     */
    private void seconds(int n) {
        for (int i = 0; i < n; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void retriesUntilTheLinkIsUpThenAnswers() {
        ops.getWiFiList("retry-cam", wifi);
        shadowOf(getMainLooper()).idle();
        // Five retries while the device has no link produce no answer at all.
        seconds(5);
        assertEquals(List.of(), seen);

        // Subscribing the device as ONLINE brings its link up, so the next retry succeeds.
        sdk.addSubscribeOneDevice(new SubDeviceBean(DeviceStatusEnum.ONLINE.intValue(), "retry-cam", "token"));
        shadowOf(getMainLooper()).idle();
        seconds(1);
        // One more second triggers a retry, which answers with three networks.
        assertEquals(List.of("3 networks"), seen);
    }

    @Test
    public void givesUpWithTimeOutWhenTheThirtiethRetryFails() {
        ops.getWiFiList("never-cam", wifi);
        shadowOf(getMainLooper()).idle();
        // Twenty-nine failed retries still give no answer.
        seconds(29);
        assertEquals(List.of(), seen);
        seconds(1);
        // The thirtieth failed retry reports TIME_OUT through onError.
        assertEquals(List.of("error " + ErrorEnum.TIME_OUT.intValue()), seen);
    }
}
