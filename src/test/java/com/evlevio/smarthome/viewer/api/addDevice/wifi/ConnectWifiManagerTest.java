/*
 * Checks that a Wi-Fi request for a given SSID and passphrase reports success once a matching
 * Wi-Fi network appears, binding the process to it, and reports failure when the system says no
 * network is available. The single instance from getInstances is reused for both requests, and one
 * list collects the outcomes of both in order.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiNetworkSpecifier;

import org.robolectric.RuntimeEnvironment;

import com.evlevio.smarthome.viewer.callback.WifiConnectCallback;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class ConnectWifiManagerTest {
    /**
     * Records each outcome as a word in the shared list, so the assertions see the order of both
     * requests.
     */
    private static WifiConnectCallback result(List<String> seen) {
        return new WifiConnectCallback() {
            @Override public void onSuccess() { seen.add("connected"); }
            @Override public void onFail() { seen.add("failed"); }
        };
    }

    @Test
    public void theDeviceNetworkComingUpConnectsAndItsAbsenceFails() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> seen = new ArrayList<>();
        ConnectWifiManager.getInstances().connectWifi("CAM_1234", "12345678", result(seen));

        // the phone finds the device's access point: a Wi-Fi network that meets the request
        Network network = ShadowNetwork.newInstance(7);
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid("CAM_1234").setWpa2Passphrase("12345678").build();
        shadowOf(connectivity).setNetworkCapabilities(network, new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(specifier).build());
        // Runs main-looper work due in the next two seconds, so an answer posted with a delay up
        // to that still reaches the callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("connected"), seen);
        assertEquals(network, connectivity.getBoundNetworkForProcess());

        ConnectWifiManager.getInstances().disconnect();
        ConnectWifiManager.getInstances().connectWifi("CAM_9999", "12345678", result(seen));
        // no network meets the request: the system reports it unavailable
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Every registered callback is told, since the test holds no reference to the one the
            // manager registered.
            callback.onUnavailable();
        }
        shadowOf(getMainLooper()).idle();
        // The list is never cleared: one entry per request, success first.
        assertEquals(List.of("connected", "failed"), seen);
    }
}
