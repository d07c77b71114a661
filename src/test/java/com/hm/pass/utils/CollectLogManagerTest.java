/*
 * Drives the log collector end to end under Robolectric. It starts collection and waits on the
 * main looper for one callback. It then opens the resulting zip with zip4j to check the password
 * protection and the log content. Last, it asks for the mail chooser and inspects the intent that
 * gets started. The steps depend on this order: the zip exists only after the success callback,
 * and the mail attaches that same file.
 */
package com.hm.pass.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectLogManagerTest {
    @Test
    public void theDeviceLogIsZippedWithThePasswordAndMailed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CollectLogManager logs = new CollectLogManager(activity.getApplication(), "log-cam", "s3cret");
        List<String> seen = new ArrayList<>();
        // Both callbacks write into seen: success adds the zip path and failure adds "failed", so
        // one list records which callback fired.
        logs.startCollectLog(seen::add, () -> seen.add("failed"));
        // Polls at most 200 times with 20 ms between tries, about 4 s. Each round idles the main
        // looper so callbacks posted there get delivered, and the loop stops once anything
        // arrives.
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one answer, equal to the destination path, shows that success fired once and
        // failure never did.
        assertEquals(List.of(logs.getDestZipPath()), seen);

        ZipFile zip = new ZipFile(logs.getDestZipPath());
        assertTrue(zip.isEncrypted());
        File out = new File(activity.getCacheDir(), "unzipped");
        // With a wrong password, extraction must throw ZipException; reaching the AssertionError
        // means the password was not enforced.
        zip.setPassword("wrong");
        try {
            zip.extractAll(out.getPath());
            throw new AssertionError("extracted with a wrong password");
        } catch (ZipException expected) {
            // the password is checked
        }
        // The zip is reopened so the right password goes onto an object untouched by the failed
        // extraction.
        zip = new ZipFile(logs.getDestZipPath());
        zip.setPassword("s3cret");
        zip.extractAll(out.getPath());
        // In the entry path the device id appears twice, as the folder and as the file name, and
        // the file holds a single line naming the device.
        assertEquals(List.of("device log-cam: log collected"), Files.readAllLines(new File(out, "log/log-cam/log-cam.log").toPath()));

        // The chooser must be started with request code 7.
        logs.startEmail(activity, 7, "help@example.com", "camera log", "Send with");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(List.of(Intent.ACTION_CHOOSER, 7), List.of(chooser.intent.getAction(), chooser.requestCode));
        // The send intent sits inside the chooser intent as its EXTRA_INTENT.
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI under the app's FileProvider authority, not a plain file
        // path.
        assertEquals("content://com.ixvevan.grus_home_viewer.fileprovider/care/log.zip", attached.toString());
    }
}
