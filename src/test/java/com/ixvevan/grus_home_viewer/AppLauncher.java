package com.ixvevan.grus_home_viewer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
                    AppLauncher::runFor).run(script);
        }
    }

    /** Lets the main looper run for ms, in real time too: the app's worker threads keep real time. */
    public static void runFor(long ms) {
        for (long done = 0; done < ms; done += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper as runFor does until the condition holds (true) or ms have passed (false). */
    public static boolean runUntil(BooleanSupplier condition, long ms) {
        for (long waited = 0; waited < ms; waited += 10) {
            if (condition.getAsBoolean()) {
                return true;
            }
            runFor(10);
        }
        return condition.getAsBoolean();
    }
}
