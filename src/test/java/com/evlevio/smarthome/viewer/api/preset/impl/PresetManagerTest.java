/*
 * Exercises the preset manager in AP and Wi-Fi connect modes. Adding a preset stores a picture in
 * the PresetImg cache and, depending on the mode and the outcome, a row in the Preset table. The
 * tests check the answers, the rows read straight from the database, the cached picture files, the
 * preset lists, watching, and deleting. One Seen object collects every callback answer in arrival
 * order, and the main looper is idled after each call so that its answer is in the list before it
 * is read.
 */
package com.evlevio.smarthome.viewer.api.preset.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.api.preset.IAddPresetCallback;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.internal.database.DBHelper;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetManagerTest {
    /** every answer, as text */
    static class Seen extends ArrayList<String> implements IResultCallback, IAddPresetCallback, IImageCloudDataCallback {
        public void onSuccess() { add("ok"); }
        /**
         * Records an added preset as "added id name picId", so a null name shows up as an empty
         * field.
         */
        public void onSuccess(PresetBean b) { add("added " + b.getPresetId() + " " + b.getName() + " " + b.getPicId()); }
        /**
         * Records a picture path; cached() relies on this being the first answer.
         */
        public void onSuccess(String path) { add(path); }
        public void onError(int code) { add("error " + code); }
    }

    private Activity activity;
    private IPresetManager presets;
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final Seen seen = new Seen();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        presets = HmSdk.Companion.getSdkInstance().getPresetInstance();
    }

    private static Bitmap shot() {
        // A blank 64×48 bitmap serves as the preset's snapshot.
        return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    }

    /** the Preset rows of a device: presetID name fileID isSyncCloud isDeleteCloudImagFlag isWatched */
    private List<String> rows(String deviceId) {
        List<String> rows = new ArrayList<>();
        // Queries the same database the manager writes to, so these rows are what the manager
        // actually stored.
        try (Cursor c = DBHelper.Companion.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT presetID, name, fileID, isSyncCloud, isDeleteCloudImagFlag, isWatched FROM Preset WHERE deviceID = ?",
                new String[]{deviceId})) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getInt(5));
            }
        }
        return rows;
    }

    /** the cached picture of a preset: its path, answered at once from the preset folder */
    private File cached(String deviceId, String fileId) {
        Seen image = new Seen();
        presets.downloadPresetImage(deviceId, fileId, image);
        // Assumes the path is answered during the call itself; it is read without idling the
        // looper.
        return new File(image.get(0));
    }

    @Test
    public void apModePresetIsStoredCachedListedAndWatched() throws Exception {
        presets.setConnectMode(NetWorkTypeEnum.AP);
        presets.addOnePreset("ptz-ap", 3, "door", shot(), seen);
        shadowOf(getMainLooper()).idle();
        // In AP mode the picture id equals the preset id, 3.
        assertEquals(List.of("added 3 door 3"), seen);
        // kept for a later cloud upload (isSyncCloud 2), its picture cached as PresetImg/3.jpg
        assertEquals(List.of("3 door 3 2 0 0"), rows("ptz-ap"));
        File picture = cached("ptz-ap", "3");
        assertTrue(picture.getPath().endsWith("/PresetImg/3.jpg"));
        byte[] jpeg = Files.readAllBytes(picture.toPath());
        // The cached file starts with FF D8, the JPEG start-of-image marker, so the snapshot was
        // saved as JPEG.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);

        List<PresetBean> listed = presets.getPresetList("ptz-ap");
        assertEquals(1, listed.size());
        assertEquals("door 3", listed.get(0).getName() + " " + listed.get(0).getPicId());

        // Watching preset 3 with 30 sets isWatched to 1 in the row, and the PTZ manager's list
        // reports a poll time of 30.
        presets.setWatchedPtz(activity, "ptz-ap", 3, 30, seen);
        shadowOf(getMainLooper()).idle();
        // Index 1 because index 0 holds the add answer.
        assertEquals("ok", seen.get(1));
        assertEquals(List.of("3 door 3 2 0 1"), rows("ptz-ap"));
        // The watch state is also visible through the PTZ manager's preset list, not only through
        // the preset manager.
        PresetBean watched = HmSdk.Companion.getSdkInstance().newPTZManager().getPresetList("ptz-ap").get(0);
        assertTrue(watched.isWatched());
        assertEquals(30, watched.getWatchPointPollTime());
    }

    @Test
    public void apModePresetWithoutANameIsStoredUnnamed() throws Exception {
        presets.setConnectMode(NetWorkTypeEnum.AP);
        presets.addOnePreset("ptz-unnamed", 4, null, shot(), seen);
        shadowOf(getMainLooper()).idle();
        // A null name is stored and reported as an empty string, which is why there are two spaces
        // in "added 4  4".
        assertEquals(List.of("added 4  4"), seen);
        assertEquals(List.of("4  4 2 0 0"), rows("ptz-unnamed"));
    }

    @Test
    public void uploadedPresetTakesTheCloudIdKeepsNoRowAndGoesWithItsPictureOnDelete() throws Exception {
        presets.setConnectMode(NetWorkTypeEnum.WIFI);
        presets.addOnePreset("ptz-cloud", 5, "gate", shot(), seen);
        shadowOf(getMainLooper()).idle();
        // Strips the "added 5 gate " prefix to get the picture id that the cloud assigned.
        String cloudId = seen.get(0).substring("added 5 gate ".length());
        assertTrue(cloudId.startsWith("ptz-cloud_"));
        // the picture is renamed to the cloud's id; with cloud and device holding it, no row is kept
        File picture = cached("ptz-cloud", cloudId);
        assertTrue(picture.getPath().endsWith("/PresetImg/" + cloudId + ".jpg"));
        // Once renamed to the cloud id, the picture no longer exists under its preset number.
        assertFalse(new File(picture.getParentFile(), "5.jpg").exists());
        // A preset that both the cloud and the device hold leaves no row in the Preset table.
        assertEquals(List.of(), rows("ptz-cloud"));
        assertEquals(cloudId, presets.getPresetList("ptz-cloud").get(0).getPicId());

        // Deleting with true also removes the cached picture, which the assertions below confirm.
        presets.deletePreset("ptz-cloud", 5, true, seen);
        shadowOf(getMainLooper()).idle();
        assertEquals("ok", seen.get(1));
        assertEquals(List.of(), presets.getPresetList("ptz-cloud"));
        assertFalse(picture.exists());
        // a preset the device no longer has can't be deleted again
        presets.deletePreset("ptz-cloud", 5, false, seen);
        shadowOf(getMainLooper()).idle();
        // A second delete of the same preset answers -1; index 2 follows the add and the first
        // delete.
        assertEquals("error -1", seen.get(2));
    }

    @Test
    public void presetTheDeviceRefusesIsUndoneAndItsCloudPictureMarkedForDeletion() throws Exception {
        presets.setConnectMode(NetWorkTypeEnum.WIFI);
        // the device has preset slots 1..16
        presets.addOnePreset("ptz-full", 17, "far", shot(), seen);
        shadowOf(getMainLooper()).idle();
        // The add answers -1 because the device refuses slot 17.
        assertEquals(List.of("error -1"), seen);
        List<String> rows = rows("ptz-full");
        assertEquals(1, rows.size());
        // The row keeps the cloud picture id with isSyncCloud 1 and isDeleteCloudImagFlag 2, so
        // the uploaded picture is marked for removal.
        assertTrue(rows.get(0), rows.get(0).matches("17 far ptz-full_\\d+ 1 2 0"));
        // no picture is left in the cache: asking for it starts a download
        assertTrue(presets.downloadPresetImage("ptz-full", rows.get(0).split(" ")[2], seen) != null);
        // The refused preset does not appear in the preset list.
        assertEquals(List.of(), presets.getPresetList("ptz-full"));
    }
}
