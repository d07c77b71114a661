/*
 * Checks that starting MainActivity registers the application as XhApplication's instance and
 * links it to the activity's Flutter engine, so a P2P failure reported to the app comes out as a
 * Dart call on the "activitynew" channel.
 */
package com.ixvevan.grus_home_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startJoinsTheAppToTheEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> dart = new ArrayList<>();
        // Captures every line the Dart executor emits, so the call made into Dart can be compared
        // as text.
        activity.getFlutterEngine().getDartExecutor().setDartOutput(dart::add);

        assertSame(RuntimeEnvironment.getApplication(), XhApplication.getApp());
        // a lost P2P link reaches Dart on the "activitynew" channel of the started engine
        XhApplication.getApp().onDeviceP2PStatus("dev1", false, 3);
        // Only the device id reaches Dart. The other two arguments of the status call do not
        // appear in the message.
        assertEquals(List.of("dart <- activitynew onP2PConnectionFailed {\"deviceId\":\"dev1\"}"), dart);
    }
}
