package com.ixvevan.grus_home_viewer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartDriver;
import standin.web.WebStandIn;

/**
 * The start command (see the README): starts the SDK's web stand-in (stubs/web), then MainActivity
 * under Robolectric, and plays the Dart-side script named by -Dscript. Surefire's default includes do
 * not match this name, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        WebStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.sdk_base_web_url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try (BufferedReader script = Files.newBufferedReader(Paths.get(System.getProperty("script")))) {
            new DartDriver(activity, activity.getFlutterEngine(),
                    ms -> shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))).run(script);
        }
    }
}
